/*
 * Holds the invoice_regist_response XML reply, which Simple XML maps into fifteen nullable
 * strings, and lets it travel through Android Parcels. Every element is optional, so a missing tag
 * leaves its field null, and strict = false means unlisted tags are skipped rather than failing
 * the parse. writeToParcel writes the fields in a fixed order, and Creator.createFromParcel reads
 * them back by position into the constructor. Those two sequences and the constructor's parameter
 * order must stay in step.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "invoice_regist_response", strict = false)
data class InvoicePaymentRegistrationResponse (
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    // リクエストID
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    // ログインセッションID
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    @field:Element(name = "affstr_name", required = false)
    var affstrName: String? = null,

    @field:Element(name = "necess_fund", required = false)
    var necessFund: String? = null,

    @field:Element(name = "buy_credit_amt", required = false)
    var creditAmt: String? = null,

    @field:Element(name = "buy_use_point", required = false)
    var usePoint: String? = null,

    @field:Element(name = "pmt_way", required = false)
    var pmtWay: String? = null,

    @field:Element(name = "divide_intr", required = false)
    var divideIntr: String? = null,

    @field:Element(name = "pmt_cnt", required = false)
    var pmtCnt: String? = null,

    @field:Element(name = "pmt_date", required = false)
    var pmtDate: String? = null,

    @field:Element(name = "contract_date", required = false)
    var contractDate: String? = null,

    @field:Element(name = "divide_revo_remaining_amt", required = false)
    var divideRevoRemainingAmt: String? = null

): Parcelable {
    // Nothing such as a file descriptor is written, so zero is returned.
    override fun describeContents(): Int = 0

    // The write order must match the parameter order that createFromParcel fills. For example,
    // swapping creditAmt and usePoint here alone would make a round trip return the point value in
    // creditAmt. writeString accepts null, so absent elements come back as null.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(resultCode)
            writeString(detailCode)
            writeString(errorMessage)
            writeString(requestId)
            writeString(loginSessionId)
            writeString(affstrName)
            writeString(necessFund)
            writeString(creditAmt)
            writeString(usePoint)
            writeString(pmtWay)
            writeString(divideIntr)
            writeString(pmtCnt)
            writeString(pmtDate)
            writeString(contractDate)
            writeString(divideRevoRemainingAmt)
        }
    }

    class Creator : Parcelable.Creator<InvoicePaymentRegistrationResponse> {
        override fun createFromParcel(parcel: Parcel): InvoicePaymentRegistrationResponse {
            return parcel.run {
                // Fifteen readString calls fill the parameters by position, from resultCode first
                // to divideRevoRemainingAmt last. Adding a field needs a write above and a read
                // here at the same position.
                InvoicePaymentRegistrationResponse(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString()
                )
            }
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<InvoicePaymentRegistrationResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field on the class, which is the name Android looks
         * up to rebuild Parcelable objects.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<InvoicePaymentRegistrationResponse> = Creator()
    }
}
