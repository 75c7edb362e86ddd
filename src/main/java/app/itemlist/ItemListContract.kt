package app.itemlist

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ItemList
import jp.co.minetro.epossupportapp.data.source.remote.response.ItemListResponse
import mc.m_2

interface ItemListContract {
    val statusSubject: b_2<Boolean>
    /**
     * Exposed as MutableList so the same instance can be handed to an adapter.
     */
    val itemList: MutableList<ItemList>
    fun fetchItemList(isRefresh: Boolean): m_2<ItemListResponse>
}
