/*
 * Lists the kinds of items in a fixed-cost list, grouped by name into upper, middle, bottom,
 * margin and invoice-payment kinds.
 */
package jp.co.minetro.epossupportapp.data.model

enum class FixedCostItemType {
    ITEM_UPPER,
    ITEM_MIDDLE_HEADER,
    ITEM_MIDDLE_DETAIL_INFO,
    ITEM_MIDDLE_ADD_PAYMENT,
    ITEM_BOTTOM_PAYMENT_HEADER,
    ITEM_BOTTOM_CASHING_HEADER,
    ITEM_BOTTOM_PAYMENT,
    ITEM_BOTTOM_CASHING,
    ITEM_BOTTOM_CASHING_PAYMENT,
    ITEM_BACK_GROUND_MARGIN_BOTTOM,
    ITEM_INVOICE_PAYMENT
}
