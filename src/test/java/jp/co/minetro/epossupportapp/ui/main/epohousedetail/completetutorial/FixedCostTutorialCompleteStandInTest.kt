package jp.co.minetro.epossupportapp.ui.main.epohousedetail.completetutorial

import android.app.Activity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Tutorial-complete screen of the fixed costs: its start button marks the tutorial read and closes the screen. */
@RunWith(RobolectricTestRunner::class)
class FixedCostTutorialCompleteStandInTest {

    @Test
    fun startButtonMarksTheFixedCostTutorialReadAndCloses() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        ApiStandInRule.prepare()
        val local = ApiStandInRule.login()
        // Clearing the flag first means the final assertion can pass only if the tap sets it
        // again.
        local.updateReadFlagByMenuId(MenuContainer.DORVELIN_FIXED.value, false)

        val intent = Intent(context, FixedCostTutorialCompleteActivity::class.java)
            .putExtra(FixedCostTutorialCompleteActivity.KEY_MOVE_TO_NON_FIXED_COST, false)
        val activity = Robolectric.buildActivity(FixedCostTutorialCompleteActivity::class.java, intent).setup().get()
        // The start button drops taps within 800 ms of the clock's start, as the user taps later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        MainStandIn.tap(activity.findViewById<TextView>(R.id.tvNext))
        // The wait ends once the activity is finishing, or after 30 s of wall time, whichever
        // comes first; each round sleeps 50 ms and then drains the main looper.
        val end = System.currentTimeMillis() + 30_000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // If the 30 s ran out, this assertion is what fails.
        assertTrue(activity.isFinishing)
        // Read from the shadow, which records the code passed to setResult.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(local.findReadFlagByMenuId(MenuContainer.DORVELIN_FIXED.value))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }
}
