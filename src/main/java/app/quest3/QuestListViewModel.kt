/*
 * Builds and pages the list of cleared quests, and fetches the details of a single quest.
 * fetchQuestList requests one page, and on a successful result handleQuestListResponse saves the
 * session and passes the response to applyQuestListResponse. That method either rebuilds items or
 * extends them, depending on loadingMore, which the caller sets before fetching. The list holds a
 * tab filter item first, then one row per quest with its category name shortened, and finally a
 * load-more button if more pages exist. loadingSubject emits true and then false around both list
 * requests and detail requests.
 */
package app.quest3

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.model.QuestInfo
import jp.co.minetro.epossupportapp.data.model.QuestListItem
import jp.co.minetro.epossupportapp.data.model.QuestListItemType
import jp.co.minetro.epossupportapp.data.model.QuestTabType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestDetailsResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestListResponse

class QuestListViewModel(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) {
    companion object {
        private const val CATEGORY_NAME_MAX_LENGTH = 16
        private const val ELLIPSIS = "..."
        /**
         * Used when the configured per-page value is missing or is not an integer.
         */
        private const val DEFAULT_PAGE_SIZE = 1
    }

    val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    val listType: String? get() = _listType

    var reloading: Boolean = false
    var loadingMore: Boolean = false
    /**
     * Set from each applied response: the no-data text when that response had no quests, and null
     * otherwise.
     */
    private var emptyMessageResId: Int? = null
    private var _listType: String? = null
    private var pageNumber: Int = 1

    private var items: MutableList<QuestListItem> = mutableListOf()

    /**
     * Each read builds a new item carrying emptyMessageResId as it is at that moment; items
     * already in the list keep the value they were created with.
     */
    private val clearedTabFilter: QuestListItem
        get() = QuestListItem.ItemTabFilter(QuestTabType.CLEARED.type, emptyMessageResId)

    private val isLoadMoreItem: (QuestListItem) -> Boolean = { it.type == QuestListItemType.ITEM_BUTTON_LOAD_MORE }

    private fun updateEmptyMessage(response: QuestListResponse) {
        emptyMessageResId = if (response.viewQuestList.isNullOrEmpty()) R.string.questListClearedTitleNoData else null
    }

    // Cuts a longer category name to its first 16 characters followed by an ellipsis; a missing name becomes empty.
    private fun truncateCategoryName(info: QuestInfo): QuestInfo {
        val truncatedName = buildString {
            info.questCategoryName?.forEach { char ->
                if (length < CATEGORY_NAME_MAX_LENGTH) append(char)
                // After the ellipsis the length is 19, so neither check matches again and later
                // characters are skipped; a name of exactly 16 characters is kept whole.
                else if (length == CATEGORY_NAME_MAX_LENGTH) append(ELLIPSIS)
            }
        }
        info.questCategoryName = truncatedName
        return info
    }

    private fun resolveCardClass(): String {
        val commonInfo = localRepository.commonInfo
        // A card class that is null or unknown is sent to the server as an empty string.
        return when (commonInfo.homeScreenInfo?.cardClass) {
            ECardClass.VISA.type -> ECardClass.VISA.value
            ECardClass.GOLD.type -> ECardClass.GOLD.value
            ECardClass.PLATINUM.type -> ECardClass.PLATINUM.value
            ECardClass.TEMPORARY.type -> ECardClass.TEMPORARY.value
            else -> ""
        }
    }

    private fun resolvePageSize(): Int {
        // For example, a readValue of "20" gives 20, while "abc" or any null link in the chain
        // gives 1.
        return localRepository.commonStartupData
            .generalMenuMaster
            ?.quest
            ?.questPerPage
            ?.questListPerPage
            ?.readValue
            ?.toIntOrNull() ?: DEFAULT_PAGE_SIZE
    }

    private fun onLoadStarted(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    private fun onLoadFinished() {
        loadingSubject.onNext(false)
    }

    private fun handleQuestListResponse(response: QuestListResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            // The session is saved before the list is changed. A non-success result leaves items,
            // pageNumber and loadingMore untouched.
            response.loginSessionID?.let { localRepository.saveSessionId(it) }
            applyQuestListResponse(response)
        }
    }

    private fun onDetailsStarted(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    private fun onDetailsFinished() {
        loadingSubject.onNext(false)
    }

    private fun saveSessionFromDetails(result: QuestDetailsResponse) {
        if (result.resultCode == ApiResultStatus.SUCCESS.code) {
            result.loginSessionId?.let { localRepository.saveSessionId(it) }
        }
    }

    private fun nextPageNumber(): Int {
        // This runs each time a request is built: with loadingMore set, it asks for the page after
        // the last one applied; otherwise page 1. pageNumber moves only when a response is applied.
        return if (loadingMore) pageNumber + 1 else 1
    }

    private fun addClearedTabFilter() {
        items.add(clearedTabFilter)
    }

    /**
     * removeIf drops every load-more button. Clearing loadingMore here means the next fetch asks
     * for page 1 unless the caller sets the flag again.
     */
    private fun removeLoadMoreItem() {
        items.removeIf(isLoadMoreItem)
        loadingMore = false
    }

    private fun applyQuestListResponse(response: QuestListResponse) {
        updateEmptyMessage(response)

        // A reload empties the list, puts the filter item first, resets pageNumber to 1 and clears
        // listType. A load-more instead moves pageNumber up and keeps the response's listType. For
        // example, after page 1 has been applied with pagingFlag true, the caller sets
        // loadingMore, the request asks for page 2, and here pageNumber becomes 2 and the old
        // button is removed before the new rows are added.
        _listType = if (!loadingMore) {
            items.clear()
            addClearedTabFilter()
            pageNumber = 1
            null
        } else {
            pageNumber++
            removeLoadMoreItem()
            response.listType
        }
        response.viewQuestList?.forEach { questInfo ->
            items.add(QuestListItem.ItemAchievedCleared(truncateCategoryName(questInfo)))
        }

        // The button is always added last, and only when pagingFlag is true; null or false means
        // there are no more pages.
        if (response.pagingFlag == true) {
            items.add(QuestListItem.ItemButtonLoadMore())
        }
    }

    fun getItems(): List<QuestListItem> {
        // Before any response has been applied the list is empty, so the filter item is added
        // here. The returned list is the same mutable object, so callers holding it see later
        // changes.
        if (items.none { it.type == QuestListItemType.ITEM_TAB_FILTER }) {
            items.add(clearedTabFilter)
        }
        return items
    }

    /**
     * nextPageNumber and the other arguments are evaluated at call time, so loadingMore has to be
     * set before calling. doFinally runs after the downstream onSuccess, so the items are applied
     * before loadingSubject emits false.
     */
    fun fetchQuestList(): Single<QuestListResponse> =
        eposRepository.getQuestList(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId.orEmpty(),
            localRepository.loginInfo.scrambledCustomerNum.orEmpty(),
            QuestTabType.CLEARED.type,
            resolvePageSize(),
            nextPageNumber(),
            resolveCardClass()
        ).doOnSubscribe { onLoadStarted(it) }
            .doFinally { onLoadFinished() }
            .doOnSuccess { handleQuestListResponse(it) }

    /**
     * Fetching details leaves items and pageNumber unchanged but shares loadingSubject with the
     * list requests, so both drive the same progress stream.
     */
    fun fetchQuestDetails(questId: String): Single<QuestDetailsResponse> =
        eposRepository.getQuestDetails(
            localRepository.deviceUUID,
            localRepository.loginInfo.sessionId.orEmpty(),
            localRepository.loginInfo.scrambledCustomerNum.orEmpty(),
            questId,
            "android",
            resolveCardClass()
        ).doOnSubscribe { onDetailsStarted(it) }
            .doFinally { onDetailsFinished() }
            .doOnSuccess { saveSessionFromDetails(it) }

    /**
     * The index is a position in the list from getItems. The filter item and the load-more button
     * give null, and an index out of range throws IndexOutOfBoundsException.
     */
    fun getQuestIdAt(index: Int): String? {
        val item = items[index] as? QuestListItem.ItemAchievedCleared
        return item?.questInfo?.questID
    }
}
