/*
 * Carries four nullable notification flag strings between Android components as a Parcelable.
 * writeToParcel writes them in a fixed order, and CREATOR.createFromParcel reads them back in the
 * same order.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

data class NotificationSetting(
    val realtimeUseNotifFlg: String?,
    val meyasuNotifFlg: String?,
    val maruiOtokuNotifFlg: String?,
    val maruiNewsNotifFlg: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationSetting> = object : Parcelable.Creator<NotificationSetting> {
            // Reads the fields in exactly the order writeToParcel writes them. Reordering either
            // side would put values into the wrong fields.
            override fun createFromParcel(parcel: Parcel): NotificationSetting = NotificationSetting(
                realtimeUseNotifFlg = parcel.readString(),
                meyasuNotifFlg = parcel.readString(),
                maruiOtokuNotifFlg = parcel.readString(),
                maruiNewsNotifFlg = parcel.readString()
            )

            override fun newArray(size: Int): Array<NotificationSetting?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(realtimeUseNotifFlg)
        out.writeString(meyasuNotifFlg)
        out.writeString(maruiOtokuNotifFlg)
        out.writeString(maruiNewsNotifFlg)
    }
}
