package ui.advantageous

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quest.StandInSession

/** The deals screen loads its first page from the stand-in and keeps the cursor for the next page. */
@RunWith(RobolectricTestRunner::class)
class AdvantageousInfoStandInTest {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun firstPageFillsTheListAndSetsThePagingCursor() {
        // Runs I/O-scheduled work on the calling thread, so blockingGet below does not wait on a
        // background thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val local = StandInSession.login(ApplicationProvider.getApplicationContext())
        val repository = AdvantageousInfoRepositoryImpl(local, EposRepository())
        val login = local.getLoginInfo()

        // The cursor comes from the repository itself, read before any page is fetched, so this
        // request asks for the first page.
        val response = repository.fetchAdvantageousInfo(
            local.getDeviceUUID(), login.sessionId!!, login.scrambledCustomerNum!!, repository.nextInfoDate, repository.nextInfoId
        ).blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        assertEquals(listOf("OT01", "OT02"), repository.advantageousInfos.map { it.id })
        assertEquals("https://www.member-card.example/files/otoku/01.html", repository.advantageousInfos[0].url)
        // After the call, the cursor's id is that of the last deal returned, OT02.
        assertEquals("20261210", repository.nextInfoDate)
        assertEquals("OT02", repository.nextInfoId)
        assertTrue(repository.shouldLoadMore(1))
        assertFalse(repository.shouldLoadMore(0))
    }

    /** From the more menu's deals row, a tapped deal loads its page. */
    @Test
    fun dealRowLoadsItsPage() {
        ApiStandInRule.start()
        MainStandIn.prepare()
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.tapTab(activity, 4)
        MainStandIn.settle()
        // The row is found by the id otoku in the logged-in member's menu list, not by a fixed
        // position.
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "otoku" })
        // The lookup runs again on each call because the view holder may not exist until the
        // fragment has loaded its list; adapter position 1 is the row whose page is checked below.
        val row = { activity.currentFragment?.childFragmentManager?.fragments?.firstOrNull()?.view
            ?.findViewById<RecyclerView>(ViewIds.advantageousList)?.findViewHolderForAdapterPosition(1)?.itemView }
        MainStandIn.waitFor("deals") { row() != null }
        MainStandIn.tap(row()!!)
        // The tap only records the started intent, so the web view activity is built from it here,
        // and idle lets its load run.
        val web = Robolectric.buildActivity(EPOSWebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        MainStandIn.idle()
        // startsWith lets any text appended after the page URL pass the check.
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.webViewEPOS)).lastLoadedUrl!!.startsWith("https://www.member-card.example/files/otoku/01.html"))
    }
}
