/*
 * Holds a selectable fixed-cost entry with its name and two image URLs, and writes it to a Parcel
 * by hand so Android can pass it between components.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

data class MoveToFixedCostItem(
    val recurringDiv: String,
    val name: String,
    val imgUrl: String,
    val imgUrlSelected: String,
    var isSelected: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in Creator.createFromParcel, and the Boolean is
     * written as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(recurringDiv)
        out.writeString(name)
        out.writeString(imgUrl)
        out.writeString(imgUrlSelected)
        out.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MoveToFixedCostItem> = Creator()
    }

    class Creator : Parcelable.Creator<MoveToFixedCostItem> {
        /**
         * Reads the four strings in their written order and treats any nonzero int as selected; a
         * null string makes !! throw.
         */
        override fun createFromParcel(parcel: Parcel): MoveToFixedCostItem {
            return MoveToFixedCostItem(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MoveToFixedCostItem?> {
            return arrayOfNulls(size)
        }
    }
}
