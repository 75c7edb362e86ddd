/*
 * Holds one item's ids, names, position and image or JSON filenames, bound from an item_info XML
 * element by Simple XML, where any missing child leaves null. As a Parcelable it moves between
 * Android components: writeToParcel emits eight nullable strings and Creator.createFromParcel
 * reads them back by position into the constructor, so both orders must stay identical.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "item_info", strict = false)
data class ItemInfo(
    @field:Element(name = "item_id", required = false)
    var itemId: String? = null,
    @field:Element(name = "item_name", required = false)
    var itemName: String? = null,
    @field:Element(name = "get_notice_item_img_filename", required = false)
    var imageFileName: String? = null,
    @field:Element(name = "home_item_json_filename", required = false)
    var homeItemJsonFileName: String? = null,
    @field:Element(name = "position_id", required = false)
    var positionId: String? = null,
    @field:Element(name = "position_logical_name", required = false)
    var positionLogicalName: String? = null,
    @field:Element(name = "item_list_item_img_filename", required = false)
    var itemImgFilename: String? = null,
    @field:Element(name = "silhouette_item_img_filename", required = false)
    var silhouetteImgFilename: String? = null,
) : Parcelable {
    // UI state only; not part of equality and not written to the parcel
    var isOpacity = false

    /**
     * Writes fields in constructor parameter order, with itemId first and silhouetteImgFilename
     * eighth; isOpacity is skipped, so a copy rebuilt from the parcel starts with it false.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(itemId)
        out.writeString(itemName)
        out.writeString(imageFileName)
        out.writeString(homeItemJsonFileName)
        out.writeString(positionId)
        out.writeString(positionLogicalName)
        out.writeString(itemImgFilename)
        out.writeString(silhouetteImgFilename)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ItemInfo> {
        /**
         * readString gives back null for a string written as null, so null fields survive the
         * round trip.
         */
        override fun createFromParcel(parcel: Parcel): ItemInfo {
            return ItemInfo(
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

        override fun newArray(size: Int): Array<ItemInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator when unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ItemInfo> = Creator()
    }
}
