package app.home.usage

import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.HomeItem
import jp.co.minetro.epossupportapp.data.model.MeyasuOverNotifInfo
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Usage history pages (this month, next month, the months after) from the presenter the history screen uses. */
@RunWith(RobolectricTestRunner::class)
class HomePresenterStandInTest {

    @Test
    fun thisMonthAndTheNextTwoMonthsCarryTheirPaymentAmounts() {
        ApiStandInRule.prepare()
        val local = ApiStandInRule.login("hanako0202", "Hanako2026pass")
        val login = local.getLoginInfo()

        val presenter: HomeSettingsStore = HomePresenter(EposRepository(), local, DorveLinHoldRepository())
        val response = presenter.fetchHomeAcquisitionInfo(local.deviceUUID, login.sessionId!!).blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        val items = presenter.getHomeItems()
        assertEquals("33000", items.filterIsInstance<HomeItem.PreviousMonth>().single().pmtHisInfo?.pmtTotalAmt)
        assertEquals("56400", items.filterIsInstance<HomeItem.CurrentMonth>().single().pmtScdlInfo?.pmtTotalAmt)
        assertEquals("20270204", items.filterIsInstance<HomeItem.NextMonth>().single().pmtScdlInfo?.pmtDate)
        assertEquals(listOf("8000"), items.filterIsInstance<HomeItem.AfterNextMonth>().single().pmtScdlInfos.map { it.pmtTotalAmt })
        // One statement page per payment month, in pager order, each with its pager position.
        assertEquals(
            listOf("20261204" to 1, "20270104" to 2, "20270204" to 3, "20270304" to 4),
            presenter.getUsageStatements().map { it.pmtDate to it.currentHomePosition }
        )
        assertEquals("H0001", presenter.getUsageStatements().first().pmtHisSeqno)
        // The target alert amounts of this payment, larger first.
        val current = items.filterIsInstance<HomeItem.CurrentMonth>().single()
        assertEquals(50000L to 30000L, current.getHomeBasicLargeTargetAmount() to current.getHomeBasicSmallTargetAmount())
        // Target alert: the payment went over both target amounts; the alert names the larger one.
        assertEquals("50000", presenter.buildMeyasuMessage("20270104", presenter.getHomeAcquisitionInfo()?.meyasuOverNotifInfoList))
        assertEquals("", presenter.buildMeyasuMessage("20270204", presenter.getHomeAcquisitionInfo()?.meyasuOverNotifInfoList))
        // Target amounts of different lengths are compared as numbers: 12000 is larger than 9000.
        assertEquals("12000", presenter.buildMeyasuMessage("20270104", listOf(
            MeyasuOverNotifInfo("20270104", "9000", "56400"), MeyasuOverNotifInfo("20270104", "12000", "56400"))))
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }
}
