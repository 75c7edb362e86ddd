package jp.co.minetro.epossupportapp.ui.deeplink

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.list.QuestListFragment
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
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

/**
 * A link of the app's scheme: DeepLinkActivity hands its parameters to the splash as push data; the splash,
 * the app now running, checks the session against the stand-in and opens the login with that data.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkStartTest {

    @Test
    fun linkGoesThroughTheSplashToTheLogin() {
        ApiStandInRule.prepare(withFirebase = true)
        // The device agreed to the terms of use on an earlier start.
        LoginRepository().settingLoginStatusTermOfUser(
            LocalRepository(ApplicationProvider.getApplicationContext()).getDeviceUUID(), "", true).blockingGet()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("epossupportapp://open?notif_div=01&eid=E100&url=https%3A%2F%2Fexample.com%2Fnews"))
        val deepLink = Robolectric.buildActivity(DeepLinkActivity::class.java, link).setup().get()
        val toSplash = shadowOf(deepLink).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, toSplash.component?.className)
        assertEquals("https://example.com/news", toSplash.getStringExtra("url"))

        val splash = Robolectric.buildActivity(SplashActivity::class.java, toSplash).setup().get()
        val next = ApiStandInRule.nextStarted(splash)
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
        assertEquals("E100", next?.getStringExtra("push_notif_id"))
        assertEquals("01", next?.getStringExtra("notif_div"))
    }

    /**
     * Links for a member on the main screen: the quest list opens over the home, a web-view link's page opens in
     * the home's web view, and a web-view link without its page gives the common error screen.
     */
    @Test
    fun linksOpenTheirScreensOnTheMainScreen() {
        MainStandIn.prepare()
        MainStandIn.login()
        fun open(link: String) = MainStandIn.openMain(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        val quests = open("epossupportapp://open/howtouse/quest_list")
        MainStandIn.waitFor("quest list") { (quests.currentFragment as? QuestContainerFragment)?.getCurrentFragment() is QuestListFragment }
        val page = open("epossupportapp://open/howtouse/webview?url=https%3A%2F%2Fwww.member-card.example%2Fnews")
        MainStandIn.waitFor("the link's page") {
            (page.currentFragment as? QuestContainerFragment)?.childFragmentManager?.fragments?.any { it is EPOSWebViewFragment } == true
        }
        val noPage = open("epossupportapp://open/howtouse/webview")
        MainStandIn.waitFor("error screen") {
            shadowOf(noPage).nextStartedActivity?.component?.className == CommonErrorActivity::class.java.name
        }
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
        @AfterClass @JvmStatic fun stopStandIn() = ApiStandInRule.stop()
    }
}
