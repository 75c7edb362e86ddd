package app.invoice

import invoicepayment.InvoicePaymentSourceImpl
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.PayStandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Invoice payment: the scanned barcode is read as an invoice and paid, with the member's session. */
@RunWith(RobolectricTestRunner::class)
class InvoicePaymentStandInTest {

    @Test
    fun scannedInvoiceIsReadThenPaid() {
        val local = PayStandIn.login()
        val invoice = InvoiceBarcodeDataSourceImpl(local, EposRepository()).getInvoiceBarcode("91234567").blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, invoice.resultCode)
        assertEquals("91234567", invoice.controlNumber)
        assertEquals("1520", invoice.pointBalance)

        val payment = InvoicePaymentSourceImpl(local, EposRepository())
        val states = payment.registrationSubject.test()
        val paid = payment.registerInvoicePayment(invoice.controlNumber!!, 0L, null).blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, paid.resultCode)
        states.awaitCount(2).assertValues(true, false)
    }

    @Test
    fun unknownSessionGetsTheSessionError() {
        val local = PayStandIn.login()
        local.saveSessionId("expired")
        val invoice = InvoiceBarcodeDataSourceImpl(local, EposRepository()).getInvoiceBarcode("91234567").blockingGet()
        assertEquals(ApiResultStatus.FAILURE.code, invoice.resultCode)
        assertEquals("0401", invoice.detailCode)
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
