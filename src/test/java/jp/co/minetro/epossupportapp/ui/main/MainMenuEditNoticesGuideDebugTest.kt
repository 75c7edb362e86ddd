package jp.co.minetro.epossupportapp.ui.main

import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorTwoButtonFragment
import jp.co.minetro.epossupportapp.ui.main.debug.DebugActivity
import jp.co.minetro.epossupportapp.ui.main.menu.noticeinfo.NoticeInfoContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.userguide.UserGuideContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userguide.UserGuideFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.notificationsetting.NotificationSettingFragment
import jp.co.minetro.epossupportapp.ui.notification.NotificationFragment
import jp.co.minetro.epossupportapp.ui.notification.notice.NotificationItemFragment
import jp.co.minetro.epossupportapp.ui.widget.MenuHeaderView
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/** Notices, the user guide, menu edit and the debug screen. */
@RunWith(RobolectricTestRunner::class)
class MainMenuEditNoticesGuideDebugTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }

    @Before
    fun prepare() = MainStandIn.prepare()

    /** The notice tab's rows, tapped on screen, open the browser, the notice web view and a cover page. */
    @Test
    fun noticeRowsOpenTheirPages() {
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.tapTab(activity, 3)
        val notices = { (activity.currentFragment as? NoticeInfoContainerFragment)?.getCurrentFragment() as? NotificationFragment }
        MainStandIn.waitFor("notice categories") { notices()?.view?.findViewById<TabLayout>(R.id.tabNotification)?.tabCount == 2 }
        val list = { id: String -> notices()!!.childFragmentManager.fragments.filterIsInstance<NotificationItemFragment>()
            .first { it.categoryId == id }.requireView().findViewById<RecyclerView>(ViewIds.rvNotification) }
        // category 1: the setting-change button and the two card-company notices
        assertEquals(3, list("1").adapter!!.itemCount)
        // the first notice shows whole, below the list's top, and opens its link in the browser; category 1's button is plain text
        val first = list("1").shownRow(1)
        assertEquals("Card renewal notice", first.findViewById<TextView>(R.id.tvMessageMineTro).text.toString())
        MainStandIn.assertNoPlaceholders(list("1"))
        assertEquals(first.height, Rect().also { first.getGlobalVisibleRect(it) }.height())
        MainStandIn.tap(first.findViewById(R.id.cardViewNotification))
        assertEquals("https://example.com/n1?cid=eas_db_ap", shadowOf(activity).nextStartedActivity.dataString)
        MainStandIn.tap(list("1").shownRow(0).findViewById(R.id.tvButtonChangeSetting))
        assertTrue(notices() != null)
        // a link inside the app's domain loads in the notice web view
        MainStandIn.tap(list("1").shownRow(2).findViewById(R.id.cardViewNotification))
        val web = Robolectric.buildActivity(EPOSWebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        MainStandIn.idle()
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.webViewEPOS)).lastLoadedUrl!!.startsWith("https://www.member-card.example/files/notice.html?id=N2"))

        // Category 2: the statement notice shows its cover page; the button opens the notification settings.
        MainStandIn.tap(notices()!!.requireView().findViewById<TabLayout>(R.id.tabNotification).getTabAt(1)!!.view)
        // the pager's move runs in the frames the screen draws: the test draws them until its page is on screen
        MainStandIn.drawFramesUntil(activity, "usage notices on screen") { list("2").getGlobalVisibleRect(Rect()) }
        MainStandIn.tap(list("2").shownRow(2).findViewById(R.id.cardViewNotification))
        MainStandIn.settle()
        val cover = notices()!!.requireView().findViewById<ViewPager>(R.id.vpCoverPage)
        assertTrue(notices()!!.isCoverPageVisible() && cover.getGlobalVisibleRect(Rect()))
        val page = notices()!!.childFragmentManager.fragments.filterIsInstance<EPOSWebViewFragment>().single()
        assertTrue(shadowOf(page.requireView().findViewById<WebView>(R.id.webViewEPOS)).lastLoadedUrl!!.startsWith("https://www.member-card.example/files/notice.html?cover=U1"))
        MainStandIn.tap(notices()!!.requireView().findViewById(R.id.imgCoverPageClose))
        assertFalse(notices()!!.isCoverPageVisible())
        MainStandIn.tap(list("2").shownRow(0).findViewById(R.id.tvButtonChangeSetting))
        val container = activity.currentFragment as NoticeInfoContainerFragment
        MainStandIn.waitFor("notification settings") { container.getCurrentFragment() is NotificationSettingFragment }
        val settings = container.getCurrentFragment()!!.requireView().findViewById<RecyclerView>(R.id.rvNotificationSetting)
        assertEquals(activity.getString(R.string.velroVikNotificationSettingNote), settings.shownRow(6).findViewById<TextView>(R.id.tvExplanation).text.toString())
        assertEquals(true, settings.shownRow(3).findViewById<SwitchCompat>(R.id.switchAlert).isChecked)
        MainStandIn.tap(settings.shownRow(3).findViewById(R.id.viewSwitchAlert))
        MainStandIn.waitFor("card-usage notices saved") { !local.isRealtimeUseNotificationAllowed() }
        assertEquals(false, settings.shownRow(3).findViewById<SwitchCompat>(R.id.switchAlert).isChecked)
    }

    /**
     * Menu edit (the edit icons tapped on the footer tabs) and the debug screen; hanako0202 edits, as the stand-in keeps
     * the saved footer for this class's later logins. The main screen opened again, and after the next login,
     * keeps the edited footer.
     */
    @Test
    fun menuEditAndDebug() {
        val local = MainStandIn.login("hanako0202", "Hanako2026pass")
        val activity = MainStandIn.openMain()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)

        // Menu edit: take the notice slot out, put the user guide in, and save through the stand-in.
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tap(activity.findViewById(R.id.tvEditView))
        val swap = activity.findViewById<TextView>(R.id.textViewMoreMenuSwap)
        assertEquals(activity.getString(R.string.moreMenuComplete), swap.text.toString())
        MainStandIn.tap(tabs.getTabAt(3)!!.customView!!.findViewById(R.id.viewEdit))
        MainStandIn.tapMoreMenuRow(activity, 0)
        MainStandIn.tap(activity.findViewById(R.id.tvEditView))
        MainStandIn.waitFor("edit saved") { swap.text.toString() == activity.getString(R.string.moreMenuSwap) }
        // the fourth footer slot now holds the user guide
        val slot = activity.supportFragmentManager.fragments.filterIsInstance<DynamicContainerFragment>()
            .mapNotNull { it.getMenuItem() }.first { it.sortOrder == "4" }
        assertEquals("user_guide", slot.id)

        // Debug screen: the logo of the home header opens it, showing the stored session.
        MainStandIn.tapTab(activity, 0)
        MainStandIn.waitFor("home") { activity.currentFragment is QuestContainerFragment }
        MainStandIn.tap(activity.currentFragment!!.requireView().findViewById<MenuHeaderView>(ViewIds.menuHeaderView)
            .findViewById(R.id.imgEposHeader))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DebugActivity::class.java.name, intent.component?.className)
        val debug = Robolectric.buildActivity(DebugActivity::class.java, intent).setup().get()
        MainStandIn.idle()
        assertEquals(local.getLoginInfo().sessionId, debug.findViewById<TextView>(R.id.tv_debug_session_id).text.toString())
        MainStandIn.assertNoPlaceholders(debug.window.decorView)

        // Menu edit again: in edit mode the more-menu footer item asks whether to stop editing; its close button closes the more menu.
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tap(activity.findViewById(R.id.tvEditView))
        MainStandIn.tap(tabs.getTabAt(4)!!.customView!!.findViewById(R.id.viewEdit))
        val alert = activity.supportFragmentManager.fragments.filterIsInstance<DialogCommonErrorTwoButtonFragment>().single()
        MainStandIn.tap(alert.requireView().findViewById(R.id.tvUpper))
        MainStandIn.settle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(activity.findViewById<View>(ViewIds.bottom_sheet)).state)

        // The edited footer stays: the fourth slot of the next main screen, and of the one after the next login, opens the user guide.
        for (next in listOf({ }, { MainStandIn.login("hanako0202", "Hanako2026pass") })) {
            next()
            val again = MainStandIn.openMain()
            MainStandIn.tapTab(again, 3)
            MainStandIn.waitFor("user guide in the fourth slot") { again.currentFragment is UserGuideContainerFragment }
        }
    }

    /** A user guide row, tapped on screen, loads the page the master names. */
    @Test
    fun userGuideRowLoadsItsPage() {
        MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tapMoreMenuRow(activity, 0)
        val guide = { activity.currentFragment as? UserGuideContainerFragment }
        MainStandIn.waitFor("user guide") { guide()?.getCurrentFragment() is UserGuideFragment }
        MainStandIn.tap(guide()!!.getCurrentFragment()!!.requireView().findViewById<RecyclerView>(ViewIds.rvUserGuide).shownRow(1))
        MainStandIn.waitFor("usage guide page") { guide()!!.getCurrentFragment() is EPOSWebViewFragment }
        assertTrue(shadowOf(guide()!!.getCurrentFragment()!!.requireView().findViewById<WebView>(R.id.webViewEPOS)).lastLoadedUrl!!
            .startsWith("https://www.member-card.example/files/user_guide.html?page=usage"))
    }

    /** Row [position] of a list, scrolled to as a user scrolls. */
    private fun RecyclerView.shownRow(position: Int): View {
        scrollToPosition(position)
        MainStandIn.settle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
