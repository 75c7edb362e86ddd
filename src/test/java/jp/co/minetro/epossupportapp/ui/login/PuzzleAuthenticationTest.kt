/*
 * Drives the puzzle route through real activities under Robolectric. CommonErrorActivity is
 * started with detail code 0106 after the ID and password are saved, and tapping its upper text
 * starts an intent that is used to build LoginActivity. LoginActivity's container holds
 * PuzzleAuthenticationFragment. The WebView's JavaScript result is handed in by hand through its
 * shadow. The test then waits until the login activity starts the next activity, which must be
 * TutorialActivity.
 */
package jp.co.minetro.epossupportapp.ui.login

import android.content.Intent
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import android.os.Looper
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CommonErrorData
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.puzzle.PuzzleAuthenticationFragment
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/**
 * A login answered with 0106 goes to the common error page, whose button opens the puzzle check for the kept
 * ID; when the puzzle page hands over its challenge key, the login finishes (the puzzle page itself is the WebView's part).
 */
@RunWith(RobolectricTestRunner::class)
class PuzzleAuthenticationTest {

    @Before
    fun setUp() = ApiStandInRule.prepare(withFirebase = true)

    /**
     * Repeats idling through ApiStandInRule.idleUntil with 20 as its first argument until done
     * returns true; the default condition returns true at once.
     */
    private fun idle(done: () -> Boolean = { true }) = ApiStandInRule.idleUntil(20, done)

    @Test
    fun errorPageOpensThePuzzleWhichLogsIn() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The error page's button and the puzzle check work from the credentials kept in
        // LocalRepository, so they are saved before the activity is built.
        LocalRepository(context).saveCommonErrorData(CommonErrorData("taro0101", "Taro2026pass"))
        val errorIntent = Intent(context, CommonErrorActivity::class.java)
            .putExtra("KEY_LS_API_DETAIL_CODE", "0106").putExtra("KEY_LS_API_DETAIL_MESSAGE", "puzzle")
        val page = Robolectric.buildActivity(CommonErrorActivity::class.java, errorIntent).setup().get()
        // Lets work posted to the main looper run so the page is set up before the tap.
        shadowOf(Looper.getMainLooper()).idle()
        MainStandIn.tap(page.findViewById<TextView>(R.id.tvUpper))

        // Robolectric does not launch a started activity on its own, so the intent recorded by the
        // tap is read from the shadow and built here.
        val activity = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        idle()
        val puzzle = activity.supportFragmentManager.findFragmentById(R.id.frLoginContainer) as PuzzleAuthenticationFragment
        MainStandIn.tap(puzzle.requireView().findViewById<Button>(R.id.buttonAuthentication))
        val webView = puzzle.requireView().findViewById<WebView>(R.id.webViewPuzzle)
        // Answers the last evaluateJavascript call; the value is a JSON-encoded string, hence the
        // escaped quotes around it.
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"challenge-key\"")
        // Peeks rather than takes, so the started intent is still there for the assertion that
        // follows.
        idle { shadowOf(activity).peekNextStartedActivity() != null }

        assertEquals(TutorialActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    companion object {
        /**
         * Runs once for the class, before prepare() runs for each test.
         */
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
    }
}
