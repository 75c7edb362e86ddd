/*
 * Holds the values for a progress display (two optional Ints, a Float progress, two point labels,
 * a gold flag and optional text values) and passes them between Android components as a
 * Parcelable; writeToParcel and CREATOR must handle the same fields in the same order.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

class DrameToData(
        val progressTitle: Int? = null, val progressText: Int? = null,
        val progress: Float = 0f, val firstPoint: String? = null,
        val secondPoint: String? = null, val isDrameToGold: Boolean = true,
        val progressTextValues: Array<String?>? = null
) : Parcelable {
    /**
     * This property is not written to the parcel, so a copy rebuilt by CREATOR always starts as
     * HIDE, with isAchieveMilestoneNoData set to true.
     */
    var type: DrameToGoldType = DrameToGoldType.HIDE
    var isAchieveMilestoneNoData = true

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null Int is written as flag 0 alone, and a value 5 is written as 1 then 5, which
        // matches the flag check in createFromParcel.
        if (progressTitle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1).also { parcel.writeInt(progressTitle) }
        }
        if (progressText == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1).also { parcel.writeInt(progressText) }
        }
        parcel.writeFloat(progress)
        parcel.writeString(firstPoint)
        parcel.writeString(secondPoint)
        // Written as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isDrameToGold) 1 else 0)
        parcel.writeStringArray(progressTextValues)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DrameToData> {
        // nullable ints are written as a presence flag followed by the value
        override fun createFromParcel(parcel: Parcel): DrameToData = DrameToData(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readFloat(),
                parcel.readString(), parcel.readString(), parcel.readInt() != 0,
                parcel.createStringArray()
        )

        override fun newArray(size: Int): Array<DrameToData?> = arrayOfNulls(size)
    }
}
