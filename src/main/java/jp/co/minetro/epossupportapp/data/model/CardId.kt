/*
 * Fixed set of identifiers that CardDetail uses to tag each entry; ordinals follow declaration
 * order, so inserting a constant shifts later ordinals.
 */
package jp.co.minetro.epossupportapp.data.model

enum class CardId {
    CREDIT_CARD,
    PRE_PAID,
    VIRTUAL,
    ETC,
    SWITCHING,
    USE_POINT,
    POINT_INVEST,
    EPOS_POINT_YELL,
    POINT_INVEST_EXPERIENCE,
    PLATINUM_GOLD_CARD,
    REVOLVING_PAYMENT,
    TSUMIKI_USAGE,
    OVERUSE_PREVENT,
    PROTECT,
    SMART_PHONE_PAYMENT,
    FIXED_COST_PAYMENT,
    EMAIL_RECEPTION,
    SHOPPING_SECURITY,
    ROOM_ID,
}
