package lorlevio

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.test.core.app.ApplicationProvider
import app.attrs.ViewIds
import app.util.PermissionChecker
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import app.alvoro.LorleVioListViewModel
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.calendar.LorlevioCalendarFragment
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quest.StandInSession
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

    /** Issue 37: the diary tab's calendar marks taro0101's diary days (Dec 3 with its heart), and a tapped day opens that day's entry. */
    @Test
    fun calendarMarksTheDiaryDaysAndATappedDayOpensIt() {
        val main = SettingsStandIn.openMain(before = ::diaryVisitedBefore)
        main.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        MainStandIn.waitFor("calendar") { SettingsStandIn.find(main, LorlevioCalendarFragment::class.java)?.view != null }
        val calendar = SettingsStandIn.find(main, LorlevioCalendarFragment::class.java)!!.requireView()
        fun mark(day: String, id: Int) = cell(calendar, day).findViewById<View>(id).visibility == View.VISIBLE
        MainStandIn.waitFor("Dec 3 marked") { mark("3", ViewIds.imgLorlevioRightSide) }
        assertTrue(mark("10", ViewIds.imgLorlevio))
        assertFalse(mark("11", ViewIds.imgLorlevio))

        SettingsStandIn.tapShown(cell(calendar, "10"))
        val entries = SettingsStandIn.find(main, LorlevioFragment::class.java)!!.requireView().findViewById<View>(R.id.rvDetailInfo)
        fun shows(text: String) = SettingsStandIn.views(entries).any { (it as? TextView)?.text?.toString() == text }
        MainStandIn.waitFor("Dec 10's entry") { shows("Supermarket") }
        assertFalse(shows("Book Store"))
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
