/*
 * Holds bonus point gauge values that Simple XML reads from a bonus_point_gauge_info element, and
 * lets Android pass them between components as a Parcel. writeToParcel and the private Parcel
 * constructor must agree exactly on order: five strings, then a presence flag, then the list size
 * and its elements. A field added or moved on one side only would shift every later read. Android
 * rebuilds instances through CREATOR.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * ボーナスポイントゲージ情報
 */
@Root(name = "bonus_point_gauge_info", strict = false)
data class BonusPointGaugeInfo (
        /** 年間カード利用金額 */
        @field:Element(name = "year_total_mnyamt_dec", required = false)
        var yearTotalMnyamtDec: String? = null,
        /** ゲージマイルストーン通過回数 */
        @field:Element(name = "gauge_milestone_count", required = false)
        var gaugeMilestoneCount: String? = null,
        /** ゲージ進捗率 */
        @field:Element(name = "gauge_progress_rate", required = false)
        var gaugeProgressRate: String? = null,
        /** ゲージ達成済額 */
        @field:Element(name = "achieve_amount", required = false)
        var achieveAmount: String? = null,
        /** ゲージ達成済ボーナスポイント */
        @field:Element(name = "achieve_bonus_point", required = false)
        var achieveBonusPoint: String? = null,
        // ゲージマイルストーン情報結果セット
        @field:ElementList(name = "gauge_milestone_info_list", required = false)
        var gaugeMilestoneInfoList: List<GaugeMilestoneInfo>? = null
): Parcelable {
        private constructor(source: Parcel): this(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt().let { // 0の場合はリストなし
                        // A flag of 0 restores null rather than an empty list, so null and empty
                        // stay distinct after the round trip; an empty list writes 1 then size 0
                        // and comes back as an empty ArrayList.
                        if (it == 0)
                                null
                        else {
                                val size = source.readInt() // リストのサイズ取得
                                val list = ArrayList<GaugeMilestoneInfo>(size)
                                for (i in 0 until size) { // リストサイズ分ループ
                                        // Each element is read through GaugeMilestoneInfo's own
                                        // CREATOR, so this depends on its writeToParcel writing
                                        // exactly what its createFromParcel reads.
                                        list.add(GaugeMilestoneInfo.CREATOR.createFromParcel(source))
                                }
                                list
                        }
                }
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.apply {
                        writeString(yearTotalMnyamtDec)
                        writeString(gaugeMilestoneCount)
                        writeString(gaugeProgressRate)
                        writeString(achieveAmount)
                        writeString(achieveBonusPoint)
                        // Copied into a local so the null check can smart-cast; the mutable var
                        // property could not be narrowed directly.
                        val list = gaugeMilestoneInfoList
                        if (list == null) {
                                writeInt(0) // 結果セットが未取得の場合0を設定
                        } else {
                                // Writes the flag 1, then the size, matching the constructor,
                                // which reads the flag first and only then the size.
                                writeInt(1)
                                writeInt(list.size) // リストのサイズを設定
                                list.forEach { it.writeToParcel(dest, flags) }
                        }
                }
        }

        class Creator: Parcelable.Creator<BonusPointGaugeInfo> {
                override fun createFromParcel(source: Parcel) = BonusPointGaugeInfo(source)

                override fun newArray(size: Int): Array<BonusPointGaugeInfo?> = arrayOfNulls(size)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<BonusPointGaugeInfo> = Creator()
        }
}
