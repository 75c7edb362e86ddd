/*
 * Tags the kind of row that a QuestListItem subclass reports through its type property.
 */
package jp.co.minetro.epossupportapp.data.model

enum class QuestListItemType {
    ITEM_ACHIEVED,
    ITEM_TAB_FILTER,
    ITEM_BUTTON_LOAD_MORE,
    ITEM_NOT_ACHIEVED_VIEW,
    ITEM_NOT_ACHIEVED_OR_CLEARED
}
