/*
 * Binds the point_up_affstr_co_name child of the point_up_shop_info XML element to one nullable
 * string, parcelled as a single string so it can be passed between Android components.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "point_up_shop_info", strict = false)
data class PointUpShopInfo (
        @field:Element(name = "point_up_affstr_co_name", required = false)
        var pointUpShopName : String? = null
): Parcelable{
        override fun describeContents(): Int {
                return 0
        }
        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(pointUpShopName)// tuong ung voi @Element(name = "point_up_affstr_co_name")
        }
        companion object CREATOR : Parcelable.Creator<PointUpShopInfo> {
                /**
                 * A null name survives the round trip because writeString and readString both
                 * accept null.
                 */
                override fun createFromParcel(parcel: Parcel): PointUpShopInfo {
                        return PointUpShopInfo(
                                parcel.readString()
                        )
                }

                override fun newArray(size: Int): Array<PointUpShopInfo?> {
                        return arrayOfNulls(size)
                }
        }
}
