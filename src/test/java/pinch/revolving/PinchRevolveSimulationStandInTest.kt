package pinch.revolving

import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.PayStandIn
import jp.co.minetro.epossupportapp.data.source.PinchRepository
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Payment change with simulation: the revolving simulation for a wished amount fills the chart months. */
@RunWith(RobolectricTestRunner::class)
class PinchRevolveSimulationStandInTest {

    @Test
    fun simulationOfAWishedAmountFillsSixMonthsScaledToTheLargest() {
        val store = PinchRevolveStore(PayStandIn.login(), PinchRepository())
        val loading = store.resultSubject.test()
        val response = store.requestPinchRevolveChangeSimulation("30000")!!.blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        assertEquals("SIM30000", response.simulateId)
        // taro0101 has no amounts for the breakdown: each is read as none, so the page shows none of its rows
        response.paymentDetailInfo!!.run { assertEquals(listOf(null, null, null, null), listOf(pmtShoppingOneAmt, pmtShoppingDivBonusAmt, pmtCashingOneAmt, pmtCashingResolveAmt)) }
        loading.awaitCount(2).assertValues(true, false)

        store.updateSimulatedPayments(response.simulatedPaymentInfoList!!)
        assertEquals(6, store.simulatedPayments.size)
        assertEquals("20270627", store.simulatedPayments.last().pmtDate)
        // the seventh month (30000 + 9000) is not shown but sets the scale of every bar
        store.simulatedPayments.forEach { assertEquals(39000f, it.largestData, 0f) }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = PayStandIn.start()

        @AfterClass
        @JvmStatic
        fun stopStandIn() = PayStandIn.stop()
    }
}
