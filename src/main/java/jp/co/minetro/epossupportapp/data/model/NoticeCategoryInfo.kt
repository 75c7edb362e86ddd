/*
 * Maps a notice category element from XML (Simple XML, non-strict, so unknown elements are
 * ignored) to an id, name, new-judgment value and a list of NoticeInfo items, and lets Android
 * pass it in a Parcel. writeToParcel and CREATOR.createFromParcel must keep the same order: three
 * strings, a presence flag, then the size and each item in NoticeInfo's own format.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "notif_category_info", strict = false)
data class NoticeCategoryInfo(
    @field:Element(name = "notif_info_category_id", required = false)
    var notifInfoCategoryId: String? = null,

    @field:Element(name = "notif_info_category_name", required = false)
    var categoryName: String? = null,

    @field:Element(name = "notif_info_category_new_judgment", required = false)
    var categoryNewJudgment: String? = null,

    @field:ElementList(name = "notice_info_list", required = false)
    var noticeInfoList: List<NoticeInfo>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(notifInfoCategoryId)
            writeString(categoryName)
            writeString(categoryNewJudgment)

            // The property is copied to a local so the null check smart-casts, and the size and
            // items written all come from that one checked value.
            val notifyInfoList = noticeInfoList

            if (notifyInfoList == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The size comes before the items so the reader knows how many to read; an empty
                // list writes 1 then 0 and reads back as an empty list, not null.
                writeInt(notifyInfoList.size)
                notifyInfoList.forEach{
                    it.writeToParcel(this, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NoticeCategoryInfo> {
        override fun createFromParcel(parcel: Parcel): NoticeCategoryInfo {
            // Reads must follow the write order exactly, since swapping any two shifts every later
            // value.
            val notifInfoCategoryId = parcel.readString()
            val categoryName = parcel.readString()
            val categoryNewJudgment = parcel.readString()
            // A leading 0 marks a null list; otherwise the size and the items follow
            val noticeInfoList = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<NoticeInfo>(size).apply {
                    for (i in 0 until size) {
                        // Each item reads itself through NoticeInfo's CREATOR, using up exactly
                        // what NoticeInfo.writeToParcel wrote for it.
                        add(NoticeInfo.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return NoticeCategoryInfo(notifInfoCategoryId, categoryName, categoryNewJudgment, noticeInfoList)
        }

        override fun newArray(size: Int): Array<NoticeCategoryInfo?> {
            return arrayOfNulls(size)
        }
    }
}
