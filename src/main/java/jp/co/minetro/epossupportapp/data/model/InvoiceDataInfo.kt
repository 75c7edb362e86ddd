/*
 * Mutable holder for the data of one invoice payment. setInvoiceDataInfo fills it with fields
 * copied from a barcode response, the points to use, an installment response and the chosen
 * installment count. Until that call runs, every field keeps its default value.
 */
package jp.co.minetro.epossupportapp.data.model

import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceBarcodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceInstallContentConfirmResponse

data class InvoiceDataInfo(
    var controlNumber: String = "",
    var affstrName: String? = null,
    var necessFund: String? = null,
    var billingAmt: String? = null,
    var incCnsmptnTax: String? = null,
    var handlingCharge: String? = null,
    var pointBalance: String? = null,
    var dividFlag: String? = null,
    var revoFlag: String? = null,
    var usePoint: Long? = null,
    var invoiceInstallment: InvoiceInstallContentConfirmResponse? = null,
    var divideCntSelected: String? = null
) {
    internal fun setInvoiceDataInfo(
        getInvoiceBarcodeResponse: InvoiceBarcodeResponse?,
        usePoint: Long?,
        getInvoiceInstallment: InvoiceInstallContentConfirmResponse?,
        selectedInstallCnt: String?
    ) {
        // When the barcode response is null, all of its fields keep their earlier values.
        // Otherwise each field is overwritten, and a null controlNumber becomes an empty string.
        getInvoiceBarcodeResponse?.let {
            this.controlNumber = getInvoiceBarcodeResponse.controlNumber.orEmpty()
            this.affstrName = getInvoiceBarcodeResponse.affstrName
            this.necessFund = getInvoiceBarcodeResponse.necessFund
            this.billingAmt = getInvoiceBarcodeResponse.billingAmt
            this.incCnsmptnTax = getInvoiceBarcodeResponse.incCnsmptnTax
            this.handlingCharge = getInvoiceBarcodeResponse.handlingCharge
            this.pointBalance = getInvoiceBarcodeResponse.pointBalance
            this.dividFlag = getInvoiceBarcodeResponse.dividFlag
            this.revoFlag = getInvoiceBarcodeResponse.revoFlag
        }
        // A null usePoint leaves any earlier value in place, unlike the two assignments below.
        usePoint?.let {
            this.usePoint = usePoint
        }
        // These two fields are always overwritten, so passing null clears an earlier installment
        // response or selected count.
        this.invoiceInstallment = getInvoiceInstallment
        this.divideCntSelected = selectedInstallCnt
    }

}
