/*
 * Keeps one invoice data value in memory and tests two of its flags.
 */
package app.invoice4

import jp.co.minetro.epossupportapp.data.model.InvoiceDataInfo

class InvoiceDataStore : InvoiceDataHolder {
    override var invoiceData: InvoiceDataInfo? = null
        set(value) {
            field = value
        }

    /**
     * False when invoiceData is null, because a null flag never equals "0".
     */
    override fun isEligible(): Boolean {
        return invoiceData?.dividFlag == "0" &&
                invoiceData?.revoFlag == "0"
    }
}
