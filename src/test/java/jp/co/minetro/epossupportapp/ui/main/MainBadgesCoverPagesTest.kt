package jp.co.minetro.epossupportapp.ui.main

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CoverPageInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.scene.SceneFragment
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import app.login.LoginDataSourceImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Badges from the badge request, and the cover-page popup over the tabs; the home cover page. */
@RunWith(RobolectricTestRunner::class)
class MainBadgesCoverPagesTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }

    @Before
    fun prepare() = MainStandIn.prepare()

    @Test
    fun homeCoverPageShowsOnceWhenTheLoginsReachItsThreshold() {
        // m4's logins, counted as the passcode login counts them, reach the cover page's threshold.
        val local = MainStandIn.login("saburo0404", "Saburo2026pass")
        LoginDataSourceImpl(LoginRepository(), local).updateAfterLogin(false).blockingGet()
        val activity = MainStandIn.openMain()
        val coverUrl = "https://www.member-card.example/files/cover.html"
        MainStandIn.waitFor("the home cover page") { activity.isCoverPageVisible && activity.currentCoverPageId == coverUrl }
        MainStandIn.waitFor("the home beneath") {
            (activity.currentFragment as QuestContainerFragment).childFragmentManager.fragments.any { f -> f.childFragmentManager.fragments.any { it is SceneFragment } }
        }

        // The page's link, tapped (the WebView's part: the page as the stand-in serves it, its link handed to the page's
        // client as a tap hands it), closes the cover page and opens in the home.
        val link = Regex("href=\"([^\"]+)\"").find(URL(System.getProperty(ApiClient.STAND_IN_URL_PROPERTY) + "/files/cover.html").readText())!!.groupValues[1]
        val cover = activity.supportFragmentManager.fragments.filterIsInstance<EPOSWebViewFragment>().first { it.arguments?.getString("KEY_URL") == coverUrl }
        val page = cover.requireView().findViewById<WebView>(R.id.webViewEPOS)
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        MainStandIn.waitFor("cover page closed, its link in the home") {
            !activity.isCoverPageVisible && (activity.currentFragment as QuestContainerFragment).childFragmentManager.fragments
                .any { it is EPOSWebViewFragment && it.arguments?.getString("KEY_URL").orEmpty().startsWith(link) }
        }

        // Viewed once: the next start shows the home alone.
        val again = MainStandIn.openMain()
        MainStandIn.waitFor("home again") {
            (again.currentFragment as? QuestContainerFragment)?.childFragmentManager?.fragments?.any { f -> f.childFragmentManager.fragments.any { it is SceneFragment } } == true
        }
        assertFalse(again.isCoverPageVisible)
    }

    @Test
    fun coverPagesShowAndCloseAndMenuTapFetchesBadges() {
        val local = MainStandIn.login()
        // A notice whose push brings a cover page, as the login hands it on after asking for the push's page:
        // the home shows it over the tabs.
        val push = EposRepository().getPushCoverPageInfo(local.getDeviceUUID(), local.getLoginInfo().sessionId!!,
            local.getLoginInfo().scrambledCustomerNum!!, "03", "P301").blockingGet()
        val notice = MainStandIn.openMain(Intent().putExtra("key_pus_cover_page", push))
        MainStandIn.waitFor("the notice's cover page") { notice.isCoverPageVisible }
        assertEquals("https://www.member-card.example/cover/P301.html", notice.currentCoverPageId)

        val activity = MainStandIn.openMain()
        MainStandIn.waitFor("home page shown") { activity.currentFragment is QuestContainerFragment }
        assertFalse(activity.isCoverPageVisible)

        // Cover pages, as the home requests bring them over the home tab: division 18 entries whose URL
        // the app processes (needProcess) and blank URLs are left out; the rest page in the popup.
        activity.showCoverPages(
            listOf(
                CoverPageInfo("https://example.com/cover1", pushNotifyId = "P1"),
                CoverPageInfo("", pushNotifyId = "P2"),
                CoverPageInfo("https://example.com/cover3", notifyDiv = "18"),
                CoverPageInfo("https://example.com/cover4", pushNotifyId = "P4")
            ),
            isResume = false
        )
        MainStandIn.idle()
        assertTrue(activity.isCoverPageVisible)
        assertEquals(2, activity.findViewById<ViewPager>(R.id.coverPageViewPager).adapter!!.count)
        assertEquals("https://example.com/cover1", activity.currentCoverPageId)

        activity.switchMenuPage(true, true)
        MainStandIn.idle()
        assertFalse(activity.isCoverPageVisible)

        // A more-menu tap sends the menu status and then the badge request; the stand-in's badge
        // for the user guide is stored on the more-menu entry.
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tapMoreMenuRow(activity, 0)
        MainStandIn.waitFor("badge stored") {
            local.commonInfo.moreMenuList?.find { it.id == "user_guide" }?.badgeId == "B1"
        }
    }
}
