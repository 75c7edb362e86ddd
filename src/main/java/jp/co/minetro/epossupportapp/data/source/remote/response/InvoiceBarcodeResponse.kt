/*
 * Receives the invoice_bcd_response XML reply as nullable strings, including amounts, the point
 * balance and the installment and revolving flags, without parsing any of them. It also implements
 * Parcelable by hand so the response can travel between Android components. writeToParcel and
 * CREATOR.createFromParcel form a pair. A Parcel stores values by position, not by name, so both
 * must handle the same fourteen fields in the same order. Adding, removing or reordering a field
 * in only one of them shifts every later value into the wrong property.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "invoice_bcd_response", strict = false)
data class InvoiceBarcodeResponse(
        @field:Element(name = "result_code", required = false)
        var resultCode: String? = null,
        @field:Element(name = "detail_code", required = false)
        var detailCode: String? = null,
        @field:Element(name = "error_message", required = false)
        var errorMessage: String? = null,
        @field:Element(name = "request_id", required = false)
        var requestId: String? = null,
        @field:Element(name = "login_session_id", required = false)
        var loginSessionId: String? = null,
        /** 請求控番号  */
        @field:Element(name = "invoice_ctrl_no", required = false)
        var controlNumber: String? = null,
        /** 事業所名  */
        @field:Element(name = "affstr_name", required = false)
        var affstrName: String? = null,
        @field:Element(name = "necess_fund", required = false)
        var necessFund: String? = null,
        /** 金額     */
        @field:Element(name = "billing_amt", required = false)
        var billingAmt: String? = null,
        @field:Element(name = "inc_cnsmptn_tax", required = false)
        var incCnsmptnTax: String? = null,
        /** 手数料 */
        @field:Element(name = "handling_charge", required = false)
        var handlingCharge: String? = null,
        /** 利用可能ポイント数 */
        @field:Element(name = "point_balance", required = false)
        var pointBalance: String? = null,
        /** 分割払い可能フラグ */
        @field:Element(name = "divid_ok_flg", required = false)
        var dividFlag: String? = null,
        /** リボルビング有効フラグ */
        @field:Element(name = "revo_ok_flg", required = false)
        var revoFlag: String? = null
) : Parcelable {

    // Returns 0 because only strings are written and no file descriptors are placed in the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Writes the fields in constructor order and ignores flags. writeString accepts null, so
    // fields left null by an absent XML element come back as null after the round trip.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(resultCode)
        out.writeString(detailCode)
        out.writeString(errorMessage)
        out.writeString(requestId)
        out.writeString(loginSessionId)
        out.writeString(controlNumber)
        out.writeString(affstrName)
        out.writeString(necessFund)
        out.writeString(billingAmt)
        out.writeString(incCnsmptnTax)
        out.writeString(handlingCharge)
        out.writeString(pointBalance)
        out.writeString(dividFlag)
        out.writeString(revoFlag)
    }

    // Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
    // mechanism looks up on the class.
    companion object CREATOR : Parcelable.Creator<InvoiceBarcodeResponse> {
        override fun createFromParcel(parcel: Parcel): InvoiceBarcodeResponse {
            // Kotlin evaluates named arguments in the order they are written. Each readString call
            // therefore consumes the next value in the same sequence that writeToParcel produced.
            return InvoiceBarcodeResponse(
                    resultCode      = parcel.readString(),
                    detailCode      = parcel.readString(),
                    errorMessage    = parcel.readString(),
                    requestId       = parcel.readString(),
                    loginSessionId  = parcel.readString(),
                    controlNumber   = parcel.readString(),
                    affstrName      = parcel.readString(),
                    necessFund      = parcel.readString(),
                    billingAmt      = parcel.readString(),
                    incCnsmptnTax   = parcel.readString(),
                    handlingCharge  = parcel.readString(),
                    pointBalance    = parcel.readString(),
                    dividFlag       = parcel.readString(),
                    revoFlag        = parcel.readString())
        }

        /**
         * Creates an array of the requested size whose slots all start as null, which Parcel uses
         * when reading typed arrays.
         */
        override fun newArray(size: Int): Array<InvoiceBarcodeResponse?> {
            return arrayOfNulls(size)
        }
    }
}
