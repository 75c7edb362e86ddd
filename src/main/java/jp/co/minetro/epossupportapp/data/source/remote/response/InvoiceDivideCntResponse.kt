/*
 * Holds the result of a lookup of available installment counts, which Simple XML reads from an XML
 * element while skipping unknown children, and lets that result pass between Android components as
 * a Parcelable. writeToParcel and Creator.createFromParcel form a matched pair: five header
 * strings, then the count list as a presence flag, a size and the items. Any field change must
 * therefore be mirrored in both, in the same position.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.data.model.DivideCountInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * 分割支払い可能回数を検索APIのレスポンス
 */
@Root(name = "invoice_dividecnt_response", strict = false)
@JsonIgnoreProperties
data class InvoiceDivideCntResponse(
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
    @field:[ElementList(name = "dividecnt_list", required = false)]
    var divideCntList: List<DivideCountInfo>? = ArrayList()
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resultCode)
        dest.writeString(detailCode)
        dest.writeString(errorMessage)
        dest.writeString(requestId)
        dest.writeString(loginSessionId)
        // presence marker, then size and items
        val list = divideCntList
        // A null list writes only the flag 0, so the reader must not look for a size; an empty
        // list writes 1 then 0 and comes back as an empty list rather than null.
        if (list == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // For two entries the stream is 1, 2, item, item, with each item's bytes produced by
            // DivideCountInfo.writeToParcel.
            dest.writeInt(list.size)
            for (info in list) {
                info.writeToParcel(dest, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<InvoiceDivideCntResponse> {
        override fun createFromParcel(parcel: Parcel): InvoiceDivideCntResponse {
            // Reads must follow the exact write order, because a Parcel stores values by position
            // with no field names.
            val resultCode = parcel.readString()
            val detailCode = parcel.readString()
            val errorMessage = parcel.readString()
            val requestId = parcel.readString()
            val loginSessionId = parcel.readString()
            val divideCntList: ArrayList<DivideCountInfo>?
            if (parcel.readInt() == 0) {
                divideCntList = null
            } else {
                val size = parcel.readInt()
                divideCntList = ArrayList(size)
                for (index in 0 until size) {
                    // Each DivideCountInfo.CREATOR call must consume exactly the bytes its
                    // writeToParcel produced, or every later item is read from the wrong offset.
                    divideCntList.add(DivideCountInfo.CREATOR.createFromParcel(parcel))
                }
            }
            return InvoiceDivideCntResponse(
                resultCode,
                detailCode,
                errorMessage,
                requestId,
                loginSessionId,
                divideCntList
            )
        }

        override fun newArray(size: Int): Array<InvoiceDivideCntResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InvoiceDivideCntResponse> = Creator()
    }
}
