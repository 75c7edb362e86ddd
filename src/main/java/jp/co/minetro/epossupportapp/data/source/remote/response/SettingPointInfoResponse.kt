/*
 * Holds the reply to a point and bonus point query: Simple XML fills each field from the matching
 * element, and strict = false lets unknown elements through while missing ones keep their
 * defaults. The object can also be passed between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and Creator.createFromParcel reads them back
 * in that same order. Each nested object goes through its own writeToParcel and CREATOR.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.data.model.BonusPointGaugeInfo
import jp.co.minetro.epossupportapp.data.model.BonusPointInfo
import jp.co.minetro.epossupportapp.data.model.FamilyBonusPointInfo
import jp.co.minetro.epossupportapp.data.model.PointInvestInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ポイント/ボーナスポイント調査レスポンス
 */
@JsonIgnoreProperties
@Root(name = "get_velrovik_pointinfo_response", strict = false)
data class SettingPointInfoResponse(
        @field:Element(name = "result_code", required = false)
        var resultCode: String? = null,
        @field:Element(name = "detail_code", required = false)
        var detailCode: String? = null,
        @field:Element(name = "error_message", required = false)
        var errorMessage: String? = null,
        @field:Element(name = "request_id", required = false)
        var requestId: String? = null,
        @field:Element(name = "login_session_id", required = false)
        var sessionId: String? = null,

        @field:Element(name = "point_balance", required = false)
        var pointBalance: String? = null,
        @field:Element(name = "bonus_point_info", required = false)
        var bonusPointInfo: BonusPointInfo? = null,
        @field:Element(name = "family_bonus_point_info", required = false)
        var familyBonusPointInfo: FamilyBonusPointInfo? = null,
        @field:Element(name = "point_inv_info", required = false)
        var pointInvInfo: PointInvestInfo? = null,
        @field:Element(name = "bonus_point_gauge_info", required = false)
        var bonusPointGaugeInfo: BonusPointGaugeInfo? = null,
        @field:Element(name = "family_bonus_point_gauge_info", required = false)
        var familyBonusPointGaugeInfo: BonusPointGaugeInfo? = null,
        @field:Element(name = "to_bonus_gauge_display_flg", required = false)
        var gaugeDisplayFlag: Boolean = true
) : Parcelable {

    // Returning 0 means the parcel holds no file descriptors.
    override fun describeContents() = 0

    // The six strings come first, then each nested object, then the flag; any change to this order
    // must be made in createFromParcel too.
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) = with(dest) {
        writeString(resultCode)
        writeString(detailCode)
        writeString(errorMessage)
        writeString(requestId)
        writeString(sessionId)
        writeString(pointBalance)
        // The int is a presence marker. 0 means null and nothing follows; 1 means the object's own
        // fields follow. For example, with bonusPointInfo null only a 0 is written, and the
        // reader's next readInt then belongs to familyBonusPointInfo.
        if (bonusPointInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            bonusPointInfo?.writeToParcel(this, flags)
        }
        if (familyBonusPointInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            familyBonusPointInfo?.writeToParcel(this, flags)
        }
        if (pointInvInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            pointInvInfo?.writeToParcel(this, flags)
        }
        if (bonusPointGaugeInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            bonusPointGaugeInfo?.writeToParcel(this, flags)
        }
        // This field has the same type as bonusPointGaugeInfo, so it is read back with
        // BonusPointGaugeInfo.CREATOR.
        if (familyBonusPointGaugeInfo == null) {
            writeInt(0)
        } else {
            writeInt(1)
            familyBonusPointGaugeInfo?.writeToParcel(this, flags)
        }
        // The flag is stored as 1 or 0; it is read back as readInt() != 0, so any nonzero value
        // becomes true.
        writeInt((if (gaugeDisplayFlag) 1 else 0))
    }

    class Creator : android.os.Parcelable.Creator<SettingPointInfoResponse> {
        /**
         * The arguments are positional and follow the constructor's parameter order, so reordering
         * those parameters breaks the round trip even if writeToParcel is unchanged.
         */
        override fun createFromParcel(source: android.os.Parcel): SettingPointInfoResponse = SettingPointInfoResponse(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else BonusPointInfo.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else FamilyBonusPointInfo.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else PointInvestInfo.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else BonusPointGaugeInfo.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else BonusPointGaugeInfo.CREATOR.createFromParcel(source),
                source.readInt() != 0
        )

        /**
         * Returns an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<SettingPointInfoResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<SettingPointInfoResponse> = Creator()
    }
}
