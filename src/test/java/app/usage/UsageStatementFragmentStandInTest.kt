package app.usage

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import app.home.usage.HomePresenter
import com.contrarywind.view.WheelView
import io.reactivex.plugins.RxJavaPlugins
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.thismonth.HomeOneGraphFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement.UsageStatementFilterDialog
import jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement.UsageStatementFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement.UsageStatementItemFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.ApiStandInRule
import java.time.Duration

/** Statements by month: the statement pager on a past month's page, and its filter dialog; each month's Detail from the usage tab. */
@RunWith(RobolectricTestRunner::class)
class UsageStatementFragmentStandInTest {

    @Test
    @Config(qualifiers = "w411dp-h4000dp") // tall enough for every row of the statement
    fun pastMonthStatementListsItsUsesAndTheFilterDialogSwitchesThem() {
        ApiStandInRule.prepare()
        val local = ApiStandInRule.login("hanako0202", "Hanako2026pass")
        val login = local.getLoginInfo()
        val home = HomePresenter(EposRepository(), local, DorveLinHoldRepository())
        home.fetchHomeAcquisitionInfo(local.deviceUUID, login.sessionId!!).blockingGet()

        // The pager as the history screen opens it, on the first (past, 2026/12/04) statement.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val pager = UsageStatementFragment.newInstance(0, home.getUsageStatements())
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, pager).commitNow()
        val page = { pager.childFragmentManager.fragments.filterIsInstance<UsageStatementItemFragment>().first() }
        val list = { page().requireView().findViewById<RecyclerView>(R.id.rv_statement) }
        waitFor { texts(list()).contains("Hotel") }
        assertEquals("12/4", pager.requireView().findViewById<TextView>(R.id.tvDate).text.toString())
        assertTrue(texts(list()).containsAll(listOf("¥33,000", "Restaurant", "¥25,000", "¥8,000", "ショッピング")))
        MainStandIn.assertNoPlaceholders(list())

        // The filter row opens the picker; choosing cashing leaves no shopping use listed.
        MainStandIn.tap(list().findViewById(ViewIds.llFilter))
        val dialog = page().childFragmentManager.fragments.filterIsInstance<UsageStatementFilterDialog>().single().dialog!!
        dialog.findViewById<WheelView>(ViewIds.wheelView).currentItem = 1
        MainStandIn.tap(dialog.findViewById(ViewIds.tvPickerOk))
        waitFor { !texts(list()).contains("Hotel") }
        assertFalse(texts(list()).contains("Restaurant"))
        assertTrue(texts(list()).contains("キャッシング"))
    }

    /** From the usage tab at the default size: each month page shows its total; this month's Detail, then the previous month's, reached with the back arrow; the next month's page. */
    @Test
    fun eachMonthPageShowsItsTotalAndItsDetailListsItsOwnUses() {
        MainStandIn.prepare()
        MainStandIn.login("hanako0202", "Hanako2026pass")
        val activity = MainStandIn.openMain()
        MainStandIn.tapTab(activity, 1)
        val history = { (activity.currentFragment as UserHistoryContainerFragment).getCurrentFragment() as? UserHistoryFragment }
        // the pager's page in front, once it is on screen
        fun month(): View? = history()?.childFragmentManager?.fragments?.filterIsInstance<HomeOneGraphFragment>()
            ?.singleOrNull { it.isResumed }?.view?.takeIf { it.getGlobalVisibleRect(Rect()) }
        MainStandIn.waitFor("this month") { month() != null }
        assertEquals("¥56,400", total(month()!!))
        MainStandIn.assertNoPlaceholders(month()!!)
        assertEquals(listOf("Department Store", "Cafe"), uses(activity, month()!!))

        // The pager's move runs in the frames the screen draws: the test draws them until it ends.
        fun move(arrow: Int, what: String) {
            MainStandIn.tap(history()!!.requireView().findViewById(arrow))
            MainStandIn.drawFramesUntil(activity, what) { !history()!!.isUserScrolling() && month() != null }
        }
        move(R.id.imgBack, "the previous month on screen")
        assertEquals("¥33,000", total(month()!!))
        MainStandIn.assertNoPlaceholders(month()!!)
        assertEquals(listOf("Hotel", "Restaurant"), uses(activity, month()!!))
        move(R.id.imgNext, "this month again")
        move(R.id.imgNext, "the next month on screen")
        assertEquals("¥21,000", total(month()!!))
        MainStandIn.assertNoPlaceholders(month()!!)
    }

    /** jiro0303's statement schedules two payments only: the usage tab shows this month's total, and no answer's handler throws. */
    @Test
    fun usageTabOfAMemberWithTwoScheduledPayments() {
        MainStandIn.prepare()
        MainStandIn.login("jiro0303", "Jiro2026pass")
        val activity = MainStandIn.openMain()
        // an answer's handler that throws on the main thread ends in Rx's error handler: the app would crash
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it }
        MainStandIn.tapTab(activity, 1)
        val history = { (activity.currentFragment as UserHistoryContainerFragment).getCurrentFragment() as? UserHistoryFragment }
        fun month(): View? = history()?.childFragmentManager?.fragments?.filterIsInstance<HomeOneGraphFragment>()
            ?.singleOrNull { it.isResumed }?.view?.takeIf { it.getGlobalVisibleRect(Rect()) }
        MainStandIn.waitFor("this month") { month() != null }
        MainStandIn.settle()
        RxJavaPlugins.setErrorHandler(null)
        assertEquals("¥5,000", total(month()!!))
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** The month's total, shown on screen with a size. */
    private fun total(month: View): String? =
        month.findViewById<TextView>(R.id.total_temp_amount_text).takeIf { it.isShown && it.getGlobalVisibleRect(Rect()) }?.text?.toString()

    /** Taps the month's Detail, reads the shops of its statement scrolled through as a user does, and goes back. */
    private fun uses(activity: MainActivity, month: View): List<String> {
        MainStandIn.tap(month.findViewById(R.id.tvDetail))
        val container = activity.currentFragment as UserHistoryContainerFragment
        MainStandIn.waitFor("statement") { container.getCurrentFragment() is UsageStatementFragment }
        val statement = container.getCurrentFragment() as UsageStatementFragment
        val list = { statement.childFragmentManager.fragments.filterIsInstance<UsageStatementItemFragment>().single { it.isResumed }.requireView().findViewById<RecyclerView>(R.id.rv_statement) }
        MainStandIn.waitFor("its rows") { (list().adapter?.itemCount ?: 0) > 0 }
        val placeholders = mutableSetOf<String>()
        val seen = (0 until list().adapter!!.itemCount).flatMap { list().scrollToPosition(it); MainStandIn.settle(); placeholders += MainStandIn.placeholders(list()); texts(list()) }
        assertEquals("placeholder names in the statement", emptySet<String>(), placeholders)
        MainStandIn.tap(statement.requireView().findViewById(R.id.imgBack))
        return listOf("Hotel", "Restaurant", "Department Store", "Cafe", "Airline", "Furniture Store").filter { it in seen }
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(25)
        }
        assertTrue(condition())
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }
}
