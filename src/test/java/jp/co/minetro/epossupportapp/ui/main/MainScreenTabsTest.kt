package jp.co.minetro.epossupportapp.ui.main

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioContainerFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.calendar.LorlevioCalendarFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.list.LorlevioListFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.LorlevioExplainationActivity
import jp.co.minetro.epossupportapp.ui.main.menu.noticeinfo.NoticeInfoContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.userguide.UserGuideContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ApiStandInRule

/** Issue 8 job 1: footer tabs and the more-menu sheet, each item opening what the code routes it to. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTabsTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }

    @Before
    fun prepare() = MainStandIn.prepare()

    @Test
    fun footerTabsAndMoreMenuItemsOpenTheirScreens() {
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        // home, usage history, photo diary, notices and the more-menu slot from common init
        assertEquals(5, tabs.tabCount)
        MainStandIn.waitFor("home page shows the quest container") { activity.currentFragment is QuestContainerFragment }

        tabs.getTabAt(1)!!.select()
        MainStandIn.waitFor("usage history tab") { activity.currentFragment is UserHistoryContainerFragment }
        assertEquals(1, pager.currentItem)

        tabs.getTabAt(3)!!.select()
        MainStandIn.waitFor("notice tab") { activity.currentFragment is NoticeInfoContainerFragment }

        // The photo diary is not read yet, so its tab opens the explanation first.
        tabs.getTabAt(2)!!.select()
        MainStandIn.idle()
        val explanation = shadowOf(activity).nextStartedActivity
        assertEquals(LorlevioExplainationActivity::class.java.name, explanation.component?.className)
        // Read, the diary opens on its calendar, and its list tab shows the list.
        local.updateReadFlagByMenuId(MenuContainer.LORLEVIO.value, true)
        shadowOf(activity).receiveResult(explanation, Activity.RESULT_OK, explanation)
        val diary = { (activity.currentFragment as? LorlevioContainerFragment)?.getCurrentFragment() as? LorlevioFragment }
        MainStandIn.waitFor("diary calendar") { diary()?.currentFragment is LorlevioCalendarFragment }
        diary()!!.selectTab(1, false)
        MainStandIn.waitFor("diary list") { diary()!!.currentFragment is LorlevioListFragment }

        // The more-menu tab opens the sheet; its first item (user guide) goes through the menu status
        // and badge requests and then shows on the more-menu slot's page.
        tabs.getTabAt(4)!!.select()
        MainStandIn.settle()
        assertTrue(activity.isSheetShown())
        MainStandIn.tapMoreMenuRow(activity, 0)
        MainStandIn.waitFor("user guide on the more-menu page") { activity.currentFragment is UserGuideContainerFragment }
        assertEquals(4, pager.currentItem)
        assertTrue(!activity.isSheetShown())
    }
}
