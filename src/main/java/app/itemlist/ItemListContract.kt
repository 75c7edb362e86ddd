/*
 * Lists what the item-list screen needs from its presenter: a busy-state stream, the built row
 * list, and a fetch returned as a Single.
 */
package app.itemlist

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ItemList
import jp.co.minetro.epossupportapp.data.source.remote.response.ItemListResponse

interface ItemListContract {
    val statusSubject: PublishSubject<Boolean>
    val itemList: MutableList<ItemList>
    fun fetchItemList(isRefresh: Boolean): Single<ItemListResponse>
}
