/*
 * Kinds of user guide rows; UserGuideType.userGuideItemType holds one, NORMAL by default.
 */
package jp.co.minetro.epossupportapp.data.model

enum class UserGuideItemType {
    SECTION_FIRST,
    HOW_TO_USE,
    FIRST_EPOS_CARD,
    SECTION_SECOND,
    EPOS_CARD_OFFICIAL,
    EPOS_CARD_MEMBERSHIP,
    PERSONAL,
    LICENCE,
    LOGOUT,
    NORMAL,
    CONTRACT,
}
