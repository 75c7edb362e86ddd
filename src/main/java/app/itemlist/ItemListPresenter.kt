/*
 * Fetches one page of item scenes and turns it into title and item rows for the list.
 * fetchItemList returns a Single that sends true on statusSubject when subscribed and false when
 * it finishes. On a success result code it saves any returned session ID and rebuilds itemList.
 * buildItemList first calls reset, so each successful fetch replaces the rows instead of adding to
 * them.
 */
package app.itemlist

import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ItemList
import jp.co.minetro.epossupportapp.data.model.ItemSceneInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class ItemListPresenter(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
): ItemListContract {
    /**
     * A PublishSubject delivers only to observers already subscribed, so the busy state must be
     * observed before the fetch is subscribed.
     */
    override val statusSubject = PublishSubject.create<Boolean>()

    /**
     * Callers cannot reassign the list; buildItemList clears and refills the same instance.
     */
    override var itemList: MutableList<ItemList> = mutableListOf()
        private set

    private var pageNumber: Int = 1

    /**
     * The next numberOf to hand out. reset sets it back to 2.
     */
    private var itemIndex: Int = 2

    /**
     * Each null link in the chain, or a value that is not an integer, falls back to 10; for
     * example "20" gives 20 and "abc" gives 10.
     */
    private fun getItemsPerPage(): Int {
        return localRepository.commonStartupData.generalMenuMaster?.quest?.questPerPage?.itemListPerPage
            ?.readValue?.toIntOrNull() ?: 10
    }

    /**
     * アイテム一覧のデータを加工してitemListのリストに追加する。
     * @param itemSceneList アイテムシーンInfoリスト
     * @param isRefresh リフレッシュかどうかのフラグ
     */
    private fun buildItemList(itemSceneList: List<ItemSceneInfo>?, isRefresh: Boolean) {
        // アイテムリストをリセット
        reset()

        // A null scene list leaves itemList empty after reset. Each scene adds its title row
        // first, then its item rows.
        itemSceneList?.forEachIndexed { sceneIndex, sceneInfo ->
            val sceneName = sceneInfo.sceneName.orEmpty()

            // シーン名を追加
            itemList.add(ItemList.ItemListTitle(sceneName))
            // 1番上のシーン部分のみ処理を変更する
            sceneInfo.itemInfoList?.let { itemInfoList ->
                if (sceneIndex == 0) {
                    // The lambda's itemIndex shadows the field, hence this.itemIndex below.
                    // Example: scene one has A and B, scene two has C. Without refresh the rows
                    // are [title, first A, B=2, title, C=3]; with refresh A also gets a number,
                    // giving A=2, B=3, C=4.
                    itemInfoList.forEachIndexed { itemIndex, itemInfo ->
                        if(itemIndex == 0 && !isRefresh) {
                            // リフレッシュ時以外は1番上のシーンの先頭アイテムを先頭アイテムとして表示
                            itemList.add(ItemList.ItemGetFirstItemList(itemInfo, sceneName))
                        }else{
                            // 次のインデックスを決める
                            val index = this.itemIndex++
                            itemList.add(ItemList.ItemGetSecondItemList(index,itemInfo, sceneName))
                        }
                    }
                } else {
                    itemInfoList.forEach { itemInfo ->
                        val index = this.itemIndex++
                        itemList.add(ItemList.ItemGetSecondItemList(index, itemInfo, sceneName))
                    }
                }
            }
        }
    }

    /**
     * Public, so callers can clear the list and restore pageNumber 1 and itemIndex 2 without
     * fetching.
     */
    fun reset() {
        itemList.clear()
        pageNumber = 1
        itemIndex = 2
    }

    /**
     * pageNumber and the items-per-page value are read when fetchItemList is called, not when the
     * Single is subscribed.
     */
    override fun fetchItemList(isRefresh: Boolean) =
        eposRepository.getItemList(
            uuId = localRepository.deviceUUID,
            loginSessionId = localRepository.loginInfo.sessionId.orEmpty(),
            scrambledCustomerNum = localRepository.loginInfo.scrambledCustomerNum.orEmpty(),
            itemsPerPage = getItemsPerPage(),
            pageNumber = pageNumber
        ).doOnSubscribe { statusSubject.onNext(true) }
            .doFinally { statusSubject.onNext(false) }
            .doOnSuccess { response ->
                if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
                    // A null session ID keeps the stored one. A non-success result code changes
                    // nothing, so the previous rows stay.
                    response.loginSessionId?.let { loginSessionId ->
                        localRepository.saveSessionId(loginSessionId)
                    }
                    // アイテムリストを作成
                    buildItemList(response.sceneList, isRefresh)
                }
            }
}
