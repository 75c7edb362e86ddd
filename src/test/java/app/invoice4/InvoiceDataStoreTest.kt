package app.invoice4

import jp.co.minetro.epossupportapp.data.model.InvoiceDataInfo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The reading screen refuses the revolving choice when the invoice allows neither installments nor revolving. */
class InvoiceDataStoreTest {

    private fun store(divid: String?, revo: String?) =
        InvoiceDataStore().apply { invoiceData = InvoiceDataInfo(dividFlag = divid, revoFlag = revo) }

    @Test
    fun onlyBothFlagsZeroBlockTheRevolvingChoice() {
        assertTrue(store("0", "0").isEligible())
        assertFalse(store("0", "1").isEligible())
        assertFalse(store("1", "0").isEligible())
        assertFalse(InvoiceDataStore().isEligible())
    }
}
