package jp.co.minetro.epossupportapp.ui.main

import android.app.Activity
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost.tutorial.FixedCostTutorialDialog
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix.dialog.tutorial.ZaltaTixTutorialDialog
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.completetutorial.FixedCostTutorialCompleteActivity
import androidx.core.widget.NestedScrollView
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
import io.reactivex.plugins.RxJavaPlugins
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

/** Footer tabs and the more-menu sheet, each item opening what the code routes it to. */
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
     * The target alert's row opens it on the usage history page, as the app's links do; it checks an amount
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
            // only the current error shows: the message of 301 goes once 20 is typed
            assertEquals(text, refused, amount.findViewById<View>(R.id.txtError).isShown)
            assertEquals(text, !refused, alert.findViewById<TextView>(R.id.tvOk).isEnabled)
        }
    }

    /**
     * Once the usage tab has been seen, the household book's, the basic home's and (from the
     * home tab) the target alert's rows each open their screen once on the usage history page, as the app's links do,
     * and nothing crashes; the household row's first start opens its tutorial.
     */
    @Test
    fun householdAndBasicHomeRowsOpenTheirScreensOnceAfterTheUsageTab() {
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        val opened = mutableListOf<Fragment>()
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: android.os.Bundle?) { opened += f }
        }, true)
        // an answer's handler that throws on the main thread ends in Rx's error handler: the app would crash
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it }
        val shown = { (activity.currentFragment as? UserHistoryContainerFragment)?.getCurrentFragment() }
        MainStandIn.tapTab(activity, 1)
        MainStandIn.waitFor("usage tab") { shown() is UserHistoryFragment }
        listOf("dorvelin-fixed" to DorveLinDetailFragment::class.java, "dorvelin-variable" to DorveLinDetailFragment::class.java,
            "basic_home" to UserHistoryFragment::class.java, "dorvelin" to UserHistoryFragment::class.java,
            "home tab, meyasu" to TargetAlertFragment::class.java).forEach { (row, screen) ->
            if (row.startsWith("home tab")) MainStandIn.tapTab(activity, 0)
            MainStandIn.openMoreMenu(activity)
            opened.clear()
            MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == row.substringAfter(", ") })
            MainStandIn.waitFor(row) { pager.currentItem == 1 && screen.isInstance(shown()) && shown() in opened }
            MainStandIn.settle()
            assertEquals(row, listOf(shown()), opened.filter { screen.isInstance(it) })
            if (row == "dorvelin") assertEquals(DorveLinHoldTutorialActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        }
        RxJavaPlugins.setErrorHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** The borrow top's ATM search, scrolled to as a user scrolls, opens its page. */
    @Test
    fun borrowTopAtmSearchOpensItsPage() {
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "debt_repay" })
        val list = { (activity.currentFragment as? BorrowReturnContainerFragment)?.getCurrentFragment()?.view?.findViewById<RecyclerView>(ViewIds.borrowReturnRecyclerView) }
        MainStandIn.waitFor("borrow top") { list()?.findViewHolderForAdapterPosition(0) != null }
        val search = list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(ViewIds.btnBgSearch)
        repeat(10) { if (!search.getGlobalVisibleRect(Rect())) list()!!.smoothScrollBy(0, list()!!.height / 2).also { MainStandIn.settle() } }
        MainStandIn.tap(search)
        val web = Robolectric.buildActivity(EPOSWebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        MainStandIn.idle()
        assertEquals("https://www.member-card.example/files/borrow_return.html?page=atmsearch",
            shadowOf(web.findViewById<WebView>(R.id.webViewEPOS)).lastLoadedUrl?.substringBefore('&'))
    }

    /**
     * From this month's page of the usage tab a new member taps the household tab and reads its
     * tutorial, then sees taro0101's variable ¥3,200 and (scrolled down) fixed ¥9,600; the variable costs' panel opens
     * their list through its tutorial and completion, and Book Store moves to the fixed costs' Food (¥12,800).
     */
    @Test
    fun householdTabLeadsThroughItsTutorialsToTheCostsAndAPlaceMovesToFood() {
        val activity = confirmBookStoresMoveToFood()
        MainStandIn.tap(front(activity, ZaltaTixConfirmDialog::class.java)!!.requireView().findViewById(R.id.btnMove))
        // the fixed costs follow, through their own tutorial and completion: Food (Supermarket's ¥9,600 before) holds Book Store's ¥3,200 too
        readCostsTutorial(activity, FixedCostTutorialDialog::class.java, 4)
        waitForRow(activity, DorveLinDetailFixedCostItemFragment::class.java, ViewIds.fixedCostRecyclerView, "Food", "¥12,800")
    }

    /** The phone turned while Book Store's move is on its way (its confirm dialog's view goes with the screen): the answer crashes nothing. */
    @Test
    fun aMoveAnsweredAfterThePhoneTurnedCrashesNothing() {
        // a fresh stand-in: Book Store is a variable cost again (another case moves it to Food for good)
        ApiStandInRule.stop()
        ApiStandInRule.start()
        MainStandIn.prepare()
        val activity = confirmBookStoresMoveToFood()
        // an answer's handler that throws on the main thread ends in Rx's error handler: the app would crash
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it }
        MainStandIn.turnPhoneWhileAnswersAreOnTheirWay {
            MainStandIn.tap(front(activity, ZaltaTixConfirmDialog::class.java)!!.requireView().findViewById(R.id.btnMove))
        }
        ApiStandInRule.idleUntil()
        RxJavaPlugins.setErrorHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /**
     * From this month's page of the usage tab a new member taps the household tab and reads its tutorial, then sees taro0101's
     * variable ¥3,200 and (scrolled down) fixed ¥9,600; the variable costs' panel opens their list through its tutorial and
     * completion, and Book Store's move to the fixed costs' Food leaves its confirm dialog in front.
     */
    private fun confirmBookStoresMoveToFood(): MainActivity {
        val activity = openHousehold()
        MainStandIn.waitFor("fixed ¥9,600") { panel(activity, R.id.fixcost_panel_epo_graph, "¥9,600") != null }
        MainStandIn.waitFor("variable ¥3,200") { panel(activity, R.id.fixcost_panel_epo_text, "¥3,200") != null }
        MainStandIn.tap(panel(activity, R.id.fixcost_panel_epo_text, "¥3,200")!!)
        readCostsTutorial(activity, ZaltaTixTutorialDialog::class.java, 5)
        val list = { front(activity, DorveLinDetailZaltaTixItemFragment::class.java)?.view?.findViewById<RecyclerView>(ViewIds.zaltaTixList) }
        val move = { list()?.let { l -> (0 until l.childCount).map { l.getChildAt(it) }.firstOrNull { texts(it).contains("Book Store") } }?.findViewById<View>(R.id.tvMoveToAnotherFixedCost) }
        MainStandIn.waitFor("the variable costs") { (list()?.childCount ?: 0) > 0 }
        repeat(10) { if (move()?.getGlobalVisibleRect(Rect()) != true) list()!!.smoothScrollBy(0, list()!!.height / 2).also { MainStandIn.settle() } }
        MainStandIn.tap(move()!!)
        MainStandIn.tap(front(activity, MoveToFixedCostDialog::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rv_recurring_div).getChildAt(0))
        MainStandIn.tap(front(activity, MoveToFixedCostDialog::class.java)!!.requireView().findViewById(R.id.btnMove))
        return activity
    }

    /**
     * hanako0202, with the usage tab open, taps the household row: after its tutorial her household page shows
     * her variable ¥42,000 and fixed ¥14,400, and each panel opens its list (through its tutorial and completion).
     */
    @Test
    fun householdRowWithTheUsageTabOpenShowsHanakosCostsAndLists() {
        val local = MainStandIn.login("hanako0202", "Hanako2026pass")
        val activity = MainStandIn.openMain()
        MainStandIn.tapTab(activity, 1)
        MainStandIn.waitFor("this month") { month(activity) != null }
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "dorvelin" })
        readHouseholdTutorial(activity)
        MainStandIn.waitFor("fixed ¥14,400") { panel(activity, R.id.fixcost_panel_epo_graph, "¥14,400") != null }
        MainStandIn.tap(panel(activity, R.id.fixcost_panel_epo_graph, "¥14,400")!!)
        readCostsTutorial(activity, FixedCostTutorialDialog::class.java, 4)
        waitForRow(activity, DorveLinDetailFixedCostItemFragment::class.java, ViewIds.fixedCostRecyclerView, "Food", "¥14,400")
        activity.onBackPressedDispatcher.onBackPressed()
        MainStandIn.waitFor("variable ¥42,000") { panel(activity, R.id.fixcost_panel_epo_text, "¥42,000") != null }
        MainStandIn.tap(panel(activity, R.id.fixcost_panel_epo_text, "¥42,000")!!)
        readCostsTutorial(activity, ZaltaTixTutorialDialog::class.java, 5)
        waitForRow(activity, DorveLinDetailZaltaTixItemFragment::class.java, ViewIds.zaltaTixList, "Department Store", "¥42,000")
    }

    /**
     * Once both tabs are loaded, a tab switch rebinds the pages in place, and the earlier payments' page, with
     * no uses on either tab, shows its empty message alone, without the chart's container.
     */
    @Test
    fun aTabSwitchShowsTheEarlierPaymentsEmptyMessageAlone() {
        val activity = openHousehold()
        fun shown(id: Int) = page(activity)!!.findViewById<View>(id).isShown
        MainStandIn.waitFor("the household page") { month(activity)?.findViewById<View>(R.id.fixcost_panel_epo_text)?.isShown == true }
        MainStandIn.tap(page(activity)!!.findViewById(R.id.tvBasicDetail))
        MainStandIn.waitFor("the basic page") { month(activity)?.findViewById<View>(R.id.rlOneGraphContainer)?.isShown == true }
        MainStandIn.tap(page(activity)!!.findViewById(R.id.tvEpoHousehold))
        turn(activity, R.id.imgBack, 2)
        MainStandIn.tap(page(activity)!!.findViewById(R.id.tvBasicDetail))
        MainStandIn.waitFor("the earlier payments' empty message") { shown(R.id.tvHomeEmptyData) }
        assertFalse(shown(R.id.rlEpoHomeContainer))
    }

    /**
     * The next payments' household chart, once the pager has dropped its page (the user paged back to the
     * previous payment, whose page announces the last column), keeps the first column it showed.
     */
    @Test
    fun aDroppedHouseholdChartKeepsItsColumnWhenALaterPageAnnouncesAnother() {
        val activity = openHousehold()
        MainStandIn.waitFor("the household page") { month(activity)?.findViewById<View>(R.id.fixcost_panel_epo_text)?.isShown == true }
        turn(activity, R.id.imgNext, 2)
        val chart = page(activity)!!.findViewById<View>(R.id.epoFourColumn)
        val first = chart.findViewById<View>(R.id.rlEpoHomeFiveMonthAgo)
        MainStandIn.waitFor("the next payments' chart on its first column") { chart.isShown && first.isSelected }
        turn(activity, R.id.imgBack, 3)
        MainStandIn.settle()
        assertFalse(chart.isAttachedToWindow)
        assertTrue("the dropped chart still on its first column", first.isSelected)
    }

    /** taro0101's usage tab: this month's page switched to the household tab, whose tutorial is read. */
    private fun openHousehold(): MainActivity {
        MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.tapTab(activity, 1)
        MainStandIn.waitFor("this month") { month(activity) != null }
        MainStandIn.tap(month(activity)!!.findViewById(R.id.tvEpoHousehold))
        readHouseholdTutorial(activity)
        return activity
    }

    private fun history(activity: MainActivity) = (activity.currentFragment as UserHistoryContainerFragment).getCurrentFragment() as? UserHistoryFragment

    /** The usage pager's page in front, once it is on screen. */
    private fun page(activity: MainActivity): View? =
        history(activity)?.childFragmentManager?.fragments?.singleOrNull { it.isResumed }?.view?.takeIf { it.getGlobalVisibleRect(Rect()) }

    /** Taps the usage pager's [arrow] [pages] times, each time until the page has come to rest on screen. */
    private fun turn(activity: MainActivity, arrow: Int, pages: Int) = repeat(pages) {
        MainStandIn.tap(history(activity)!!.requireView().findViewById(arrow))
        MainStandIn.drawFramesUntil(activity, "a page turned") { !history(activity)!!.isUserScrolling() && page(activity) != null }
    }

    /** The usage tab's month page in front, once it is on screen. */
    private fun month(activity: MainActivity): View? = ((activity.currentFragment as? UserHistoryContainerFragment)?.getCurrentFragment() as? UserHistoryFragment)
        ?.childFragmentManager?.fragments?.filterIsInstance<HomeOneGraphFragment>()?.singleOrNull { it.isResumed }?.view?.takeIf { it.getGlobalVisibleRect(Rect()) }

    /** The household panel [id] of the month page in front, once it shows [amount], scrolled to as a user scrolls. */
    private fun panel(activity: MainActivity, id: Int, amount: String): View? =
        month(activity)?.findViewById<View>(id)?.takeIf { it.isShown && amount in texts(it) }?.also { p ->
            var y = 0; var v: View = p
            while (v !is NestedScrollView) { y += v.top; v = v.parent as View }
            v.scrollTo(0, y); MainStandIn.idle()
        }?.takeIf { it.getGlobalVisibleRect(Rect()) }

    private fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    private fun <T : Fragment> front(activity: MainActivity, type: Class<T>) = all(activity.supportFragmentManager).filterIsInstance(type).lastOrNull { it.isResumed }

    /** The household budget's tutorial, started by the usage page: read to its start button, which shows on the last page only. */
    private fun readHouseholdTutorial(activity: MainActivity) {
        val tutorial = started(activity, DorveLinHoldTutorialActivity::class.java)
        MainStandIn.tap(tutorial.findViewById(R.id.btnStartDorveLinHoldTutorial))
        repeat(3) { assertFalse(tutorial.findViewById<View>(R.id.btnStart).isShown); MainStandIn.tap(tutorial.findViewById(R.id.btnNext)) }
        assertFalse(tutorial.findViewById<View>(R.id.btnNext).isShown)
        MainStandIn.tap(tutorial.findViewById(R.id.btnStart))
        finished(activity, tutorial)
    }

    /** A cost list's first-visit tutorial dialog, read through its [pages], and the completion screen that its last Next opens. */
    private fun readCostsTutorial(activity: MainActivity, dialog: Class<out Fragment>, pages: Int) {
        MainStandIn.waitFor(dialog.simpleName) { front(activity, dialog) != null }
        repeat(pages) { MainStandIn.tap(front(activity, dialog)!!.requireView().findViewById(R.id.tvNext)) }
        val complete = started(activity, FixedCostTutorialCompleteActivity::class.java)
        MainStandIn.tap(complete.findViewById(R.id.tvNext))
        finished(activity, complete)
    }

    /** Scrolls the list [listId] of the [page] in front as a user scrolls until a row shows [texts]. */
    private fun waitForRow(activity: MainActivity, page: Class<out Fragment>, listId: Int, vararg texts: String) {
        val list = { front(activity, page)?.view?.findViewById<RecyclerView>(listId) }
        MainStandIn.waitFor(texts.joinToString()) {
            list()?.smoothScrollBy(0, list()!!.height / 2).also { MainStandIn.settle() }
            list()?.let { l -> (0 until l.childCount).any { texts(l.getChildAt(it)).containsAll(texts.toList()) } } == true
        }
        assertEquals("placeholder names in the list", emptyList<String>(), MainStandIn.placeholders(list()!!))
    }

    /** The screen that [activity] has just started for a result, started as Robolectric starts it. */
    private fun <T : Activity> started(activity: Activity, type: Class<T>): T {
        var started: Intent? = null
        MainStandIn.waitFor(type.simpleName) { started = started ?: shadowOf(activity).nextStartedActivityForResult?.intent; started != null }
        assertEquals(type.name, started!!.component?.className)
        return Robolectric.buildActivity(type, started).setup().get().also { startedIntent[it] = started!! }
    }

    private val startedIntent = mutableMapOf<Activity, Intent>()

    /** Waits until [screen] ends and hands its result to [activity], as the system does. */
    private fun finished(activity: Activity, screen: Activity) {
        MainStandIn.waitFor("${screen.javaClass.simpleName} ends") { screen.isFinishing }
        shadowOf(activity).receiveResult(startedIntent[screen], shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
