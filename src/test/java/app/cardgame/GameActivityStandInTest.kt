package app.cardgame

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import app.attrs.ViewIds
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.game.GameActivity
import jp.co.minetro.epossupportapp.ui.main.game.dialog.CollectPointDialogFragment
import jp.co.minetro.epossupportapp.ui.main.game.tutorial.GameTutorialDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import quest.StandInSession
import settings.SettingsStandIn
import java.time.Duration

/**
 * The card game as GameActivity runs it against the stand-in (its only card, 7, always wins on high):
 * first visit shows the rules, closing them marks the menu read, then start, HIGH, a win, stop and collect.
 */
@RunWith(RobolectricTestRunner::class)
class GameActivityStandInTest {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun tutorialThenHighWinsTheRoundAndCollectsThePoint() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StandInSession.login(context)
        val activity = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        fun click(view: View) = MainStandIn.tap(view)
        val alert = activity.findViewById<View>(R.id.vGameAlert)
        idle()

        val rules = activity.supportFragmentManager.findFragmentByTag(GameTutorialDialogFragment::class.java.name) as DialogFragment
        click(rules.requireView().findViewById(R.id.btnGameClose))
        assertTrue(LocalRepository(context).findReadFlagByMenuId(MenuContainer.GAME.value))

        click(alert.findViewById(R.id.tvGameClose))
        click(activity.findViewById(ViewIds.imgGameHigh))
        assertEquals(View.VISIBLE, alert.findViewById<View>(R.id.tvGameStop).visibility)

        click(alert.findViewById(R.id.tvGameStop))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(CollectPointDialogFragment::class.java.name))
    }

    /** Issue 37: hanako0202's game is resting today (common init's game_ok_flg 0): the more menu's game row shows the resting state. */
    @Test
    fun restingMembersGameRowShowsTheRestingState() {
        val main = SettingsStandIn.openMoreRow("game", "hanako0202", "Hanako2026pass") { it.updateReadFlagByMenuId(MenuContainer.GAME.value, true) }
        MainStandIn.waitFor("game") { shadowOf(main).peekNextStartedActivityForResult() != null }
        val game = Robolectric.buildActivity(GameActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
        MainStandIn.idle()
        val button = game.findViewById<View>(R.id.vGameAlert).findViewById<TextView>(R.id.tvGameClose)
        assertEquals(game.getString(R.string.gameCloseButton), button.text.toString())
    }
}
