/*
 * Carries the result of an installment-content confirmation request, which Simple XML maps from an
 * element while ignoring unknown children. The five status fields come first, followed by eight
 * plan values whose XML element names differ from their property names. All thirteen values are
 * kept as raw strings, including the ones whose element names end in yyyymm, so nothing is parsed
 * or formatted here. The values cross Android component boundaries as a Parcelable, written and
 * read as thirteen strings in one fixed order.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "invoice_dividecnf_response", strict = false)
@JsonIgnoreProperties
data class InvoiceInstallContentConfirmResponse(

    /** 結果コード  */
    @field:[Element(name = "result_code", required = false)]
    var resultCode: String? = null,
    @field:[Element(name = "detail_code", required = false)]
    var detailCode: String? = null,
    @field:[Element(name = "error_message", required = false)]
    var errorMessage: String? = null,
    @field:[Element(name = "request_id", required = false)]
    var requestId: String? = null,
    @field:[Element(name = "login_session_id", required = false)]
    var loginSessionId: String? = null,

    @field:[Element(name = "divide_total_amt", required = false)]
    var pmtTotalAmt: String? = null,
    @field:[Element(name = "divide_intr", required = false)]
    var divideIntr: String? = null,
    @field:[Element(name = "pmt_start_yyyymm", required = false)]
    var pmtStart: String? = null,
    @field:[Element(name = "first_divid_pmt", required = false)]
    var firstDividPmt: String? = null,
    @field:[Element(name = "second_pmt_start_yyyymm", required = false)]
    var secondPaymentStart: String? = null,
    @field:[Element(name = "pmt_end_yyyymm", required = false)]
    var pmtEnd: String? = null,
    @field:[Element(name = "contn_divid_pmt", required = false)]
    var contnDividPmt: String? = null,
    @field:[Element(name = "divide_revo_remaining_amt", required = false)]
    var divideRevoRemainAmt: String? = null

) : Parcelable {

    override fun describeContents() = 0

    /**
     * The first five writes use the same header order as InvoiceDivideCntResponse. The remaining
     * eight follow the constructor's parameter order, which createFromParcel relies on.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resultCode)
        dest.writeString(detailCode)
        dest.writeString(errorMessage)
        dest.writeString(requestId)
        dest.writeString(loginSessionId)

        dest.writeString(pmtTotalAmt)
        dest.writeString(divideIntr)
        dest.writeString(pmtStart)
        dest.writeString(firstDividPmt)
        dest.writeString(secondPaymentStart)
        dest.writeString(pmtEnd)
        dest.writeString(contnDividPmt)
        dest.writeString(divideRevoRemainAmt)
    }

    class Creator : Parcelable.Creator<InvoiceInstallContentConfirmResponse> {
        /**
         * Kotlin evaluates arguments left to right, so the thirteen readString calls fill the
         * parameters in declaration order. Reordering the constructor parameters or the writes
         * without changing the other silently swaps values, for example putting divideIntr into
         * pmtTotalAmt.
         */
        override fun createFromParcel(parcel: Parcel) =
            InvoiceInstallContentConfirmResponse(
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

        /**
         * Returns a typed array of the requested size with every slot null, used when arrays of
         * this response are unparcelled.
         */
        override fun newArray(size: Int): Array<InvoiceInstallContentConfirmResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InvoiceInstallContentConfirmResponse> = Creator()
    }
}
