/*
 * Models the rows of an item list as a sealed hierarchy with one title row and two item rows, each
 * returning a fixed ItemListType from its type getter.
 */
package jp.co.minetro.epossupportapp.data.model

sealed class ItemList {
    abstract val type: ItemListType
    data class ItemListTitle(val title: String) : ItemList() {
        override val type: ItemListType
            get() = ItemListType.TYPE_TITLE
    }

    data class ItemGetFirstItemList(
        val itemInfo: ItemInfo, val sceneName: String
    ) : ItemList() {
        override val type: ItemListType
            get() = ItemListType.TYPE_FIRST_ITEM
    }

    /**
     * Unlike the first-item row, it carries numberOf alongside the item and scene name.
     */
    data class ItemGetSecondItemList(
        val numberOf: Int, val itemInfo: ItemInfo, val sceneName: String
    ) : ItemList() {
        override val type: ItemListType
            get() = ItemListType.TYPE_SECOND_ITEM
    }
}
