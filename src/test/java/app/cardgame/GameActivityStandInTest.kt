package app.cardgame

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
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
 * member's rest alert. The page scrolls at the default size: the top's message box tells each step, the user scrolls
 * to what they tap.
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

    /** The top's parts have no ids: the rules button is its clicked image, the message box its text drawn over the box. */
    private fun GameActivity.topParts() = findViewById<ViewGroup>(R.id.vGameTop).children
    private fun GameActivity.rulesButton() = topParts().filterIsInstance<ImageView>().single { it.hasOnClickListeners() }
    private fun GameActivity.messageBox() = topParts().filterIsInstance<TextView>().single { it.background != null && it.currentTextColor != Color.TRANSPARENT }

    /**
     * The top's message box comes to read [message] (its text changes as its fade-out ends, drawn frame by frame), stays
     * drawn once its animation has ended (the box is INVISIBLE and drawn through its animation), and is on screen with a size.
     */
    private fun GameActivity.assertMessageBoxShows(message: Int) {
        val box = messageBox().also { MainStandIn.onScreen(it) }
        MainStandIn.drawFramesUntil(this, "message box reads ${getString(message)}") { box.text.toString() == getString(message) }
        MainStandIn.drawFramesUntil(this, "message box animated") { box.animation?.hasEnded() != false }
        val seen = Rect()
        assertTrue("message box drawn, on screen with a size", box.animation != null && box.getGlobalVisibleRect(seen) && seen.height() == box.height && box.width > 0)
    }

    /** The ready alert's button starts a round: game_start's answer deals the first card, and the top asks for a choice. */
    private fun GameActivity.startRound() {
        MainStandIn.tap(MainStandIn.onScreen(alertButton(R.id.tvGameClose)))
        assertMessageBoxShows(R.string.gameChooseCardMessage)
    }

    @Test
    fun rulesThenTwoHighWinsStopAndCollectThePoints() {
        val game = openGame(read = false)
        val rules = game.supportFragmentManager.findFragmentByTag(GameTutorialDialogFragment::class.java.name) as DialogFragment
        MainStandIn.tap(rules.requireView().findViewById(R.id.btnGameClose))
        MainStandIn.waitFor("rules read") { LocalRepository(game).findReadFlagByMenuId(MenuContainer.GAME.value) }
        game.assertMessageBoxShows(R.string.gameMessageBoxGameStart)

        game.startRound()
        MainStandIn.tap(MainStandIn.onScreen(game.findViewById(ViewIds.imgGameHigh)))
        game.assertMessageBoxShows(R.string.gameMessageBoxWin)
        MainStandIn.tap(MainStandIn.onScreen(game.alertButton(R.id.tvNextGame)))
        game.assertMessageBoxShows(R.string.gameChooseCardMessage)
        MainStandIn.tap(MainStandIn.onScreen(game.findViewById(ViewIds.imgGameHigh)))
        MainStandIn.tap(MainStandIn.onScreen(game.alertButton(R.id.tvGameStop)))

        // game_end's answer brings the collect dialog
        MainStandIn.waitFor("collect dialog") { game.supportFragmentManager.findFragmentByTag(CollectPointDialogFragment::class.java.name)?.view != null }
        val collect = game.supportFragmentManager.findFragmentByTag(CollectPointDialogFragment::class.java.name) as DialogFragment
        assertEquals(game.getString(R.string.gameCollectPointDialogMessage, 2), collect.requireView().findViewById<TextView>(R.id.txt_collect_point_message).text.toString())
        MainStandIn.tap(collect.requireView().findViewById(R.id.btnClose))
        assertTrue(game.isFinishing)
    }

    /** The top's rules button opens the rules again; their close leaves the game as it was. */
    @Test
    fun rulesButtonThenLowLosesAndCloseEndsTheGame() {
        val game = openGame()
        game.assertMessageBoxShows(R.string.gameMessageBoxGameStart)
        MainStandIn.tap(MainStandIn.onScreen(game.rulesButton()))
        val rules = game.supportFragmentManager.findFragmentByTag(GameTutorialDialogFragment::class.java.name) as DialogFragment
        MainStandIn.tap(rules.requireView().findViewById(R.id.btnGameClose))
        MainStandIn.waitFor("rules closed") { !rules.isAdded }

        game.startRound()
        MainStandIn.tap(MainStandIn.onScreen(game.findViewById(ViewIds.imgGameLow)))
        game.assertMessageBoxShows(R.string.gameMessageBoxLose)
        assertEquals(View.GONE, game.alertButton(R.id.tvNextGame).visibility)
        MainStandIn.tap(MainStandIn.onScreen(game.alertButton(R.id.tvGameClose)))
        MainStandIn.waitFor("game ended") { game.isFinishing }
    }

    /** Mid-game, the stop link asks first; continue goes on with the round, end ends the game. */
    @Test
    fun stopAsksThenEndsTheGame() {
        val game = openGame()
        game.startRound()
        MainStandIn.tap(MainStandIn.onScreen(game.findViewById(R.id.textStop)))
        val stop = game.supportFragmentManager.findFragmentByTag(StopGameDialogFragment::class.java.name) as DialogFragment
        MainStandIn.tap(stop.requireView().findViewById(R.id.btn_continue))
        assertEquals(false, game.isFinishing)

        MainStandIn.tap(MainStandIn.onScreen(game.findViewById(R.id.textStop)))
        val again = game.supportFragmentManager.findFragmentByTag(StopGameDialogFragment::class.java.name) as DialogFragment
        MainStandIn.tap(again.requireView().findViewById(R.id.btn_end))
        MainStandIn.waitFor("game ended") { game.isFinishing }
    }

    /** hanako0202's game is resting today (common init's game_ok_flg 0): the rest alert's close leaves the game. */
    @Test
    fun restingMemberGetsTheRestAlert() {
        val game = openGame("hanako0202", "Hanako2026pass")
        assertEquals(game.getString(R.string.gameCloseButton), game.alertButton(R.id.tvGameClose).text.toString())
        game.assertMessageBoxShows(R.string.gameMessageBoxSeeYouTomorrow)
        MainStandIn.tap(MainStandIn.onScreen(game.alertButton(R.id.tvGameClose)))
        assertTrue(game.isFinishing)
    }
}
