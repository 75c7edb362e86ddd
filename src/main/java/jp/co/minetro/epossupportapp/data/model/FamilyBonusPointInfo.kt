/*
 * Maps a family_bonus_point_info XML element onto six optional String fields and parcels them
 * between Android components. strict = false lets unlisted child tags pass, and any missing tag
 * leaves its field null. Writing and reading the parcel follow the same field order.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "family_bonus_point_info", strict = false)
data class FamilyBonusPointInfo(

        @field:Element(name = "family_regist_flg", required = false)
        var familyRegistFlg: String? = null,

        @field:Element(name = "year_total_mnyamt_dec", required = false)
        var yearTotalMnyamtDec: String? = null,

        @field:Element(name = "yearly_sales_end_ymd", required = false)
        var yearlySalesEndYmd: String? = null,

        @field:Element(name = "bonus_point_add_ym", required = false)
        var bonusPointAddYm: String? = null,

        @field:Element(name = "family_parent_flg", required = false)
        var familyParentFlg: String? = null,

        @field:Element(name = "family_platinum_regist_flg", required = false)
        var familyPlatinumRegistFlg: String? = null
) : Parcelable {

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * The write order must match the reads in createFromParcel. Since all six fields are String,
     * swapping two lines would still compile but would silently move values between fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(familyRegistFlg)
        writeString(yearTotalMnyamtDec)
        writeString(yearlySalesEndYmd)
        writeString(bonusPointAddYm)
        writeString(familyParentFlg)
        writeString(familyPlatinumRegistFlg)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyBonusPointInfo> = object : Parcelable.Creator<FamilyBonusPointInfo> {
            // Reads go positionally into the constructor, so the first readString fills
            // familyRegistFlg. A null written earlier comes back as null.
            override fun createFromParcel(source: Parcel): FamilyBonusPointInfo = FamilyBonusPointInfo(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
            override fun newArray(size: Int): Array<FamilyBonusPointInfo?> = arrayOfNulls(size)
        }
    }
}
