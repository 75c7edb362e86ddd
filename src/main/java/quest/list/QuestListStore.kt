/*
 * Keeps the item list for the challenge tab of a paged quest list and builds the list and detail
 * requests. Each request reports progress through loadingSubject and, when the result code is
 * success, saves the returned session id. A successful list response either rebuilds the list (tab
 * filter, cleared quests on the first load only, viewable quests) or appends a page, depending on
 * loadingMore. initialLoad turns false after the first applied response, so later responses never
 * add cleared items again.
 */
package quest.list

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

class QuestListStore(private val eposRepository: EposRepository, private val localRepository: LocalRepository) {
    /**
     * Selects append mode in nextPageNumber and applyResponse; callers set it, and
     * removeLoadMoreItems clears it after an append.
     */
    var loadingMore = false
    /**
     * Set by the first page that has cleared quests but no viewable ones; a later page of that
     * kind then gets the no-data title.
     */
    var titleShown = false
        private set
    var pageIndex = 0
        private set
    var refreshing: Boolean = false
    var totalCount = 0
    /**
     * Holds the response's list type on the first load and on appends; a later non-append refresh
     * sets it to null.
     */
    var listType: String? = null
        private set
    /**
     * Read when the tab filter item is built, so updateTitle must run before addTabFilterItem.
     */
    private var titleResId: Int? = null
    private var pageNumber = 1
    var initialLoad = true
        private set
    private val items = mutableListOf<QuestListItem>()
    /**
     * Emits true when a request is subscribed and false in doFinally, whether it succeeds, fails
     * or is disposed.
     */
    val loadingSubject = PublishSubject.create<Boolean>()

    private fun removeLoadMoreItems() {
        // Runs only in append mode, so the old load-more button is dropped before the new page's
        // items go after the existing ones.
        items.removeIf { isLoadMoreItem(it) }
        loadingMore = false
    }

    private fun isLoadMoreItem(it: QuestListItem) =
        it.type == QuestListItemType.ITEM_BUTTON_LOAD_MORE

    private fun applyResponse(response: QuestListResponse) {
        updateTitle(response)
        if (!loadingMore) {
            items.clear()
            addTabFilterItem()
            pageNumber = 1
            // initialLoad is still true here on the first response, because onListResponse clears
            // it only after applyResponse returns.
            listType = if (initialLoad) response.listType else null
        } else {
            // Append mode: if pageNumber is 2, the request asked for page 3, and pageNumber
            // becomes 3 here.
            pageNumber++
            removeLoadMoreItems()
            listType = response.listType
        }

        addClearedItems(response)
        addViewItems(response)

        // The load-more button is always placed last; a null pagingFlag counts as false.
        if (response.pagingFlag == true) {
            items.add(QuestListItem.ItemButtonLoadMore())
        }
    }

    private fun updateTitle(response: QuestListResponse) {
        val noViewItemsOnPage = response.viewQuestList.isNullOrEmpty()
        val noClearedItemsOnPage = response.clearQuestList.isNullOrEmpty()

        when {
            noViewItemsOnPage && noClearedItemsOnPage -> {
                // Both lists empty or null gives the no-data title at once; viewable quests
                // present (the else branch) leave the title unset.
                titleResId = R.string.questListChallengingTitleNoData
            }
            noViewItemsOnPage -> {
                titleResId = if (titleShown) R.string.questListChallengingTitleNoData else null
                titleShown = true
            }
            else -> {
                titleResId = null
            }
        }
    }

    // Keeps at most 15 characters and appends "..." when the name was longer
    private fun truncateCategoryName(questInfo: QuestInfo): QuestInfo {
        // Traced: a 20-character name keeps its first 15 characters and gains "..." (18 in all); a
        // name of exactly 15 characters is unchanged; a null name becomes "". The passed QuestInfo
        // is mutated and returned.
        var result = ""
        val categoryName = questInfo.questCategoryName
        if (categoryName != null) {
            for (i in 0 until categoryName.length) {
                val c = categoryName[i]
                if (result.length < 15) {
                    result += c
                }
                if (result.length == 15 && (questInfo.questCategoryName?.length ?: 0) > 15) {
                    result += "..."
                }
            }
        }
        questInfo.questCategoryName = result
        return questInfo
    }

    private fun getCardClassValue(): String {
        // A missing home screen info or an unmatched class sends "".
        val cardClass = localRepository.commonInfo.homeScreenInfo?.cardClass
        return when (cardClass) {
            ECardClass.VISA.type -> ECardClass.VISA.value
            ECardClass.GOLD.type -> ECardClass.GOLD.value
            ECardClass.PLATINUM.type -> ECardClass.PLATINUM.value
            ECardClass.TEMPORARY.type -> ECardClass.TEMPORARY.value
            else -> ""
        }
    }

    private fun getPerPageCount(): Int {
        // Falls back to 1 per page when the setting is missing or not a number.
        return localRepository.commonStartupData.generalMenuMaster?.quest?.questPerPage?.questListPerPage?.readValue?.toIntOrNull()
            ?: 1
    }

    private fun onRequestStarted(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    private fun onRequestFinished() {
        loadingSubject.onNext(false)
    }

    private fun saveSessionFromDetails(response: QuestDetailsResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            response.loginSessionId?.let {
                localRepository.saveSessionId(it)
            }
        }
    }

    private fun onListRequestStarted(disposable: Disposable) {
        loadingSubject.onNext(true)
    }

    private fun onListRequestFinished() {
        loadingSubject.onNext(false)
    }

    private fun onListResponse(response: QuestListResponse) {
        // A non-success result leaves the items, pageNumber and initialLoad unchanged.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            response.loginSessionID?.let {
                localRepository.saveSessionId(it)
            }

            applyResponse(response)
            initialLoad = false
        }
    }


    /**
     * Set loadingMore before each fetchQuestList to ask for the page after the last one applied.
     * Otherwise paging restarts at 1. pageNumber moves only when a response is applied.
     */
    private fun nextPageNumber(): Int {
        return if (loadingMore) pageNumber + 1 else 1
    }

    private fun addClearedItems(response: QuestListResponse) {
        if (initialLoad) {
            response.clearQuestList?.forEach {
                // Each cleared item carries the total number of cleared quests in the response.
                items.add(QuestListItem.ItemNotAchievedClear(truncateCategoryName(it), initialLoad, response.clearQuestList?.size ?: 0))
            }
        }
    }

    private fun addViewItems(response: QuestListResponse) {
        response.viewQuestList?.forEach {
            items.add(QuestListItem.ItemNotAchievedView(truncateCategoryName(it)))
        }
    }

    private fun addTabFilterItem() {
        items.add(QuestListItem.ItemTabFilter(QuestTabType.CHALLENGE.type, titleResId))
    }


    fun markInitialLoadDone() {
        initialLoad = false
    }

    fun countNotAchieved(): Int = items.count { it.type == QuestListItemType.ITEM_NOT_ACHIEVED_OR_CLEARED }

    fun updatePageIndex(keepExisting: Boolean) {
        // keepExisting true resets the index to 0; false advances it by one.
        pageIndex = if (keepExisting) 0 else pageIndex + 1
    }

    fun getItems(): MutableList<QuestListItem> {
        // Adds the tab filter when no response has been applied yet. The live list is returned, so
        // caller changes alter the store's state.
        if (items.none { it.type == QuestListItemType.ITEM_TAB_FILTER }) {
            items.add(QuestListItem.ItemTabFilter(QuestTabType.CHALLENGE.type, titleResId))
        }
        return items
    }

    fun fetchQuestDetails(questId: String): Single<QuestDetailsResponse> {
        val terminalID = localRepository.getDeviceUUID()
        val sessionID = localRepository.getLoginInfo().sessionId ?: ""
        val scrambledCustomerNo = localRepository.getLoginInfo().scrambledCustomerNum ?: ""

        // Missing session id or customer number are sent as "".
        return eposRepository.getQuestDetails(terminalID, sessionID, scrambledCustomerNo, questId, "android", getCardClassValue())
            .doOnSubscribe { onRequestStarted(it) }
            .doFinally { onRequestFinished() }
            .doOnSuccess { saveSessionFromDetails(it) }

    }

    fun getQuestIdAt(position: Int): String? {
        // position must be inside the list; an item that is not a viewable quest gives null.
        val item = items[position] as? QuestListItem.ItemNotAchievedView

        return item?.questInfo?.questID
    }

    fun fetchQuestList(): Single<QuestListResponse> {
        val terminalID = localRepository.getDeviceUUID()
        val sessionID = localRepository.getLoginInfo().sessionId ?: ""
        val scrambledCustomerNo = localRepository.getLoginInfo().scrambledCustomerNum ?: ""

        // The per-page count and page number are computed when fetchQuestList is called, not when
        // it is subscribed, so loadingMore must already be set by then.
        return eposRepository.getQuestList(
            terminalID,
            sessionID,
            scrambledCustomerNo,
            QuestTabType.CHALLENGE.type,
            getPerPageCount(),
            nextPageNumber(),
            getCardClassValue()
        )
            .doOnSubscribe { onListRequestStarted(it) }
            .doFinally { onListRequestFinished() }
            .doOnSuccess { onListResponse(it) }
    }

    companion object
}
