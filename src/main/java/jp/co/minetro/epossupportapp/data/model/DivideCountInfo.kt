/*
 * Holds an installment count string, read from the text of a dividecnt XML element, and passes it
 * between Android components as a Parcelable.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

@JsonIgnoreProperties
@Root(name = "dividecnt", strict = false)
data class DivideCountInfo(
    /**
     * 分割回数
     */
    @field:Text(required = false)
    var dividecnt: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Only this one string is written, and createFromParcel reads it back in the same order, so
     * any added field must be handled on both sides.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(this.dividecnt)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DivideCountInfo> {
            override fun createFromParcel(parcel: Parcel) = DivideCountInfo(parcel.readString())

            override fun newArray(size: Int): Array<DivideCountInfo?> = arrayOfNulls(size)
        }
    }
}
