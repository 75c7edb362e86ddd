/*
 * Models the items of a home screen list, one per month, from two months before the current month
 * to two months after it. Each nested data class wraps the payment history or payment schedule
 * records for its month. Each reports a fixed itemType code from the companion and, where it holds
 * single records, their payment dates. The base class holds shared state: large and small target
 * amounts, point and two empty-data flags, set through setters after construction. Parceling
 * carries none of this state.
 */
package jp.co.minetro.epossupportapp.data.model

import android.os.Parcel
import android.os.Parcelable

open class HomeItem() : Parcelable {
    private var largeHomeBasicTargetAmount: Long = 0
    /**
     * Stays null until a positive small value is passed to setHomeBasicTargetAmount;
     * smallEpoHomeTargetAmount follows the same rule through setEpoHomeTargetAmount.
     */
    private var smallHomeBasicTargetAmount: Long? = null
    private var largeEpoHomeTargetAmount: Long = 0
    private var smallEpoHomeTargetAmount: Long? = null
    /**
     * A plain HomeItem reports ITEM_TYPE_CURRENT_MONTH (2), the same code as CurrentMonth.
     */
    open val itemType: Int
        get() {
            return ITEM_TYPE_CURRENT_MONTH
        }
    /**
     * Null in the base class and in BeforePreviousMonth and AfterNextMonth, which do not override
     * it; the other three subclasses take the pmtDate of their single record.
     */
    open val homeBasicDate: String?
        get() = null
    open val epoHomeDate: String?
        get() = null
    var point: Int = 0
    var isHomeBasicEmptyData = false
        private set
    var isEpoHomeEmptyData = false
        private set

    /**
     * A small value of zero or less leaves the earlier small amount in place:
     * setHomeBasicTargetAmount(100, 50) then setHomeBasicTargetAmount(200, 0) gives large 200 and
     * small 50.
     */
    fun setHomeBasicTargetAmount(largeValue: Long, smallValue: Long) {
        largeHomeBasicTargetAmount = largeValue
        if (smallValue > 0) {
            smallHomeBasicTargetAmount = smallValue
        }
    }

    fun getHomeBasicLargeTargetAmount(): Long {
        return largeHomeBasicTargetAmount
    }

    fun getHomeBasicSmallTargetAmount(): Long? {
        return smallHomeBasicTargetAmount
    }

    fun setEpoHomeTargetAmount(largeValue: Long, smallValue: Long) {
        largeEpoHomeTargetAmount = largeValue
        if (smallValue > 0) {
            smallEpoHomeTargetAmount = smallValue
        }
    }

    fun getEpoHomeLargeTargetAmount(): Long {
        return largeEpoHomeTargetAmount
    }

    fun getEpoHomeSmallTargetAmount(): Long? {
        return smallEpoHomeTargetAmount
    }

    // Only a presence marker is written; no state is carried through the parcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * As a data class, equals and hashCode use only the two constructor properties, so point,
     * target amounts and empty flags inherited from HomeItem do not affect equality.
     */
    data class PreviousMonth(var pmtHisInfo: PmtHisInfo? = null, var epoHoldPmtHisInfo: EpoHoldPmtHisInfo? = null) : HomeItem() {
        override val itemType: Int
            get() {
                return ITEM_TYPE_PREVIOUS_MONTH
            }

        override val homeBasicDate: String?
            get() {
                return pmtHisInfo?.pmtDate
            }

        override val epoHomeDate: String?
            get() {
                return epoHoldPmtHisInfo?.pmtDate
            }
    }

    data class BeforePreviousMonth(var pmtHisInfos: MutableList<PmtHisInfo> = mutableListOf(), var epoHoldPmtHisInfos: MutableList<EpoHoldPmtHisInfo> = mutableListOf()) : HomeItem() {
        override val itemType: Int
            get() {
                return ITEM_TYPE_BEFORE_PREVIOUS_MONTH
            }
    }

    data class CurrentMonth(var pmtScdlInfo: PmtScdlInfo? = null, var epoHoldPmtScdlInfo: EpoHoldPmtScdlInfo? = null) : HomeItem() {
        override val itemType: Int
            get() {
                return ITEM_TYPE_CURRENT_MONTH
            }

        override val homeBasicDate: String?
            get() {
                return pmtScdlInfo?.pmtDate
            }

        override val epoHomeDate: String?
            get() {
                return epoHoldPmtScdlInfo?.pmtDate
            }
    }

    data class NextMonth(var pmtScdlInfo: PmtScdlInfo? = null, var epoHoldPmtScdlInfo: EpoHoldPmtScdlInfo? = null) : HomeItem() {
        override val itemType: Int
            get() {
                return ITEM_TYPE_NEXT_MONTH
            }

        override val homeBasicDate: String?
            get() {
                return pmtScdlInfo?.pmtDate
            }

        override val epoHomeDate: String?
            get() {
                return epoHoldPmtScdlInfo?.pmtDate
            }
    }

    data class AfterNextMonth(var pmtScdlInfos: MutableList<PmtScdlInfo> = mutableListOf(), var epoHoldPmtScdlInfos: MutableList<EpoHoldPmtScdlInfo> = mutableListOf()) : HomeItem() {
        override val itemType: Int
            get() {
                return ITEM_TYPE_AFTER_NEXT_MONTH
            }
    }

    fun updateIsHomeBasicEmptyData(isHomeBasicEmptyData: Boolean) {
        this.isHomeBasicEmptyData = isHomeBasicEmptyData
    }

    fun updateIsEpoHomeEmptyData(isEpoHomeEmptyData: Boolean) {
        this.isEpoHomeEmptyData = isEpoHomeEmptyData
    }

    companion object {
        /**
         * The codes run from 0 to 4 in month order, from two months back to two months ahead.
         */
        const val ITEM_TYPE_BEFORE_PREVIOUS_MONTH = 0
        const val ITEM_TYPE_PREVIOUS_MONTH = 1
        const val ITEM_TYPE_CURRENT_MONTH = 2
        const val ITEM_TYPE_NEXT_MONTH = 3
        const val ITEM_TYPE_AFTER_NEXT_MONTH = 4

        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeItem> {
            override fun createFromParcel(parcel: Parcel): HomeItem {
                // Consumes the marker written by writeToParcel. The result is a base HomeItem, so
                // after a round trip any subclass type, amounts, point and flags are back at their
                // defaults.
                parcel.readInt()
                return HomeItem()
            }

            override fun newArray(size: Int): Array<HomeItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
