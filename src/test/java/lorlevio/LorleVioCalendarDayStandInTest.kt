package lorlevio

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.attrs.ViewIds
import app.util.PermissionChecker
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import app.alvoro.LorleVioListViewModel
import app.calendar.CalendarModel
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.calendar.LorlevioCalendarFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.list.EpoListAllFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.commentediting.CommentEditingActivity
import jp.co.minetro.epossupportapp.ui.main.lorlevio.edit.LorlevioEditDialogFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorOneButtonFragment
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.GoogleRepository
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.YearMonth
import quest.StandInSession
import io.reactivex.plugins.RxJavaPlugins
import standin.ApiStandInRule
import settings.SettingsStandIn

/** The photo diary's list tab and a calendar day: their entries come from the stand-in, each once (a day's own), with shops and comments. */
@RunWith(RobolectricTestRunner::class)
class LorleVioCalendarDayStandInTest {

    @Test
    fun dayListsTheDiaryEntriesOfTheStandIn() {
        val local = StandInSession.login(ApplicationProvider.getApplicationContext())
        val presenter = LorleVioPresenter(EposRepository(), local)
        presenter.date = "20261203"
        val loading = presenter.loadingSubject.test()

        val response = presenter.getLorleVioDetailForOneDay(local.getDeviceUUID(), local.getLoginInfo().sessionId!!, "20261203", "0")
            .blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        val items = presenter.buildDateEvents(response).blockingGet().map { it as LorleVioDetailInfo }

        assertEquals(listOf("Book Store"), items.map { it.usagePlace })
        assertEquals(listOf("A good book"), items[0].comments?.map { it.comment })
        assertEquals("1", items[0].heartFlag)
        loading.awaitCount(2).assertValues(true, false)

        val list = LorleVioListViewModel(EposRepository(), local)
        list.getLorleVioDetail(local.getDeviceUUID(), local.getLoginInfo().sessionId!!, "20261217", "1", "0").blockingGet()
        assertEquals(listOf("R0002", "R0001"), list.lorleVioList.map { it.recNumber })
    }

    /** The diary tab's calendar marks taro0101's diary days (Dec 3 with its heart), and a tapped day opens that day's entry. */
    @Test
    fun calendarMarksTheDiaryDaysAndATappedDayOpensIt() {
        val (main, calendar) = openCalendar()
        fun mark(day: String, id: Int) = cell(calendar, day).findViewById<View>(id).visibility == View.VISIBLE
        MainStandIn.waitFor("Dec 3 marked") { mark("3", ViewIds.imgLorlevioRightSide) }
        assertTrue(mark("10", ViewIds.imgLorlevio))
        assertFalse(mark("11", ViewIds.imgLorlevio))

        MainStandIn.tap(cell(calendar, "10"))
        val entries = SettingsStandIn.find(main, LorlevioFragment::class.java)!!.requireView().findViewById<View>(R.id.rvDetailInfo)
        fun shows(text: String) = SettingsStandIn.views(entries).any { (it as? TextView)?.text?.toString() == text }
        MainStandIn.waitFor("Dec 10's entry") { shows("Supermarket") }
        assertFalse(shows("Book Store"))
        // its row shows only what the day's row sets: the wallet division, its links, the shop and the amount, on screen
        val shop = SettingsStandIn.views(entries).first { (it as? TextView)?.text?.toString() == "Supermarket" }
        repeat(40) { if (!shop.getGlobalVisibleRect(Rect())) { entries.scrollBy(0, 40); MainStandIn.idle() } }
        assertTrue(shop.isShown && shop.getGlobalVisibleRect(Rect()))
        assertEquals(listOf(main.getString(R.string.titleWalletDivisionOneAndFour), "Register image", "Edit comment", "Supermarket", main.getString(R.string.homeAmountWithUnitText, "9,600")), rowTexts(shop))
        // Dec 11, a day of no entry, lists none: the day's empty text shows instead
        MainStandIn.tap(cell(calendar, "11"))
        val none = SettingsStandIn.find(main, LorlevioFragment::class.java)!!.requireView().findViewById<View>(R.id.tvDetailInfoEmpty)
        MainStandIn.waitFor("Dec 11's answer") { none.isShown || entries.isShown }
        assertTrue("Dec 11 lists none", none.isShown && !entries.isShown)
    }

    /** taro0101's December sale (Dec 4 to 8) runs as a bar under its days, labelled on its first day; a tapped day of it lists the sale alone. */
    @Test
    fun saleDaysShowTheSalesBarAndATappedOneListsTheSale() {
        val (main, calendar) = openCalendar()
        fun label(day: String) = cell(calendar, day).findViewById<TextView>(ViewIds.tvSalesInfo)
        MainStandIn.waitFor("the sale's first day labelled") { label("4").visibility == View.VISIBLE }
        assertEquals(main.getString(R.string.salesDateText), label("4").text.toString())
        assertTrue(label("4").isShown && label("4").getGlobalVisibleRect(Rect()))
        assertEquals(listOf(true, true, true, true), listOf("5", "6", "7", "8").map { label(it).isShown && label(it).text.isNullOrEmpty() })
        assertFalse(label("3").isShown || label("9").isShown)

        MainStandIn.tap(cell(calendar, "6"))
        val entries = SettingsStandIn.find(main, LorlevioFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.rvDetailInfo)
        MainStandIn.waitFor("Dec 6's sale") { SettingsStandIn.views(entries).any { (it as? TextView)?.text?.toString() == "Winter sale" } }
        assertEquals(1, entries.adapter!!.itemCount)
    }

    /**
     * The calendar's load range: a pull to refresh moves it back two months (this month N: N-2..N-1); when that load
     * fails, it moves on again by two, to N..N+1, and a second pull moves it back to N-2..N-1.
     */
    @Test
    fun rangeMovedOnAfterAFailedLoadRunsForward() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val model = CalendarModel(LocalRepository(context), EposRepository(), GoogleRepository(context.contentResolver))
        val now = YearMonth.now()
        model.clearPermissionRequest()
        model.resetSelection()
        assertEquals(now to now.plusMonths(1), model.getCalendarFlow() to model.getEndMonth())
        model.clearPermissionRequest()
        assertEquals(now.minusMonths(2) to now.minusMonths(1), model.getCalendarFlow() to model.getEndMonth())
    }

    /** The shown texts of the list row that holds [view] (the row a RecyclerView holds). */
    private fun rowTexts(view: View): List<String> = generateSequence(view) { it.parent as? View }.first { it.parent is RecyclerView }
        .let { row -> SettingsStandIn.views(row).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() }.map { it.text.toString() }.toList() }

    /** A day's entry with a comment opens the comment editor; one over the master's 60 bytes gets the alert, "Veg and rice" is saved and read back. */
    @Test
    fun commentOverTheMasterMaximumIsRefusedAndAShortOneSaved() {
        val (main, calendar) = openCalendar()
        MainStandIn.waitFor("Dec 3 marked") { cell(calendar, "3").findViewById<View>(ViewIds.imgLorlevioRightSide).visibility == View.VISIBLE }
        MainStandIn.tap(cell(calendar, "3"))
        val entries = SettingsStandIn.find(main, LorlevioFragment::class.java)!!.requireView().findViewById<View>(R.id.rvDetailInfo)
        fun shows(text: String) = SettingsStandIn.views(entries).any { (it as? TextView)?.text?.toString() == text }
        MainStandIn.waitFor("Dec 3's entry") { shows("A good book") }
        val edit = SettingsStandIn.views(entries).first { it.id == R.id.tvEditComment }
        // the row's edit link lies below the fold: the user scrolls the day's list to it
        repeat(40) { if (!edit.getGlobalVisibleRect(Rect())) { entries.scrollBy(0, 40); MainStandIn.idle() } }
        MainStandIn.tap(edit)
        MainStandIn.waitFor("edit dialog") { SettingsStandIn.find(main, LorlevioEditDialogFragment::class.java)?.view != null }
        MainStandIn.tap(SettingsStandIn.find(main, LorlevioEditDialogFragment::class.java)!!.requireView().findViewById(R.id.tvEdit))
        val opened = shadowOf(main).nextStartedActivityForResult
        MainStandIn.main.pause().stop()
        val editor = Robolectric.buildActivity(CommentEditingActivity::class.java, opened.intent).setup().get()
        val field = editor.findViewById<EditText>(R.id.etCommentEditing)
        fun done(text: String) { field.setText(text); MainStandIn.tap(editor.findViewById(R.id.tvCommentEditingToolbarDone)) }
        done("x".repeat(61))
        val alert = SettingsStandIn.find(editor, DialogCommonErrorOneButtonFragment::class.java)
        assertEquals(editor.getString(R.string.lorlevioAlertCommentOverMaxSize, "60"), alert?.requireArguments()?.getString("KEY_MESSAGE_ERROR"))
        MainStandIn.tap(alert!!.requireView().findViewById(R.id.tvBelow))
        done("Veg and rice")
        MainStandIn.waitFor("saved") { shadowOf(editor).resultCode == Activity.RESULT_OK }
        // back on the diary (the editor opened with a scene transition, which holds the diary's layout until it resumes):
        // the entry shows the comment, and again when the day is tapped anew (read from the stand-in)
        MainStandIn.main.restart()
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null)
        MainStandIn.main.resume()
        MainStandIn.waitFor("comment shown") { shows("Veg and rice") }
        MainStandIn.tap(cell(calendar, "10"))
        MainStandIn.waitFor("Dec 10's entry") { shows("Supermarket") }
        MainStandIn.tap(cell(calendar, "3"))
        MainStandIn.waitFor("comment read back") { shows("Veg and rice") }
        assertFalse(shows("A good book"))
    }

    /** The list tab pages on to an entry over half a year old; the banner after it tells (on a tap) that such entries can't be edited. */
    @Test
    fun listTabPagesToAnOldEntryWhoseBannerTellsItCantBeEdited() {
        val (main, _) = openCalendar()
        val diary = SettingsStandIn.find(main, LorlevioFragment::class.java)!!.requireView()
        MainStandIn.tap(diary.findViewById<TabLayout>(R.id.lorlevioTabLayout).getTabAt(1)!!.view)
        val list = { SettingsStandIn.find(main, EpoListAllFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.rc) }
        MainStandIn.waitFor("the first page") { (list()?.adapter?.itemCount ?: 0) > 0 }
        // the first entry's row shows only what the list's row sets: its links, date, shop, amount and wallet division, on screen
        val shop = list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(ViewIds.tvUsagePlace)
        assertTrue(shop.isShown && shop.getGlobalVisibleRect(Rect()))
        assertEquals(listOf("Register image", "Edit comment", "20261210".convertStringDateToAnotherFormat("yyyy/M/d EEE", "yyyyMMdd"), "Supermarket", main.getString(R.string.homeAmountWithUnitText, "9,600"),
            main.getString(R.string.titleWalletDivisionOneAndFour)), rowTexts(shop))
        // the next page loads when the user scrolls to the list's end
        MainStandIn.waitFor("the next page: the old entry and its banner") { list()!!.scrollBy(0, 40); list()!!.adapter!!.itemCount == 4 }
        list()!!.scrollToPosition(3)
        MainStandIn.idle()
        val banner = list()!!.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.rlEditLorleVio)
        // the banner's row holds just its label, whole within the list
        assertEquals(listOf("Entries older than half a year can't be edited"), rowTexts(banner))
        assertTrue(list()!!.findViewHolderForAdapterPosition(3)!!.itemView.height <= list()!!.height)
        MainStandIn.tap(banner)
        MainStandIn.waitFor("the alert") { SettingsStandIn.find(main, DialogCommonErrorOneButtonFragment::class.java)?.view != null }
        val alert = SettingsStandIn.find(main, DialogCommonErrorOneButtonFragment::class.java)!!
        assertEquals(main.getString(R.string.lorlevioFirstTimeCalendarDialog), alert.requireArguments().getString("KEY_MESSAGE_ERROR"))
        MainStandIn.tap(alert.requireView().findViewById(R.id.tvBelow))
    }

    /** The phone turned while the diary tab's calendar reads its days: the answer crashes nothing. */
    @Test
    fun calendarAnsweredAfterThePhoneTurnedCrashesNothing() {
        val main = SettingsStandIn.openMain(before = ::diaryVisitedBefore)
        // an answer's handler that throws on the main thread ends in Rx's error handler: the app would crash
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it }
        MainStandIn.turnPhoneWhileAnswersAreOnTheirWay {
            MainStandIn.tapTab(main, 2)
        }
        ApiStandInRule.idleUntil()
        RxJavaPlugins.setErrorHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    /** The diary tab's calendar, opened as a member who visited the diary before, with its first-visit dialog closed. */
    private fun openCalendar(): Pair<MainActivity, View> {
        val main = SettingsStandIn.openMain(before = ::diaryVisitedBefore)
        MainStandIn.tapTab(main, 2)
        MainStandIn.waitFor("calendar") { SettingsStandIn.find(main, LorlevioCalendarFragment::class.java)?.view != null }
        val calendar = SettingsStandIn.find(main, LorlevioCalendarFragment::class.java)!!.requireView()
        // the diary's first visit clears its quest: the user closes the dialog that tells so (it holds every later alert back)
        MainStandIn.waitFor("first-visit dialog") { SettingsStandIn.find(main, DialogCommonErrorOneButtonFragment::class.java)?.view != null }
        MainStandIn.tap(SettingsStandIn.find(main, DialogCommonErrorOneButtonFragment::class.java)!!.requireView().findViewById(R.id.tvBelow))
        return main to calendar
    }

    /** The cell of [day] in the calendar's first month (December 2026). */
    private fun cell(calendar: View, day: String): View = SettingsStandIn.views(calendar)
        .first { it.id == ViewIds.tvDay && (it as TextView).text == day }
        .let { generateSequence(it.parent as View) { p -> p.parent as? View }.first { p -> p is ConstraintLayout } }

    companion object {
        /** The diary's explanation was read, and its calendar permission asked, on an earlier visit. */
        fun diaryVisitedBefore(local: LocalRepository) {
            local.updateReadFlagByMenuId(MenuContainer.LORLEVIO.value, true)
            local.savePermissionRequest(PermissionChecker.getPermissionFor(1234).first(), true)
        }
    }
}
