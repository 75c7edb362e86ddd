/*
 * Holds one cover page entry that Simple XML reads from a coverpage_info element, and passes it
 * between Android components as a Parcelable. Only the four string fields map to XML elements.
 * isRead and isCoverPageForTesting are set in code and start as false after parsing. writeToParcel
 * and Creator must keep the same field order.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "coverpage_info", strict = false)
data class CoverPageInfo (
        //カバーページURL

        /**
         * カバーページURL
         */
        @field:Element(name = "coverpage_url", required = false)
        var coverPageUrl: String? = null,
        //カバーページ有効期限存在フラグ

        /**
         * カバーページ有効期限存在フラグ
         */
        @field:Element(name = "coverpage_expired_flg", required = false)
        var coverPageExpiredFlg: String? = null,
        //通知区分

        /**
         * 通知区分
         */
        @field:Element(name = "notif_div", required = false)
        var notifyDiv: String? = null,
        //PUSH通知ID

        /**
         * PUSH通知ID
         */
        @field:Element(name = "push_notif_id", required = false)
        var pushNotifyId: String? = null,

        /**
         * 既読をフラグを保持
         */
        var isRead: Boolean = false,
        /**
         * テスト用のCoverPageか否か
         */
        var isCoverPageForTesting: Boolean = false) : Parcelable {

    /**
     * Writes the four strings first, then the two flags as ints. createFromParcel reads them back
     * in this exact order, so adding or moving a field here means changing it there too.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coverPageUrl)
        parcel.writeString(coverPageExpiredFlg)
        parcel.writeString(notifyDiv)
        parcel.writeString(pushNotifyId)
        // A flag is stored as 1 or 0. The reader treats any nonzero value as true.
        parcel.writeInt(if (isRead) 1 else 0)
        parcel.writeInt(if (isCoverPageForTesting) 1 else 0)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CoverPageInfo> {
        /**
         * Reads values by position, so a different order would put each value into the wrong
         * field.
         */
        override fun createFromParcel(parcel: Parcel): CoverPageInfo {
            return CoverPageInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<CoverPageInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoverPageInfo> = Creator()
    }

}
