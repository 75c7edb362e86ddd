package welrovio

import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.PayStandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import payment.welrovio.WelroVioPresenter

/** Code payment: a scanned store's payment is sent with the PIN and its result is kept for the result screen. */
@RunWith(RobolectricTestRunner::class)
class WelroVioPaymentStandInTest {

    @Test
    fun paymentWithPinFillsTheResult() {
        val source = WelroVioDataSourceImpl(PayStandIn.login(), EposRepository())
        source.paymentResult = WelroVioPaymentResult().apply {
            paymentId = "ORD-1"
            paymentlocation = "SHOP-1"
            useCredit = "1000"
            usePoint = "300"
        }
        val response = source.requestPayment("1234").blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        val result = source.paymentResult!!
        assertEquals("20270110", result.registryDate)
        assertEquals("20270127", result.paymentDate)
        assertTrue(result.isFromScan)
    }

    @Test
    fun amountOverTheStoresMaximumIsRefused() {
        val presenter = WelroVioPresenter(PayStandIn.login())
        presenter.paymentResult = WelroVioPaymentResult().apply { merchantMaximumAmount = "50000" }
        presenter.setCreditAmount(50000)
        assertEquals(false, presenter.isBelowMaximum())
        presenter.setCreditAmount(50001)
        assertEquals(true, presenter.isBelowMaximum())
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
