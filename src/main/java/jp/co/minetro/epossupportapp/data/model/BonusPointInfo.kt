/*
 * Carries the yearly card use amount and two bonus point dates that Simple XML reads from a
 * bonus_point_info element, and moves them between Android components as a Parcel. writeToParcel
 * and the private constructor handle the same three strings in the same order. Every element is
 * optional, so a missing value stays null through parsing and through the Parcel round trip.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ボーナスポイント情報
 */
@Root(name = "bonus_point_info", strict = false)
@JsonIgnoreProperties
data class BonusPointInfo (
        /** 年間カード利用金額 */
        @field:Element(name = "year_total_mnyamt_dec", required = false)
        var yearTotalMnyamtDec: String? = null,
        /** 集計終了年月日 */
        @field:Element(name = "yearly_sales_end_ymd", required = false)
        var yearlySalesEndYmd: String? = null,
        /** ボーナスポイント付与年月 */
        @field:Element(name = "bonus_point_add_ym", required = false)
        var bonusPointAddYm: String? = null
): Parcelable {

        /**
         * All three fields are strings, so swapping the order here or in writeToParcel would not
         * fail, but would quietly put values into the wrong fields.
         */
        private constructor(source: Parcel): this(
                source.readString(),
                source.readString(),
                source.readString()
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.apply {
                        writeString(yearTotalMnyamtDec)
                        writeString(yearlySalesEndYmd)
                        writeString(bonusPointAddYm)
                }
        }

        class Creator: Parcelable.Creator<BonusPointInfo> {
                override fun createFromParcel(source: Parcel) = BonusPointInfo(source)

                override fun newArray(size: Int): Array<BonusPointInfo?> = arrayOfNulls(size)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<BonusPointInfo> = Creator()
        }
}
