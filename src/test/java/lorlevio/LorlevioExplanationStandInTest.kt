/*
 * Opens the explanation activity as the main screen would, taps start on the first tutorial
 * fragment and then next four times, and checks that the activity finishes with RESULT_OK and that
 * the session's store holds the read flag for the menu id. The IO scheduler is replaced for the
 * test, and the Rx plugins are reset afterwards.
 */
package lorlevio

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.FirstEpoTutorialFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.LorlevioExplainationActivity
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.LorlevioExplainationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quest.StandInSession
import java.time.Duration

/** The diary's explanation screens as the footer opens them: start, four pages, and the read mark from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class LorlevioExplanationStandInTest {

    /** The app's click throttle is JVM-wide: start from a fresh app's value, whatever tapped before. */
    @Before
    fun freshApp() = MainStandIn.freshClickThrottle()

    /**
     * Clears the IO scheduler handler the test installs, so later tests get Rx's own schedulers
     * back.
     */
    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun explanationPagesEndWithTheStandInsReadMark() {
        // IO work runs inline on the calling thread, so the read flag is stored before the
        // assertions read it.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val local = StandInSession.login(ApplicationProvider.getApplicationContext())
        val intent = Intent(ApplicationProvider.getApplicationContext(), LorlevioExplainationActivity::class.java)
            .putExtra(LorlevioExplainationActivity.KEY_OPEN_FROM_MAIN, true)
            .putExtra(LorlevioExplainationActivity.KEY_IS_READING_MATERIAL, false)
        val activity = Robolectric.buildActivity(LorlevioExplainationActivity::class.java, intent).setup().get()
        fun tap(screen: Fragment, id: Int) = MainStandIn.tap(screen.requireView().findViewById(id))
        // Runs the tasks queued on the main looper before the fragments are looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails the test if no such fragment is attached, or more than one.
        tap(activity.supportFragmentManager.fragments.filterIsInstance<FirstEpoTutorialFragment>().single(), R.id.tvStart)
        val explanation = activity.supportFragmentManager.fragments.filterIsInstance<LorlevioExplainationFragment>().single()
        // The assertions below expect the fourth tap to end the pages and finish the activity.
        repeat(4) { tap(explanation, R.id.tvNext) }

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Reads the flag through the same session the test logged in with.
        assertTrue(local.findReadFlagByMenuId(MenuContainer.LORLEVIO.value))
    }
}
