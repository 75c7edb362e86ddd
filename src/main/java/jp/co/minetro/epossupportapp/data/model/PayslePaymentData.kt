/*
 * Holds Paysle payment state as fourteen nullable strings, filled in step by step from four kinds
 * of remote responses, and lets it be passed between Android components as a Parcelable. Each
 * update method overwrites only the fields its response carries and leaves the rest as they were,
 * so what the object holds depends on which responses were applied and in what order.
 * writeToParcel and Creator.createFromParcel handle the fields in the same order as the
 * constructor parameters, so adding or reordering a field means changing all three together.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdissueResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdreissueResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdstatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PaysleRevolvingResponse

/**
 * An Parcelables class that is containing the PayslePayment data fields.
 */
data class PayslePaymentData(
    var inquiryDate: String? = null,
    var inquiryNumber: String? = null,
    var plannedPaymentDate: String? = null,
    var plannedPaymentAmount: String? = null,
    var paymentAmountDec: String? = null,
    var availableRevolvingAmount: String? = null,
    var shoppingRevolvingBalance: String? = null,
    var cashRevolvingBalance: String? = null,
    var shopRevolvingIncrease: String? = null,
    var cashingRevolvingIncrease: String? = null,
    var interval: String? = null,
    var orderId: String? = null,
    var barcodeWidth: String? = null,
    var barcodeHeight: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PayslePaymentData> {
        override fun createFromParcel(parcel: Parcel): PayslePaymentData {
            // Reads the strings by position into the constructor parameters, so the read order
            // must match the write order in writeToParcel exactly. A null written for a field
            // comes back as null.
            return PayslePaymentData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PayslePaymentData?> {
            // Returns an array of the requested size with every slot null.
            return arrayOfNulls(size)
        }

    }

    /**
     * Update payslePayment's data (payment schedule, revolving increases, order and barcode fields).
     *
     * @param paysleBcdissue Result of the barcode issue request.
     */
    internal fun updatePayslePaymentByGmopaysleBcdissue(paysleBcdissue: GmopaysleBcdissueResponse) {
        // Leaves inquiryDate, inquiryNumber, plannedPaymentAmount, availableRevolvingAmount and
        // both revolving balances untouched, so they keep values from earlier updates.
        plannedPaymentDate = paysleBcdissue.pmtScdlDate
        paymentAmountDec = paysleBcdissue.pmtAmtDec
        cashingRevolvingIncrease = paysleBcdissue.csrIncreaseAmt
        shopRevolvingIncrease = paysleBcdissue.sprIncreaseAmt
        interval = paysleBcdissue.interval
        orderId = paysleBcdissue.orderId
        barcodeWidth = paysleBcdissue.barcodeWidth
        barcodeHeight = paysleBcdissue.barcodeHeight
    }

    internal fun updatePayslePaymentByGmopaysleBcdreissue(paysleBcdreissue: GmopaysleBcdreissueResponse) {
        // Refreshes only the interval and barcode dimensions; orderId and the payment fields keep
        // whatever an earlier update set.
        interval = paysleBcdreissue.interval
        barcodeWidth = paysleBcdreissue.barcodeWidth
        barcodeHeight = paysleBcdreissue.barcodeHeight
    }

    /**
     * Sets every field except inquiryDate, inquiryNumber, interval and the barcode dimensions.
     */
    internal fun updatePayslePaymentByGmopaysleBcdstatus(paysleBcdstatus: GmopaysleBcdstatusResponse) {
        plannedPaymentDate = paysleBcdstatus.pmtScdlDate
        plannedPaymentAmount = paysleBcdstatus.pmtScdlAmt
        paymentAmountDec = paysleBcdstatus.pmtAtmtDec
        availableRevolvingAmount = paysleBcdstatus.revoAvailableAmt
        shoppingRevolvingBalance = paysleBcdstatus.sprRemainingAmt
        cashRevolvingBalance = paysleBcdstatus.csrRemainingAmt
        shopRevolvingIncrease = paysleBcdstatus.sprIncreaseAmt
        cashingRevolvingIncrease = paysleBcdstatus.csrIncreaseAmt
        orderId = paysleBcdstatus.orderId
    }

    /**
     * Sets the first ten fields only; interval, orderId and the barcode dimensions are left as
     * they were.
     */
    internal fun updatePayslePaymentByPaysleRevolving(paysleRevolving: PaysleRevolvingResponse) {
        inquiryDate = paysleRevolving.inquiryDate
        inquiryNumber = paysleRevolving.inquiryNumber
        plannedPaymentDate = paysleRevolving.plannedPaymentDate
        plannedPaymentAmount = paysleRevolving.plannedPaymentAmount
        paymentAmountDec = paysleRevolving.paymentAmountDec
        availableRevolvingAmount = paysleRevolving.availableRevolvingAmount
        shoppingRevolvingBalance = paysleRevolving.shoppingRevolvingBalance
        cashRevolvingBalance = paysleRevolving.cashRevolvingBalance
        shopRevolvingIncrease = paysleRevolving.shopRevolvingIncrease
        cashingRevolvingIncrease = paysleRevolving.cashingRevolvingIncrease
    }

    override fun describeContents(): Int {
        // Returns 0 because no field is a file descriptor.
        return 0
    }

    /**
     * The flags are ignored. Every field is written in constructor order, which createFromParcel
     * relies on.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(inquiryDate)
        out.writeString(inquiryNumber)
        out.writeString(plannedPaymentDate)
        out.writeString(plannedPaymentAmount)
        out.writeString(paymentAmountDec)
        out.writeString(availableRevolvingAmount)
        out.writeString(shoppingRevolvingBalance)
        out.writeString(cashRevolvingBalance)
        out.writeString(shopRevolvingIncrease)
        out.writeString(cashingRevolvingIncrease)
        out.writeString(interval)
        out.writeString(orderId)
        out.writeString(barcodeWidth)
        out.writeString(barcodeHeight)
    }
}
