package jp.co.minetro.epossupportapp.ui.main

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import app.keyboard.MainTabItemView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/** Issue 8 job 4 (and issue 13 job 3's list): notices, the user guide, menu edit and the debug screen. */
@RunWith(RobolectricTestRunner::class)
class MainMenuEditNoticesGuideDebugTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }

    @Before
    fun prepare() = MainStandIn.prepare()

    @Test
    fun noticesGuideMenuEditAndDebug() {
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)

        // Notices: the notices link (as a notice or push hands it on) opens the notice tab, which fetches the
        // categories from the stand-in and lists each one.
        activity.handleDeeplink(Uri.parse("epossupportapp://open/howtouse/notice_info"))
        MainStandIn.waitFor("notice categories") {
            val notices = (activity.currentFragment as? NoticeInfoContainerFragment)?.getCurrentFragment() as? NotificationFragment
            notices?.view?.findViewById<TabLayout>(R.id.tabNotification)?.tabCount == 2
        }
        val noticeList = ((activity.currentFragment as NoticeInfoContainerFragment).getCurrentFragment() as NotificationFragment)
            .childFragmentManager.fragments.filterIsInstance<NotificationItemFragment>().first { it.categoryId == "1" }.requireView().findViewById<RecyclerView>(ViewIds.rvNotification)
        // the setting-change button and the two card-company notices of category 1
        assertEquals(3, noticeList.adapter!!.itemCount)
        // The rows show: the notice opens its link in the browser; category 1's button is plain text.
        assertEquals("Card renewal notice", noticeList.row(1).findViewById<TextView>(R.id.tvMessageMineTro).text.toString())
        MainStandIn.tap(noticeList.row(1).findViewById(R.id.cardViewNotification))
        assertEquals("https://example.com/n1?cid=eas_db_ap", shadowOf(activity).nextStartedActivity.dataString)
        MainStandIn.tap(noticeList.row(0).findViewById(R.id.tvButtonChangeSetting))
        val container = activity.currentFragment as NoticeInfoContainerFragment
        assertTrue(container.getCurrentFragment() is NotificationFragment)

        // Category 2's button opens the notification settings: their rows show and the member's card-usage switch turns off.
        container.getCurrentFragment()!!.requireView().findViewById<TabLayout>(R.id.tabNotification).getTabAt(1)!!.select()
        MainStandIn.settle()
        val usage = (container.getCurrentFragment() as NotificationFragment).childFragmentManager.fragments
            .filterIsInstance<NotificationItemFragment>().first { it.categoryId == "2" }
        MainStandIn.tap(usage.requireView().findViewById<RecyclerView>(ViewIds.rvNotification).row(0).findViewById(R.id.tvButtonChangeSetting))
        MainStandIn.waitFor("notification settings") { container.getCurrentFragment() is NotificationSettingFragment }
        val settings = container.getCurrentFragment()!!.requireView().findViewById<RecyclerView>(R.id.rvNotificationSetting)
        assertEquals(activity.getString(R.string.velroVikNotificationSettingNote), settings.row(6).findViewById<TextView>(R.id.tvExplanation).text.toString())
        assertEquals(true, settings.row(3).findViewById<SwitchCompat>(R.id.switchAlert).isChecked)
        MainStandIn.tap(settings.row(3).findViewById(R.id.viewSwitchAlert))
        MainStandIn.waitFor("card-usage notices saved") { !local.isRealtimeUseNotificationAllowed() }
        assertEquals(false, settings.row(3).findViewById<SwitchCompat>(R.id.switchAlert).isChecked)

        // User guide from the more menu.
        MainStandIn.tapTab(activity, 4)
        MainStandIn.settle()
        MainStandIn.tapMoreMenuRow(activity, 0)
        MainStandIn.waitFor("user guide") {
            (activity.currentFragment as? UserGuideContainerFragment)?.getCurrentFragment() is UserGuideFragment
        }

        // Menu edit: take the notice slot out, put the user guide in, and save through the stand-in.
        MainStandIn.tapTab(activity, 4)
        MainStandIn.settle()
        MainStandIn.tapShown(activity.findViewById(R.id.tvEditView))
        val swap = activity.findViewById<TextView>(R.id.textViewMoreMenuSwap)
        assertEquals(activity.getString(R.string.moreMenuComplete), swap.text.toString())
        (tabs.getTabAt(3)!!.customView as MainTabItemView).eventEditClick()
        MainStandIn.tapMoreMenuRow(activity, 0)
        MainStandIn.tapShown(activity.findViewById(R.id.tvEditView))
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

        // Menu edit again: in edit mode the more-menu footer item asks whether to stop editing; its close button closes the more menu.
        MainStandIn.tapTab(activity, 4)
        MainStandIn.settle()
        MainStandIn.tapShown(activity.findViewById(R.id.tvEditView))
        (tabs.getTabAt(4)!!.customView as MainTabItemView).eventEditClick()
        MainStandIn.idle()
        val alert = activity.supportFragmentManager.fragments.filterIsInstance<DialogCommonErrorTwoButtonFragment>().single()
        MainStandIn.tap(alert.requireView().findViewById(R.id.tvUpper))
        MainStandIn.settle()
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(activity.findViewById<View>(ViewIds.bottom_sheet)).state)
    }

    /** Row [position] of a list, laid out as on screen. */
    private fun RecyclerView.row(position: Int): View {
        measure(0, 0)
        layout(0, 0, 1080, 100_000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
