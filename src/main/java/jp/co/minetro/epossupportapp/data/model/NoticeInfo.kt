/*
 * Maps a notice article from XML to a type string and two optional nested sections, and flattens
 * it into a Parcel. Each nested section is written as a flag followed by its data: 1 and then its
 * own fields when it is present, or 0 alone when it is null. createFromParcel reads each flag
 * first and calls the nested CREATOR only when the flag is set.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "notice_info_article", strict = false)
data class NoticeInfo(
    @field:Element(name = "notice_or_info", required = false)
    var noticeOrInfo: String? = null,

    @field:Element(name = "minetro_info", required = false)
    var mineTroInfo: MineTroInfo? = null,

    @field:Element(name = "usenotif_info", required = false)
    var useNotifInfo: UseNotifInfo? = null

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(noticeOrInfo)
            // The elvis branch writes 0 only when the section is null, because the let block
            // returns Unit, which is never null.
            mineTroInfo?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)

            useNotifInfo?.let {
                writeInt(1)
                it.writeToParcel(this, flags)
            } ?: writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoticeInfo> {
        override fun createFromParcel(parcel: Parcel): NoticeInfo {
            return NoticeInfo(
                parcel.readString(),
                if (parcel.readInt() != 0) MineTroInfo.CREATOR.createFromParcel(parcel) else null,
                if (parcel.readInt() != 0) UseNotifInfo.CREATOR.createFromParcel(parcel) else null,
            )
        }

        override fun newArray(size: Int): Array<NoticeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
