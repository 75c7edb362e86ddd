/*
 * A sealed hierarchy of row models for a fixed-cost listing, where each subclass fixes its kind by
 * overriding type with one constant FixedCostItemType. Rows carry payment, cashing and recurring
 * data plus mutable UI flags such as isOpen, isSwipe and isDisplayMessage that callers flip in
 * place. BottomCashingPayment alone derives flags from its data at construction.
 */
package jp.co.minetro.epossupportapp.data.model

import jp.co.minetro.epossupportapp.data.source.remote.response.FixedCostListAcquisitionResponse

sealed class FixedCostItem {
    /**
     * Declared in the base body, so data class equals, hashCode and copy ignore it and a copied
     * row starts again at false.
     */
    internal var isOpenBreakDown = false

    data class Upper(
        val response: FixedCostListAcquisitionResponse? = null,
        val pmtHisSegNo:String? = null,
        val usageDate: String? = null
    ) : FixedCostItem() {
        /**
         * A getter outside the constructor, so it is recomputed on each read and takes no part in
         * data class equality.
         */
        override val type: FixedCostItemType?
            get() = FixedCostItemType.ITEM_UPPER
    }

    data class MiddleHeader(
        val recurringInfo: RecurringInfo,
        var fixFlag: String? = null
    ) : FixedCostItem() {
        override val type: FixedCostItemType?
            get() = FixedCostItemType.ITEM_MIDDLE_HEADER
    }

    data class MiddleDetailInfo(
        val recurringInfo: RecurringInfo,
        val usagePlace: UsagePlace,
        var isDisplayMessage: Boolean = false,
        var isSwipe: Boolean = false
    ) : FixedCostItem() {
        override val type: FixedCostItemType?
            get() = FixedCostItemType.ITEM_MIDDLE_DETAIL_INFO
    }

    data class MiddleAddPayment(
        val buttonName: String?,
        val linkAddPayment: String? = null
    ) : FixedCostItem() {
        override val type: FixedCostItemType?
            get() = FixedCostItemType.ITEM_MIDDLE_ADD_PAYMENT
    }

    data class BottomPaymentHeader(
        val recurringInfo: RecurringInfo,
        var pmtAmount: String,
        var isDisplayMessage: Boolean
    ) : FixedCostItem() {
        override val type: FixedCostItemType?
            get() = FixedCostItemType.ITEM_BOTTOM_PAYMENT_HEADER
    }

    data class BottomPaymentOverView(
        var shoppingRevolvingInfo: ShoppingRevolvingInfo?,
        var isOpen : Boolean = false
    ) : FixedCostItem() {
        override val type: FixedCostItemType?
            get() = FixedCostItemType.ITEM_BOTTOM_PAYMENT
    }

    data class BottomCashingHeader(
        val recurringInfo: RecurringInfo,
        var isDisplayMessage: Boolean,
        var totalAmt: String
    ) : FixedCostItem() {
        override val type: FixedCostItemType?
            get() = FixedCostItemType.ITEM_BOTTOM_CASHING_HEADER
    }

    data class BottomCashing(
        var cashingPayment: CashingPayment,
        var isOpen : Boolean = false
    ) : FixedCostItem() {
        override val type: FixedCostItemType?
            get() = FixedCostItemType.ITEM_BOTTOM_CASHING
    }

    data class BottomCashingPayment(
        var cashingInfo: CashRevolvingInfo
    ) : FixedCostItem() {
        override val type: FixedCostItemType?
            get() = FixedCostItemType.ITEM_BOTTOM_CASHING_PAYMENT

        /**
         * Body properties: copy() resets both to false, after which the init block recomputes
         * isHadItemArrow.
         */
        var isOpen: Boolean = false
        var isHadItemArrow: Boolean = false

        /**
         * Evaluated once at construction, so assigning a new cashingInfo later leaves it stale.
         * Example: recUnfixFlg "1" gives true; "0" or null gives false.
         */
        val isDisplayMessage: Boolean = cashingInfo.recUnfixFlg == "1"

        /**
         * Runs after the initializers above, overwriting the false default. Example: all seven
         * fields null gives false; only pmtAmt set gives true.
         */
        init {
            // The arrow is shown when any of the detail fields is present
            isHadItemArrow = listOf(
                cashingInfo.revoCrsName,
                cashingInfo.pmtAmt,
                cashingInfo.pmtPrncpl,
                cashingInfo.pmtIntr,
                cashingInfo.revoBalanceBefore,
                cashingInfo.revoBalanceAfter,
                cashingInfo.remarkInfoList
            ).any { it != null}
        }
    }

    /**
     * Plain classes, not data classes, so two instances compare equal only when they are the same
     * object.
     */
    class BackGroundMarginBottom : FixedCostItem() {
        override val type: FixedCostItemType
            get() = FixedCostItemType.ITEM_BACK_GROUND_MARGIN_BOTTOM
    }

    class InvoicePayment(
        var paymentName: String?
    ) : FixedCostItem() {
        override val type: FixedCostItemType
            get() = FixedCostItemType.ITEM_INVOICE_PAYMENT
    }

    /**
     * Nullable here, though the two plain classes narrow it to non-null.
     */
    abstract val type: FixedCostItemType?
}
