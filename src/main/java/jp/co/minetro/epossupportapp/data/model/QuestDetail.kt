/*
 * Carries one quest's detail record. Simple XML reads it from a quest_details_info element, and
 * Android components pass it between each other as a Parcelable. Every field is an optional
 * nullable string, so a missing element leaves null, and unknown elements are skipped because
 * strict is false. writeToParcel writes the seventeen fields in constructor order, and Creator
 * rebuilds the object by reading them back by position in that same order. The two lists must
 * therefore stay aligned whenever a field is added, removed or reordered.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/*
  <?xml version="1.0" encoding="utf-8" ?>
  <quest_details_info>
    <quest_id>1</quest_id>
    <quest_category_name />
    <quest_name>クエスト詳細名称1</quest_name>
    <quest_list_img_filename>quest_list_img_1.png</quest_list_img_filename>
    <quest_type>1</quest_type>
    <quest_description>これはクエスト 詳細説明１です。長めの文章で記載することもできるように説明文はかなり長い文字列が入る可能性があります。ドイツ語やフランス語などもっと長くなる説明文や複数言語混じりの文章もあり得るため十分な上限値は必要です。</quest_description>
    <quest_details_img_url />
    <quest_notes_1>クエスト1備考欄1</quest_notes_1>
    <quest_notes_2></quest_notes_2>
    <quest_notes_3></quest_notes_3>
    <quest_notes_4></quest_notes_4>
    <quest_notes_5></quest_notes_5>
    <quest_notes_6></quest_notes_6>
    <cleared_flg></cleared_flg>
    <link_url />
    <link_name />
    <link_type />
  </quest_details_info>
*/
@Root(name = "quest_details_info", strict = false)
data class QuestDetail (
    @field:Element(name = "quest_id", required = false)
    var id: String? = null,

    @field:Element(name = "quest_category_name", required = false)
    var categoryName: String? = null,

    @field:Element(name = "quest_name", required = false)
    var name: String? = null,

    @field:Element(name = "quest_list_img_filename", required = false)
    var listImgFileName: String? = null,

    @field:Element(name = "quest_type", required = false)
    var type: String? = null,

    @field:Element(name = "quest_description", required = false)
    var description: String? = null,

    @field:Element(name = "quest_details_img_url", required = false)
    var detailsImgUrl: String? = null,

    @field:Element(name = "quest_notes_1", required = false)
    var notes1: String? = null,

    @field:Element(name = "quest_notes_2", required = false)
    var notes2: String? = null,

    @field:Element(name = "quest_notes_3", required = false)
    var notes3: String? = null,

    @field:Element(name = "quest_notes_4", required = false)
    var notes4: String? = null,

    @field:Element(name = "quest_notes_5", required = false)
    var notes5: String? = null,

    @field:Element(name = "quest_notes_6", required = false)
    var notes6: String? = null,

    @field:Element(name = "cleared_flg", required = false)
    var clearedFlg: String? = null,

    @field:Element(name = "link_url", required = false)
    var linkUrl: String? = null,

    @field:Element(name = "link_name", required = false)
    var linkName: String? = null,

    @field:Element(name = "link_type", required = false)
    var linkType: String? = null
) : Parcelable {

    // Android looks up the unmarshalling factory through a static field named CREATOR; @JvmField
    // exposes this companion property as that field rather than through a getter.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuestDetail> = Creator()
    }

    // Returns 0 because the parcel holds only strings and no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Field order here defines the parcel layout: id goes first and linkType last. writeString
    // also records nulls, so an absent XML element comes back as null rather than as an empty
    // string.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeString(this.categoryName)
        out.writeString(this.name)
        out.writeString(this.listImgFileName)
        out.writeString(this.type)
        out.writeString(this.description)
        out.writeString(this.detailsImgUrl)
        out.writeString(this.notes1)
        out.writeString(this.notes2)
        out.writeString(this.notes3)
        out.writeString(this.notes4)
        out.writeString(this.notes5)
        out.writeString(this.notes6)
        // clearedFlg is kept as the raw string from the XML and is not converted to a boolean, so
        // an empty element stays an empty string.
        out.writeString(this.clearedFlg)
        out.writeString(this.linkUrl)
        out.writeString(this.linkName)
        out.writeString(this.linkType)
    }

    class Creator : Parcelable.Creator<QuestDetail> {

        /**
         * Kotlin evaluates constructor arguments left to right, so the nth readString fills the
         * nth parameter, id through linkType. If this drifts from writeToParcel, values shift into
         * the wrong fields without any error, for example a name landing in categoryName.
         */
        override fun createFromParcel(parcel: Parcel): QuestDetail {
            return QuestDetail(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Gives Parcel an array of nulls of the requested size, which it fills when unmarshalling
         * arrays of QuestDetail.
         */
        override fun newArray(size: Int): Array<QuestDetail?> {
            return arrayOfNulls(size)
        }
    }
}
