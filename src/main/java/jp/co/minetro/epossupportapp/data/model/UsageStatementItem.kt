/*
 * Models the rows of a usage statement list as subtypes of one sealed class, so callers can match
 * them exhaustively with when, or switch on the type value that every subtype overrides. Each
 * subtype wraps only the data its row needs: the history response, a string resource id with an
 * amount string, or a card, revolving, remark or fee model. Every constructor value is a val
 * except the filter in FilterCondition, and BottomNewRevoTotalHeader also computes a total when it
 * is built.
 */
package jp.co.minetro.epossupportapp.data.model

import jp.co.minetro.epossupportapp.data.source.remote.response.UseHistoryResponse

sealed class UsageStatementItem {
    /**
     * Each subtype supplies this through a getter rather than a constructor parameter, so it is
     * not part of data class equals, hashCode, copy or componentN.
     */
    abstract val type: UsageStatementItemType

    /**
     * Only pmtHisSeqno has a default; pairFlag and isFromLorleVio must always be passed.
     */
    data class UpperHeader(
        val response: UseHistoryResponse,
        val pmtHisSeqno: String? = null,
        val pairFlag: String?,
        val isFromLorleVio: Boolean,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_UPPER_HEADER
    }

    /**
     * The amount stays a nullable String, so any number formatting happens wherever the row is
     * shown.
     */
    data class MiddleHeader(
        val titleResourceId: Int,
        val amount: String?,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_MIDDLE_HEADER
    }

    data class MiddleDetail(
        val titleResourceId: Int,
        val amount: String?,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_MIDDLE_DETAIL
    }

    data class MiddleOtherAmount(
        val otherDetailInfo: TotalOtherPaymentAmount,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_MIDDLE_OTHER_AMOUNT
    }

    /**
     * Same fields as UpperHeader, but here pmtHisSeqno has no default, so callers must pass all
     * four values.
     */
    data class MiddleInfo(
        val response: UseHistoryResponse,
        val pmtHisSeqno: String?,
        val pairFlag: String?,
        val isFromLorleVio: Boolean,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_MIDDLE_INFO
    }

    /**
     * filterType is a var, so the filter can be changed in place; equals and hashCode use its
     * value at the moment they are called.
     */
    data class FilterCondition(
        var filterType: UsageStatementBottomFilter,
        val isHasOtherFilter: Boolean,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_FILTER_CONDITION
    }

    data class BottomNoData(
        val messageResourceId: Int,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_BOTTOM_NO_DATA
    }

    data class BottomHeader(
        val cardUsageInfo: CardUsageInfo,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_BOTTOM_HEADER
    }

    data class BottomCardStatementDetail(
        val cardUsageInfo: CardUsageInfo,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_BOTTOM_CARD_STATEMENT_DETAIL
    }

    data class BottomRemark(
        val remarks: Remarks,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_BOTTOM_REMARK
    }

    data class ShoppingRevoDetail(
        val shoppingRevolvingInfo: ShoppingRevolvingInfo,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_BOTTOM_SHOPPING_REVO_DETAIL
    }

    data class CashingRevoDetail(
        val cashingRevolvingInfo: CashRevolvingInfo,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_BOTTOM_CASHING_REVO_DETAIL
    }

    data class BottomShoppingRevoHeader(
        val shoppingRevolvingInfo: ShoppingRevolvingInfo,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_BOTTOM_SHOPPING_REVO_HEADER
    }

    data class BottomCashingRevoHeader(
        val cashingRevolvingInfo: CashRevolvingInfo,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_BOTTOM_CASHING_REVO_HEADER
    }

    data class BottomNewRevoHeader(
        val newRevolvingInfo: NewRevolvingInfo,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_BOTTOM_NEW_REVO_HEADER
    }

    /**
     * The list is a private constructor property, so it still counts in equals, hashCode and copy,
     * but only totalAmount is visible to other code.
     */
    data class BottomNewRevoTotalHeader(private val newRevoInfoList: List<NewRevolvingInfo>) : UsageStatementItem() {
        /**
         * This is declared in the class body, not the constructor, so equals and hashCode ignore
         * it, and code in the same module can still change it after init.
         */
        internal var totalAmount: Long = 0

        /**
         * Runs again for each new instance, including ones made by copy, so the total always
         * starts from the list it was given.
         */
        init {
            // A null or non-numeric necessFund adds 0; for example, "1200", null and "abc" give
            // 1200.
            newRevoInfoList.forEach { newRevo ->
                totalAmount += newRevo.necessFund?.toLongOrNull() ?: 0
            }
        }

        override val type get() = UsageStatementItemType.ITEM_BOTTOM_NEW_REVO_TOTAL_HEADER
    }

    data class BottomNewRevoRemarks(
        val remarks: Remarks,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_BOTTOM_NEW_REVO_REMARK
    }

    data class BottomOtherHeader(
        val otherAnnualFeeInfo: OtherAnnualFeeInfo,
    ) : UsageStatementItem() {
        override val type get() = UsageStatementItemType.ITEM_BOTTOM_OTHER_HEADER
    }
}
