package jp.co.minetro.epossupportapp.data.model

/**
 * One value per ZaltaTixItem subclass; each subclass returns its own as type.
 */
enum class ZaltaTixItemType {
    ITEM_UPPER,
    ITEM_TAB_FILTER,
    ITEM_BOTTOM_HEADER,
    ITEM_BOTTOM_PAYMENT_AMOUNT,
    ITEM_BOTTOM_ANNUAL_HEADER,
    ITEM_BOTTOM_REMARK_INFO
}
