/*
 * Carries deep-link launch data and implements Parcelable by hand. writeToParcel writes the fields
 * in a fixed order, and the private Parcel constructor reads them back in that same order. CREATOR
 * is the hook Android uses to rebuild instances from a Parcel.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

data class HomeDeepLinkData(
    val isAppLogin: Boolean = false,
    val webViewUrl: String? = null,
    val notificationId: String? = null,
    val coverPageInfo: CoverPageInfo? = null
) : Parcelable {
    /**
     * Reads must mirror writeToParcel exactly: an int for the Boolean, two strings, then a
     * presence int before coverPageInfo; reordering either side shifts every later field.
     */
    private constructor(parcel: Parcel) : this(
        isAppLogin = parcel.readInt() != 0,
        webViewUrl = parcel.readString(),
        notificationId = parcel.readString(),
        coverPageInfo = parcel.readInt().run {
            // Any nonzero marker counts as present, and the nested object is read from the current
            // parcel position.
            when (this) {
                0 -> null
                else -> CoverPageInfo.CREATOR.createFromParcel(parcel)
            }
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written as 1 or 0; the constructor maps any nonzero value back to true.
        dest.writeInt(if (isAppLogin) 1 else 0)
        dest.writeString(webViewUrl)
        dest.writeString(notificationId)

        // A leading 0/1 marks whether coverPageInfo follows
        when (coverPageInfo) {
            null -> {
                dest.writeInt(0)
            }
            else -> {
                dest.writeInt(1)
                // The nested object writes straight into the same parcel, so its layout must match
                // what CoverPageInfo.CREATOR reads.
                coverPageInfo.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeDeepLinkData> {
            override fun createFromParcel(parcel: Parcel): HomeDeepLinkData {
                return HomeDeepLinkData(parcel)
            }

            override fun newArray(size: Int): Array<HomeDeepLinkData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
