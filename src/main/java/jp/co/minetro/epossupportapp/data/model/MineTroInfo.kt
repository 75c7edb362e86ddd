/*
 * Notice item read from an XML element by SimpleXML, holding four optional strings, which can also
 * pass between Android components as a Parcelable. Only the four constructor fields go into the
 * parcel, in a fixed order. The flags declared in the class body are left out of the parcel and
 * out of data-class equality.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * エポスカードのお知らせ情報を保持するモデルクラス
 */
@JsonIgnoreProperties
@Root(name = "minetro_info", strict = false)
data class MineTroInfo(

        @field:Element(name = "minetro_info_id", required = false)
        var id: String? = null,

        @field:Element(name = "minetro_info_date", required = false)
        var date: String? = "",

        @field:Element(name = "minetro_info_message", required = false)
        var message: String? = "",

        @field:Element(name = "link_url", required = false)
        var url: String? = ""

): Parcelable {

        /**
         * Set after creation, so an unparcelled or copied instance comes back false.
         */
        internal var isNew: Boolean = false

        internal var linkType : LinkType = LinkType.WEB_VIEW

        // 引数なしの場合は全項目を null で生成する
        constructor() : this(null, null, null, null)

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Keeps date, message and url, and drops the id and both flags.
         */
        internal fun toMineTroInfoLocal(): MineTroInfoLocal {
                return MineTroInfoLocal(
                        date = this@MineTroInfo.date,
                        message = this@MineTroInfo.message,
                        url = this@MineTroInfo.url
                )
        }

        /**
         * The write order id, date, message, url must match the four reads in createFromParcel.
         * isNew and linkType are not written.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(id)
                writeString(date)
                writeString(message)
                writeString(url)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<MineTroInfo> = object : Parcelable.Creator<MineTroInfo> {
                        // Reads the strings back in write order, so isNew and linkType take their
                        // defaults.
                        override fun createFromParcel(source: Parcel): MineTroInfo = MineTroInfo(
                                source.readString(),
                                source.readString(),
                                source.readString(),
                                source.readString()
                        )
                        override fun newArray(size: Int): Array<MineTroInfo?> = arrayOfNulls(size)
                }
        }
}
