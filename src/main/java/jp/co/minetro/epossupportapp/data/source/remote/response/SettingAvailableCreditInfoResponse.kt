/*
 * Maps an XML response onto thirteen nullable string properties through Simple XML, and flattens
 * those same properties into an Android Parcel and back. writeToParcel and
 * Creator.createFromParcel work as a pair. The second rebuilds the object by passing each string
 * read to the constructor by position, so the write order and the constructor parameter order must
 * stay identical.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "setting_uselmtamtinfo_response", strict = false)
data class SettingAvailableCreditInfoResponse(

    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,

    @field:Element(name = "current_date", required = false)
    var currentDate: String? = null,

    @field:Element(name = "shopping_use_limit_amt", required = false)
    var shoppingUseLimitAmt: String? = null,

    @field:Element(name = "shopping_use_limit_blnc_amt", required = false)
    var shoppingUseLimitBlncAmt: String? = null,

    @field:Element(name = "bp_revo_instl_use_limit_amt", required = false)
    var bpRevoInstlUseLimitAmt: String? = null,

    @field:Element(name = "bp_revo_instl_use_limit_blnc_amt", required = false)
    var bpRevoInstlUseLimitBlncAmt: String? = null,

    @field:Element(name = "cashing_use_limit_amt", required = false)
    var cashingUseLimitAmt: String? = null,

    @field:Element(name = "cashing_use_limit_blnc_amt", required = false)
    var cashingUseLimitBlncAmt: String? = null,

    @field:Element(name = "revo_regist_flg", required = false)
    var revolvingRegistFlg: String? = null

): Parcelable {

    // A null property is written as a null string and comes back as null from readString. When
    // adding a field, put it here and in createFromParcel at the same position; otherwise every
    // later value lands in the wrong property.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resultCode)
        parcel.writeString(detailCode)
        parcel.writeString(errorMessage)
        parcel.writeString(requestId)
        parcel.writeString(sessionId)
        parcel.writeString(currentDate)
        parcel.writeString(shoppingUseLimitAmt)
        parcel.writeString(shoppingUseLimitBlncAmt)
        parcel.writeString(bpRevoInstlUseLimitAmt)
        parcel.writeString(bpRevoInstlUseLimitBlncAmt)
        parcel.writeString(cashingUseLimitAmt)
        parcel.writeString(cashingUseLimitBlncAmt)
        parcel.writeString(revolvingRegistFlg)
    }

    // Returns 0 because the object holds only strings and no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SettingAvailableCreditInfoResponse> {
        // Reads the fields in the same order as writeToParcel writes them
        override fun createFromParcel(parcel: Parcel): SettingAvailableCreditInfoResponse {
            return SettingAvailableCreditInfoResponse(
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

        /**
         * Returns an empty array of the requested size for the Parcel machinery to fill.
         */
        override fun newArray(size: Int): Array<SettingAvailableCreditInfoResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SettingAvailableCreditInfoResponse> = Creator()
    }
}
