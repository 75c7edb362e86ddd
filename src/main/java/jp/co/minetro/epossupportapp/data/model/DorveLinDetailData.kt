/*
 * Passes a payment date, a sequence number and two integer screen positions between screens as a
 * Parcelable, written and read back in one fixed field order.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 画面遷移時の設定データ
 */
data class DorveLinDetailData(
        var pmtDate:String? = null,
        var pmtHisSeqno:String? = null,
        var currentHomePosition:Int = 2,
        var currentFourMonthPosition:Int = 0
        ):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Keep this order identical to the reads in createFromParcel, or the two strings or two
        // ints come back swapped.
        out.writeString(pmtDate)
        out.writeString(pmtHisSeqno)
        out.writeInt(currentHomePosition)
        out.writeInt(currentFourMonthPosition)
    }

    class Creator : Parcelable.Creator<DorveLinDetailData> {
        override fun createFromParcel(parcel: Parcel): DorveLinDetailData {
            return DorveLinDetailData(parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<DorveLinDetailData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, the name Android looks up to rebuild the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DorveLinDetailData> = Creator()
    }
}
