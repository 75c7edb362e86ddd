/*
 * Maps the point_inv_info XML element onto three nullable strings and makes the result Parcelable
 * so it can move between Android components. The strings are written and read back in one fixed
 * order, so the constructor positions and writeToParcel must stay aligned.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets parsing skip unknown child elements, and required = false leaves a missing
 * field null instead of failing.
 */
@Root(name = "point_inv_info", strict = false)
data class PointInvestInfo (
    @field:Element(name = "point_inv_cust_div", required = false)
    var pointInvCustDiv: String? = null,
    @field:Element(name = "point_inv_use_point", required = false)
    var pointInvUsePoint: String? = null,
    @field:Element(name = "point_inv_profit_loss_point", required = false)
    var pointInvProfitLossPoint: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pointInvCustDiv) // tuong ung voi @Element(name = "point_inv_cust_div")
        out.writeString(pointInvUsePoint)// tuong ung voi @Element(name = "point_inv_use_point")
        out.writeString(pointInvProfitLossPoint)// tuong ung voi @Element(name = "point_inv_profit_loss_point")
    }
    companion object CREATOR : Parcelable.Creator<PointInvestInfo> {
        /**
         * Reads the strings back in constructor order, matching writeToParcel; reordering either
         * side silently swaps values between fields.
         */
        override fun createFromParcel(parcel: Parcel): PointInvestInfo {
            return PointInvestInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }
        override fun newArray(size: Int): Array<PointInvestInfo?> {
            return arrayOfNulls(size)
        }
    }

}
