/*
 * Models the rows of a quest list as subclasses of one abstract base; each row fixes its own
 * QuestListItemType, so code holding a mixed list can branch on type rather than on class.
 */
package jp.co.minetro.epossupportapp.data.model

abstract class QuestListItem {
    abstract val type: QuestListItemType

    data class ItemTabFilter(var tabType : String, var titleDisplayDoesNotExistData : Int?): QuestListItem() {
        override val type: QuestListItemType
            get() = QuestListItemType.ITEM_TAB_FILTER
    }

    data class ItemNotAchievedClear(val questInfo: QuestInfo, var isLoadAnimation: Boolean, var size: Int): QuestListItem() {
        override val type: QuestListItemType
            get() = QuestListItemType.ITEM_NOT_ACHIEVED_OR_CLEARED
    }

    data class ItemNotAchievedView(val questInfo: QuestInfo): QuestListItem() {
        override val type: QuestListItemType
            get() = QuestListItemType.ITEM_NOT_ACHIEVED_VIEW
    }

    data class ItemAchievedCleared(val questInfo: QuestInfo): QuestListItem() {
        override val type: QuestListItemType
            get() = QuestListItemType.ITEM_ACHIEVED
    }

    /**
     * A plain class rather than a data class, so two instances compare equal only when they are
     * the same object.
     */
    class ItemButtonLoadMore: QuestListItem() {
        override val type: QuestListItemType
            get() = QuestListItemType.ITEM_BUTTON_LOAD_MORE
    }
}
