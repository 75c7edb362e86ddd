package jp.co.minetro.epossupportapp.ui.splash

import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.webview.term.TermOfUseFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/**
 * A first start from the launcher: the stand-in answers that the masters are new and that this device has not agreed
 * to the terms of use, so the splash loads and saves the masters and the quest images, shows the terms of use from
 * the saved master, and agreeing opens the login.
 */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {

    @Test
    fun firstStartShowsTheTermsThenTheLogin() {
        ApiStandInRule.prepare(withFirebase = true)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash loads the terms URL in its caching web view and goes on when the page has loaded (the host's part).
        shadowOf(activity.findViewById<WebView>(R.id.wVCaching)).performSuccessfulPageLoadClientCallbacks()
        ApiStandInRule.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.frSplashContainer) is TermOfUseFragment }
        val terms = activity.supportFragmentManager.findFragmentById(R.id.frSplashContainer) as TermOfUseFragment
        assertEquals("https://www.member-card.example/terms/app.html",
            shadowOf(terms.requireView().findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // unticked, the terms can't be accepted
        assertFalse(terms.requireView().findViewById<Button>(R.id.btnAccept).isEnabled)
        MainStandIn.tap(terms.requireView().findViewById<CheckBox>(R.id.checkBoxAgree))
        MainStandIn.tap(terms.requireView().findViewById<Button>(R.id.btnAccept))
        val next = ApiStandInRule.nextStarted(activity)
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
        @AfterClass @JvmStatic fun stopStandIn() = ApiStandInRule.stop()
    }
}
