package jp.co.minetro.epossupportapp.ui.main

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioContainerFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.calendar.LorlevioCalendarFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.list.LorlevioListFragment
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.main.advantageous.OtokuContainerFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnContainerFragment
import jp.co.minetro.epossupportapp.ui.main.game.GameActivity
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.LorlevioExplainationActivity
import jp.co.minetro.epossupportapp.ui.main.menu.noticeinfo.NoticeInfoContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.userguide.UserGuideContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial.DorveLinHoldTutorialActivity
import jp.co.minetro.epossupportapp.ui.main.userhistory.thismonth.HomeOneGraphFragment
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.DorveLinDetailFragment
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost.DorveLinDetailFixedCostItemFragment
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost.dialog.MoveToFixedCostDialog
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix.DorveLinDetailZaltaTixItemFragment
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix.dialog.ZaltaTixConfirmDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.ui.main.userhistory.targetalert.TargetAlertFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtAmount
import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertFalse
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.appsetting.AppSettingContainer
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.WelroVioTutorialActivity
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixContainerFragment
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

/** Issue 8 job 1 (issue 26): footer tabs and the more-menu sheet, each item opening what the code routes it to. */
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

        MainStandIn.tapTab(activity, 1)
        MainStandIn.waitFor("usage history tab") { activity.currentFragment is UserHistoryContainerFragment }
        assertEquals(1, pager.currentItem)

        MainStandIn.tapTab(activity, 3)
        MainStandIn.waitFor("notice tab") { activity.currentFragment is NoticeInfoContainerFragment }

        // The photo diary is not read yet, so its tab opens the explanation first.
        MainStandIn.tapTab(activity, 2)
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
        MainStandIn.tapTab(activity, 4)
        MainStandIn.settle()
        assertTrue(activity.isSheetShown())
        MainStandIn.tapMoreMenuRow(activity, 0)
        MainStandIn.waitFor("user guide on the more-menu page") { activity.currentFragment is UserGuideContainerFragment }
        assertEquals(4, pager.currentItem)
        assertTrue(!activity.isSheetShown())

        // Each other menu that the app routes, from its row: its container on the more-menu page, or its own
        // screen (code payment's tutorial before the member has finished it, the card game, the digital card's
        // first tutorial step).
        mapOf(
            "welrovio" to WelroVioTutorialActivity::class.java, "debt_repay" to BorrowReturnContainerFragment::class.java,
            "otoku" to OtokuContainerFragment::class.java, "game" to GameActivity::class.java,
            "setting" to AppSettingContainer::class.java, "app_setting" to AppSettingContainer::class.java,
            "velrovik" to VelroVikContainerFragment::class.java, "quest" to QuestContainerFragment::class.java,
            "digital_card" to PriteRixContainerFragment::class.java,
            // last: the invoice's first start shows its tutorial as a cover page, which brings the home page forward
            "invoice" to InvoiceContainerFragment::class.java
        ).forEach { (id, screen) ->
            // the more tab opens the sheet, or closes it when it is open (the last row's screen closes it)
            MainStandIn.openMoreMenu(activity)
            MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == id })
            MainStandIn.waitFor(id) {
                activity.supportFragmentManager.fragments.filterIsInstance<DynamicContainerFragment>()
                    .any { it.getMenuId() == id && screen.isInstance(it.getCurrentFragment()) } ||
                    shadowOf(activity).nextStartedActivity?.component?.className == screen.name
            }
        }
    }

    /**
     * Issue 33: the target alert's row opens it on the usage history page, as the app's links do; it checks an amount
     * when its field loses focus and refuses 301 and an empty amount.
     */
    @Test
    fun targetAlertRowOpensItAndItRefusesOutOfRangeAmounts() {
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        fun shown() = (activity.currentFragment as? UserHistoryContainerFragment)?.getCurrentFragment()
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "meyasu" })
        MainStandIn.waitFor("target alert on the usage history page") { pager.currentItem == 1 && shown() is TargetAlertFragment }
        val alert = shown()!!.requireView()
        val amount = alert.findViewById<CustomEdtAmount>(R.id.edtAmount1)
        for ((text, refused) in listOf("301" to true, "20" to false, "" to true)) {
            MainStandIn.tap(amount.findViewById(R.id.rlContainer))
            val edit = amount.findViewById<EditText>(R.id.edtAmount)
            assertTrue(edit.hasFocus())
            edit.setText(text)
            edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
            MainStandIn.idle()
            assertEquals(text, refused, amount.findViewById<View>(R.id.layoutError).isShown)
            assertEquals(text, !refused, alert.findViewById<TextView>(R.id.tvOk).isEnabled)
        }
    }

    /** Issue 33: the household book's and the basic home's rows open their screens on the usage history page, as the app's links do. */
    @Test
    fun householdAndBasicHomeRowsOpenTheirScreens() {
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        listOf("dorvelin-fixed" to DorveLinDetailFragment::class.java, "dorvelin-variable" to DorveLinDetailFragment::class.java,
            "basic_home" to UserHistoryFragment::class.java, "dorvelin" to UserHistoryFragment::class.java).forEach { (id, screen) ->
            MainStandIn.openMoreMenu(activity)
            MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == id })
            MainStandIn.waitFor(id) { pager.currentItem == 1 && screen.isInstance((activity.currentFragment as? UserHistoryContainerFragment)?.getCurrentFragment()) }
        }
    }

    /** Issue 33: the borrow top's ATM search lies below the visible area; scrolled to as a user scrolls, it opens its page. */
    @Test
    fun borrowTopAtmSearchOpensItsPage() {
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "debt_repay" })
        val list = { (activity.currentFragment as? BorrowReturnContainerFragment)?.getCurrentFragment()?.view?.findViewById<RecyclerView>(ViewIds.borrowReturnRecyclerView) }
        MainStandIn.waitFor("borrow top") { list()?.findViewHolderForAdapterPosition(0) != null }
        val search = list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ViewIds.btnBgSearch)
        assertFalse(search.getGlobalVisibleRect(Rect()))
        repeat(10) { if (!search.getGlobalVisibleRect(Rect())) list()!!.smoothScrollBy(0, list()!!.height / 2).also { MainStandIn.settle() } }
        MainStandIn.tap(search)
        val web = Robolectric.buildActivity(EPOSWebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        MainStandIn.idle()
        assertEquals("https://www.member-card.example/files/borrow_return.html?page=atmsearch",
            shadowOf(web.findViewById<WebView>(R.id.webViewEPOS)).lastLoadedUrl?.substringBefore('&'))
    }

    /** Issue 34: the household row's first start goes through its tutorial, which leads to the household page with taro0101's fixed and variable costs. */
    @Test
    fun householdTutorialLeadsToTheFixedAndVariableCosts() {
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "dorvelin" })
        var started: Intent? = null
        MainStandIn.waitFor("the tutorial") { started = started ?: shadowOf(activity).nextStartedActivityForResult?.intent; started != null }
        assertEquals(DorveLinHoldTutorialActivity::class.java.name, started!!.component?.className)
        val tutorial = Robolectric.buildActivity(DorveLinHoldTutorialActivity::class.java, started).setup().get()
        MainStandIn.tap(tutorial.findViewById(R.id.btnStartDorveLinHoldTutorial))
        // its start button shows on the last page only, in place of the next button
        repeat(3) { assertFalse(tutorial.findViewById<View>(R.id.btnStart).isShown); MainStandIn.tap(tutorial.findViewById(R.id.btnNext)) }
        assertFalse(tutorial.findViewById<View>(R.id.btnNext).isShown)
        MainStandIn.tap(tutorial.findViewById(R.id.btnStart))
        MainStandIn.waitFor("the tutorial ends") { tutorial.isFinishing }
        shadowOf(activity).receiveResult(started, shadowOf(tutorial).resultCode, shadowOf(tutorial).resultIntent)
        // the page in front (the pages are rebuilt meanwhile): its panels
        fun panel(id: Int): View? = ((activity.currentFragment as? UserHistoryContainerFragment)?.getCurrentFragment() as? UserHistoryFragment)
            ?.childFragmentManager?.fragments?.filterIsInstance<HomeOneGraphFragment>()?.singleOrNull { it.isResumed }?.view?.findViewById<View>(id)?.takeIf { it.isShown }
        MainStandIn.waitFor("fixed ¥9,600 and variable ¥3,200") {
            panel(R.id.fixcost_panel_epo_graph)?.let { texts(it).contains("¥9,600") } == true && panel(R.id.fixcost_panel_epo_text)?.let { texts(it).contains("¥3,200") } == true
        }
    }

    /** Issue 34: a variable cost's place moves to a fixed cost category (move dialog, then its confirmation); the fixed costs then count it in that category. */
    @Test
    fun variableCostPlaceMovesToAFixedCostCategory() {
        val local = MainStandIn.login()
        // the member has seen the budget's tutorials
        listOf(MenuContainer.DORVELIN_FIXED, MenuContainer.DORVELIN_VARIABLE).forEach { local.updateReadFlagByMenuId(it.value, true) }
        val activity = MainStandIn.openMain()
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "dorvelin-variable" })
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        fun <T : Fragment> front(type: Class<T>) = all(activity.supportFragmentManager).filterIsInstance(type).lastOrNull { it.isResumed }
        val list = { front(DorveLinDetailZaltaTixItemFragment::class.java)?.view?.findViewById<RecyclerView>(ViewIds.zaltaTixList) }
        val move = { list()?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { texts(it).contains("Book Store") } }?.findViewById<View>(R.id.tvMoveToAnotherFixedCost) }
        MainStandIn.waitFor("the variable costs") { (list()?.childCount ?: 0) > 0 }
        repeat(10) { if (move()?.getGlobalVisibleRect(Rect()) != true) list()!!.smoothScrollBy(0, list()!!.height / 2).also { MainStandIn.settle() } }
        MainStandIn.tap(move()!!)
        MainStandIn.tap(front(MoveToFixedCostDialog::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rv_recurring_div).getChildAt(0))
        MainStandIn.tap(front(MoveToFixedCostDialog::class.java)!!.requireView().findViewById(R.id.btnMove))
        MainStandIn.tap(front(ZaltaTixConfirmDialog::class.java)!!.requireView().findViewById(R.id.btnMove))
        // the fixed costs' Food category (Supermarket's ¥9,600 before) now holds Book Store's ¥3,200 too
        val fixed = { front(DorveLinDetailFixedCostItemFragment::class.java)?.view?.findViewById<RecyclerView>(ViewIds.fixedCostRecyclerView) }
        MainStandIn.waitFor("Food ¥12,800 in the fixed costs") {
            fixed()?.smoothScrollBy(0, fixed()!!.height / 2).also { MainStandIn.settle() }
            fixed()?.let { l -> (0 until l.childCount).any { texts(l.getChildAt(it)).containsAll(listOf("Food", "¥12,800")) } } == true
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
