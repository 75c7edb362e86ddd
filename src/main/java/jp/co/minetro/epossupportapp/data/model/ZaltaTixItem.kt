/*
 * Models list entries as a sealed hierarchy whose six subclasses each report a distinct
 * ZaltaTixItemType, so an entry's kind can be read from one property. Some fields are var, so an
 * entry's flags or payload can be changed in place rather than rebuilt.
 */
package jp.co.minetro.epossupportapp.data.model

import jp.co.minetro.epossupportapp.data.source.remote.response.ZaltaTixListAcquisitionResponse

sealed class ZaltaTixItem {
    /**
     * Each subclass overrides this with a getter that returns a fixed value, so it is not a
     * constructor property and plays no part in data class equals or copy.
     */
    abstract val type: ZaltaTixItemType

    data class Upper(
        val response: ZaltaTixListAcquisitionResponse? = null,
        val hisSegNo: String? = null,
        val usageDate: String? = null
    ) : ZaltaTixItem() {
        override val type get() = ZaltaTixItemType.ITEM_UPPER
    }

    data class TabFilter(
        var tabSelected: String,
        var isDisplayMessage: Boolean
    ) : ZaltaTixItem() {
        override val type get() = ZaltaTixItemType.ITEM_TAB_FILTER
    }

    /**
     * isSwipe defaults to false, so callers may leave it out.
     */
    data class BottomHeader(
        val usagePlace: UsagePlace,
        var isDisplayMessage: Boolean,
        var isSwipe: Boolean = false
    ) : ZaltaTixItem() {
        override val type get() = ZaltaTixItemType.ITEM_BOTTOM_HEADER
    }

    data class BottomPaymentAmount(
        val detailInfo: DetailInfo
    ) : ZaltaTixItem() {
        override val type get() = ZaltaTixItemType.ITEM_BOTTOM_PAYMENT_AMOUNT
    }

    data class BottomAnnualFeeHeader(
        var otherAnnualFeeInfo: OtherAnnualFeeInfo
    ) : ZaltaTixItem() {
        override val type get() = ZaltaTixItemType.ITEM_BOTTOM_ANNUAL_HEADER
    }

    data class BottomRemarkInfo(
        var remarkInfo: Remarks
    ) : ZaltaTixItem() {
        override val type get() = ZaltaTixItemType.ITEM_BOTTOM_REMARK_INFO
    }
}
