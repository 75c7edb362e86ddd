/*
 * Holds one notification record as seventeen nullable strings, filled from XML by the Simple XML
 * framework and passed between Android components as a Parcelable. The parser builds an instance
 * through the no-argument constructor and then sets each annotated field from the child element of
 * the same name, so a field whose element is absent keeps the constructor's value. Parceling is
 * hand-written: writeToParcel emits the fields in declaration order, and CREATOR reads them back
 * in that same order into the primary constructor, so the two lists must stay aligned. No value is
 * parsed or checked, so dates and amounts remain text.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, child elements that have no matching field are skipped instead of failing
 * the parse, and each field's required = false likewise lets its element be missing.
 */
@Root(name = "usenotif_info", strict = false)
@JsonIgnoreProperties
data class UseNotifInfo(
    @field:Element(name = "notif_date", required = false)
    var notifDate: String? = "",

    @field:Element(name = "notif_div", required = false)
    var notifDiv: String? = "",

    @field:Element(name = "notif_message", required = false)
    var notifMessage: String? = "",

    @field:Element(name = "card_use_date", required = false)
    var cardUseDate: String? = "",

    @field:Element(name = "card_use_time", required = false)
    var cardUseTime: String? = "",

    @field:Element(name = "affstr_name", required = false)
    var affstrName: String? = "",

    @field:Element(name = "necess_fund", required = false)
    var necessFund: String? = "",

    @field:Element(name = "currency", required = false)
    var currency: String? = "",

    @field:Element(name = "reference_price", required = false)
    var referencePrice: String? = "",

    @field:Element(name = "pmt_date", required = false)
    var pmtDate: String? = "",

    @field:Element(name = "meyasu_amt", required = false)
    var meyasuAmt: String? = "",

    @field:Element(name = "notif_info_category_id", required = false)
    var categoryId: String? = "",

    @field:Element(name = "usenotif_id", required = false)
    var useNotifId: String? = "",

    @field:Element(name = "link_url", required = false)
    var linkUrl: String? = "",

    @field:Element(name = "coverpage_url", required = false)
    var coverpageUrl: String? = "",

    @field:Element(name = "bdiscnt_mnyamt_dec", required = false)
    var amountBeforeDiscount: String? = "",

    @field:Element(name = "discnt_amt_dec", required = false)
    var discountAmount: String? = ""
) : Parcelable {

    // Used by the XML deserializer; only the last two fields keep their "" defaults.
    constructor() : this(
        null, null, null, null, null, null, null, null, null, null,
        null, null, null, null, null
    )

    companion object {

        // @JvmField exposes CREATOR as a static field, which is where the Android Parcelable
        // machinery looks for it when unparceling.
        @JvmField
        val CREATOR: Parcelable.Creator<UseNotifInfo> = object : Parcelable.Creator<UseNotifInfo> {
            override fun createFromParcel(parcel: Parcel): UseNotifInfo {
                // Each readString fills the next constructor parameter by position, so these
                // seventeen reads must follow the write order in writeToParcel exactly; a null
                // written there comes back as null.
                return UseNotifInfo(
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
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<UseNotifInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Zero, because the parcel carries only strings and no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Writes the seventeen fields in declaration order, notifDate first and discountAmount last,
    // matching the reads in createFromParcel.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(notifDate)
        out.writeString(notifDiv)
        out.writeString(notifMessage)
        out.writeString(cardUseDate)
        out.writeString(cardUseTime)
        out.writeString(affstrName)
        out.writeString(necessFund)
        out.writeString(currency)
        out.writeString(referencePrice)
        out.writeString(pmtDate)
        out.writeString(meyasuAmt)
        out.writeString(categoryId)
        out.writeString(useNotifId)
        out.writeString(linkUrl)
        out.writeString(coverpageUrl)
        out.writeString(amountBeforeDiscount)
        out.writeString(discountAmount)
    }
}
