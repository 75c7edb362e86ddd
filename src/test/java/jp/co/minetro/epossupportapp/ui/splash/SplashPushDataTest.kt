package jp.co.minetro.epossupportapp.ui.splash

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/** A cold start from a notification: the splash runs the startup steps and hands the push data to the login. */
@RunWith(RobolectricTestRunner::class)
class SplashPushDataTest {

    @Test
    fun pushDataGoesOnToTheLogin() {
        ApiStandInRule.prepare(withFirebase = true)
        // The device agreed to the terms of use on an earlier start.
        LoginRepository().settingLoginStatusTermOfUser(
            LocalRepository(ApplicationProvider.getApplicationContext()).getDeviceUUID(), "", true).blockingGet()
        // The extras are plain strings on an intent aimed at the splash itself, the way a tapped
        // notification reaches the app.
        val push = Intent(ApplicationProvider.getApplicationContext(), SplashActivity::class.java)
            .putExtra("notif_div", "01").putExtra("push_notif_id", "P200")
        // setup() runs create, start and resume, so the splash's startup steps run before the next
        // screen is read.
        val activity = Robolectric.buildActivity(SplashActivity::class.java, push).setup().get()
        // The chain is null-safe: if nothing was started, the assertions below fail on a null
        // class name instead of throwing.
        val next = ApiStandInRule.nextStarted(activity)
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
        // Each extra is checked by its key, so renaming a key on either side breaks this test.
        assertEquals("P200", next?.getStringExtra("push_notif_id"))
        assertEquals("01", next?.getStringExtra("notif_div"))
    }

    /** A push tapped while a member is on the main screen: the splash asks for the push's page, which the home opens. */
    @Test
    fun tappedPushOpensItsPageOnTheMainScreen() {
        MainStandIn.prepare()
        MainStandIn.login()
        MainStandIn.openMain()
        val push = Intent(ApplicationProvider.getApplicationContext(), SplashActivity::class.java)
            .putExtra("notif_div", "03").putExtra("push_notif_id", "P300").putExtra("url", "")
        val splash = Robolectric.buildActivity(SplashActivity::class.java, push).setup().get()
        val next = ApiStandInRule.nextStarted(splash)
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        // MainActivity is built from the intent the splash started, so the push extras reach the
        // main screen as they do in the app.
        val main = MainStandIn.openMain(next)
        // The `== true` check treats every null step as not yet shown: a current fragment of
        // another type, or no child manager.
        MainStandIn.waitFor("the push's page") {
            (main.currentFragment as? QuestContainerFragment)?.childFragmentManager?.fragments?.any { it is EPOSWebViewFragment } == true
        }
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
        @AfterClass @JvmStatic fun stopStandIn() = ApiStandInRule.stop()
    }
}
