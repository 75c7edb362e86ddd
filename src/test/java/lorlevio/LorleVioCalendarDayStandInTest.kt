package lorlevio

import androidx.test.core.app.ApplicationProvider
import app.alvoro.LorleVioListViewModel
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quest.StandInSession

/** The photo diary's list tab and a calendar day: their entries come from the stand-in, each once, with shops and comments. */
@RunWith(RobolectricTestRunner::class)
class LorleVioCalendarDayStandInTest {

    @Test
    fun dayListsTheDiaryEntriesOfTheStandIn() {
        val local = StandInSession.login(ApplicationProvider.getApplicationContext())
        val presenter = LorleVioPresenter(EposRepository(), local)
        presenter.date = "20261210"
        val loading = presenter.loadingSubject.test()

        val response = presenter.getLorleVioDetailForOneDay(local.getDeviceUUID(), local.getLoginInfo().sessionId!!, "20261210", "0")
            .blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        val items = presenter.buildDateEvents(response).blockingGet().map { it as LorleVioDetailInfo }

        assertEquals(listOf("Supermarket", "Book Store"), items.map { it.usagePlace })
        assertEquals(listOf("A good book"), items[1].comments?.map { it.comment })
        assertEquals("1", items[1].heartFlag)
        loading.awaitCount(2).assertValues(true, false)

        val list = LorleVioListViewModel(EposRepository(), local)
        list.getLorleVioDetail(local.getDeviceUUID(), local.getLoginInfo().sessionId!!, "20261217", "1", "0").blockingGet()
        assertEquals(listOf("R0002", "R0001"), list.lorleVioList.map { it.recNumber })
    }
}
