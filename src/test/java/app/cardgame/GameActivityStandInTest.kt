package app.cardgame

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.game.GameActivity
import jp.co.minetro.epossupportapp.ui.main.game.dialog.CollectPointDialogFragment
import jp.co.minetro.epossupportapp.ui.main.game.dialog.StopGameDialogFragment
import jp.co.minetro.epossupportapp.ui.main.game.tutorial.GameTutorialDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.SettingsStandIn

/**
 * The card game from the more menu's game row, against the stand-in (its only card, 7, always wins on HIGH and loses
 * on LOW): the first visit's rules, then HIGH/LOW rounds to a collect and to a loss, the stop link, and a resting
 * member's rest alert.
 */
@RunWith(RobolectricTestRunner::class)
class GameActivityStandInTest {

    /** Opens the game from the more menu's game row as [loginId]; [read]: the rules were seen before. */
    private fun openGame(loginId: String = "taro0101", password: String = "Taro2026pass", read: Boolean = true): GameActivity {
        val main = SettingsStandIn.openMoreRow("game", loginId, password) { it.updateReadFlagByMenuId(MenuContainer.GAME.value, read) }
        MainStandIn.waitFor("game") { shadowOf(main).peekNextStartedActivityForResult() != null }
        return Robolectric.buildActivity(GameActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).setup().get()
            .also { MainStandIn.idle() }
    }

    private fun GameActivity.alertButton(id: Int) = findViewById<View>(R.id.vGameAlert).findViewById<TextView>(id)

    @Test
    fun rulesThenTwoHighWinsStopAndCollectThePoints() {
        val game = openGame(read = false)
        val rules = game.supportFragmentManager.findFragmentByTag(GameTutorialDialogFragment::class.java.name) as DialogFragment
        MainStandIn.tap(rules.requireView().findViewById(R.id.btnGameClose))
        MainStandIn.waitFor("rules read") { LocalRepository(game).findReadFlagByMenuId(MenuContainer.GAME.value) }

        MainStandIn.tap(game.alertButton(R.id.tvGameClose))
        MainStandIn.tap(game.findViewById(ViewIds.imgGameHigh))
        MainStandIn.tap(game.alertButton(R.id.tvNextGame))
        MainStandIn.tap(game.findViewById(ViewIds.imgGameHigh))
        MainStandIn.tap(game.alertButton(R.id.tvGameStop))

        val collect = game.supportFragmentManager.findFragmentByTag(CollectPointDialogFragment::class.java.name) as DialogFragment
        assertEquals(game.getString(R.string.gameCollectPointDialogMessage, 2), collect.requireView().findViewById<TextView>(R.id.txt_collect_point_message).text.toString())
        MainStandIn.tap(collect.requireView().findViewById(R.id.btnClose))
        assertTrue(game.isFinishing)
    }

    @Test
    fun lowLosesAndCloseEndsTheGame() {
        val game = openGame()
        MainStandIn.tap(game.alertButton(R.id.tvGameClose))
        MainStandIn.tap(game.findViewById(ViewIds.imgGameLow))
        assertEquals(View.GONE, game.alertButton(R.id.tvNextGame).visibility)
        MainStandIn.tap(game.alertButton(R.id.tvGameClose))
        MainStandIn.waitFor("game ended") { game.isFinishing }
    }

    /** Mid-game, the stop link asks first; continue goes on with the round, end ends the game. */
    @Test
    fun stopAsksThenEndsTheGame() {
        val game = openGame()
        MainStandIn.tap(game.alertButton(R.id.tvGameClose))
        MainStandIn.tap(game.findViewById(R.id.textStop))
        val stop = game.supportFragmentManager.findFragmentByTag(StopGameDialogFragment::class.java.name) as DialogFragment
        MainStandIn.tap(stop.requireView().findViewById(R.id.btn_continue))
        assertEquals(false, game.isFinishing)

        MainStandIn.tap(game.findViewById(R.id.textStop))
        val again = game.supportFragmentManager.findFragmentByTag(StopGameDialogFragment::class.java.name) as DialogFragment
        MainStandIn.tap(again.requireView().findViewById(R.id.btn_end))
        MainStandIn.waitFor("game ended") { game.isFinishing }
    }

    /** Issue 37: hanako0202's game is resting today (common init's game_ok_flg 0): the rest alert's close leaves the game. */
    @Test
    fun restingMemberGetsTheRestAlert() {
        val game = openGame("hanako0202", "Hanako2026pass")
        assertEquals(game.getString(R.string.gameCloseButton), game.alertButton(R.id.tvGameClose).text.toString())
        MainStandIn.tap(game.alertButton(R.id.tvGameClose))
        assertTrue(game.isFinishing)
    }
}
