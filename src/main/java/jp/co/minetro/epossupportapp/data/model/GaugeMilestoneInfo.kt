/*
 * Holds one gauge_milestone_info XML record (amount, points and order_from_left, all nullable
 * strings) and makes it Parcelable by hand. writeToParcel and the Creator must keep the same field
 * order.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "gauge_milestone_info", strict = false)
data class GaugeMilestoneInfo(
    @field:Element(name = "amount", required = false)
    var amount: String? = null,

    @field:Element(name = "points", required = false)
    var points: String? = null,

    @field:Element(name = "order_from_left", required = false)
    var orderFromLeft: String? = null,
) : Parcelable {
    class Creator : Parcelable.Creator<GaugeMilestoneInfo> {
        /**
         * Reads the strings back in the order writeToParcel wrote them: amount, points, then
         * orderFromLeft. A null that was written reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): GaugeMilestoneInfo {
            return GaugeMilestoneInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<GaugeMilestoneInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GaugeMilestoneInfo> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(amount)
        out.writeString(points)
        out.writeString(orderFromLeft)
    }
}
