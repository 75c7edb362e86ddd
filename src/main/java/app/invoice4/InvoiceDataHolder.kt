/*
 * Contract for holding invoice data and checking it for eligibility.
 */
package app.invoice4

import jp.co.minetro.epossupportapp.data.model.InvoiceDataInfo

interface InvoiceDataHolder {
    var invoiceData: InvoiceDataInfo?
    fun isEligible(): Boolean
}
