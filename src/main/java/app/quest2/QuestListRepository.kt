/*
 * Keeps the quest list for one screen and loads it page by page from the remote repository, using
 * login and card class data from local storage. fetchQuestList picks the page index and wraps the
 * remote call so that loadingState emits true on subscribe and false when the call ends. On a
 * successful result it rebuilds or extends questItems. After a refresh, questItems starts with a
 * tab filter row, then has one row per quest, and ends with a load-more button when the server
 * reports more pages. The page counter and the flags are plain fields that these methods share.
 */
package app.quest2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.model.QuestClearStatus
import jp.co.minetro.epossupportapp.data.model.QuestInfo
import jp.co.minetro.epossupportapp.data.model.QuestListItem
import jp.co.minetro.epossupportapp.data.model.QuestListItemType
import jp.co.minetro.epossupportapp.data.model.QuestTabType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestDetailsResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestListResponse

class QuestListRepository(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) : QuestRepository {

    /****************************************/
    /*               Fields                 */
    /****************************************/

    private var tabTitleResId: Int? = null

    /**
     * Mode of the latest fetchQuestList call; appendQuestItems reads it to choose between
     * rebuilding the list and appending to it.
     */
    private var loadMore = false

    /**
     * Set on each successful list result, before rows are added. It is true when the list held at
     * most one row beforehand or the fetch was a load-more.
     */
    private var isRefreshing = false

    /**
     * Only changed through setLoading; no fetch in this class sets it.
     */
    private var isLoading = false

    /**
     * A PublishSubject, so a subscriber sees only the true/false values emitted after it
     * subscribes; both fetch methods emit on it.
     */
    private val loadingState: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Backing list for getQuestList, which returns this same instance, so later fetches change
     * what callers hold.
     */
    private val questItems = arrayListOf<QuestListItem>()

    /**
     * Index of the last page requested, starting at 1. nextPage moves it, and failed load-more
     * requests step it back.
     */
    private var page = 1

    private var pageSize: Int = 1

    /****************************************/
    /*           Public Methods             */
    /****************************************/

    init {
        // Rows per page come from startup configuration; a missing value, or text that is not a
        // whole number, leaves the size at 1.
        pageSize = localRepository.commonStartupData.generalMenuMaster
            ?.quest?.questPerPage?.questListPerPage
            ?.readValue?.toIntOrNull() ?: 1
    }

    override fun isLoadMore(): Boolean = loadMore
    override fun getLoadingState(): PublishSubject<Boolean> = loadingState

    override fun isLoading(): Boolean = isLoading
    override fun isRefreshing(): Boolean = isRefreshing

    /**
     * nextPage() runs here while the Single is built, not when it is subscribed, so the page
     * counter moves as soon as this method is called.
     */
    override fun fetchQuestList(loadMore: Boolean): Single<QuestListResponse> {
        this.loadMore = loadMore
        return eposRepository.getQuestList(
            qMachIp = localRepository.deviceUUID,
            loginSessionId = localRepository.getLoginInfo().sessionId.orEmpty(),
            scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty(),
            questTabType = QuestTabType.ALL.type,
            pageSize = pageSize,
            pageIndex = nextPage(),
            cardClass = getCardClassValue()
        ).doOnSubscribe {
            loadingState.onNext(true)
        }.doFinally {
            loadingState.onNext(false)
        }.doOnError {
            // Undoes the increment from nextPage so that the same page is requested next time; a
            // refresh needs no undo because it already reset page to 1.
            if (loadMore) page--
        }.doOnSuccess {
            // resultCode is checked with contains rather than equality; any other result counts as
            // a failure for the page counter.
            if (it.resultCode?.contains(ApiResultStatus.SUCCESS.code) == true) {
                // Read before appendQuestItems changes the list. Example: on the first load
                // questItems is empty, so 0 <= 1 makes this true; a refresh of a ten-row list
                // gives false.
                isRefreshing = questItems.size <= 1 || loadMore
                appendQuestItems(it)
            } else if (loadMore) page--
        }
    }

    /**
     * Throws if index is outside questItems; returns null when the row at that index is not a
     * cleared quest.
     */
    override fun getClearedQuestId(index: Int): String? {
        return (questItems[index] as? QuestListItem.ItemAchievedCleared)?.questInfo?.questID
    }

    override fun getQuestList(): List<QuestListItem> {
        // Adds the tab filter only when none exists. It is appended at the end, so it lands first
        // only while the list is empty.
        if (!questItems.any { it.type == QuestListItemType.ITEM_TAB_FILTER }) {
            questItems.add(QuestListItem.ItemTabFilter(QuestTabType.ALL.type, tabTitleResId))
        }
        return questItems
    }

    override fun getUnclearedQuestId(index: Int): String? {
        return (questItems[index] as? QuestListItem.ItemNotAchievedView)?.questInfo?.questID
    }

    override fun fetchQuestDetails(questId: String): Single<QuestDetailsResponse> {
        return eposRepository.getQuestDetails(
            localRepository.deviceUUID,
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            questId,
            "android",
            getCardClassValue()
        ).doOnSubscribe {
            loadingState.onNext(true)
        }.doFinally {
            loadingState.onNext(false)
        }.doOnSuccess {
            // Unlike the list fetch, this needs resultCode to equal the success code exactly; only
            // then is a returned session id stored for later calls.
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                it.loginSessionId?.let { sessionId ->
                    localRepository.saveSessionId(sessionId)
                }
            }
        }
    }

    override fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    /****************************************/
    /*           Private Methods            */
    /****************************************/

    private fun appendQuestItems(response: QuestListResponse) {
        // Runs first so that the tab filter added below already carries the new empty-list title.
        updateEmptyTitle(response = response)

        if (!loadMore) {
            // Reset quest list while refresh data
            questItems.clear()
            questItems.add(QuestListItem.ItemTabFilter(QuestTabType.ALL.type, tabTitleResId))
        } else {
            // Remove old [ItemButtonLoadMore] because of append new page list to exist questItems
            questItems.removeIf { it.type == QuestListItemType.ITEM_BUTTON_LOAD_MORE }
            // and then add new list to questItems
        }

        response.viewQuestList?.forEach { info ->
            when {
                // UNCLEARED is checked first, as "uncleared" contains "cleared". A status matching neither value adds no item.
                info.questClearedStatus?.contains(QuestClearStatus.UNCLEARED.value) == true -> {
                    questItems.add(QuestListItem.ItemNotAchievedView(truncateCategoryName(info)))
                }
                info.questClearedStatus?.contains(QuestClearStatus.CLEARED.value) == true -> {
                    questItems.add(QuestListItem.ItemAchievedCleared(truncateCategoryName(info)))
                }
            }
        }

        // A true pagingFlag puts the load-more button last; null or false adds no button, which
        // ends paging in the list.
        if (response.pagingFlag == true) {
            questItems.add(QuestListItem.ItemButtonLoadMore())
        }
    }

    private fun updateEmptyTitle(response: QuestListResponse) {
        tabTitleResId =
            if (response.viewQuestList.isNullOrEmpty()) {
                R.string.questListAllTitleNoData
            } else {
                null
            }
    }

    /**
     * Changes questCategoryName on the given object itself and returns that same object. Example:
     * for a 17-character name, the first 16 characters are kept, and the 17th character adds "..."
     * instead of itself, giving 19; any later characters add nothing.
     */
    private fun truncateCategoryName(info: QuestInfo): QuestInfo {
        var name = ""
        // A 20-character name keeps its first 16 characters plus "...", 19 in all. A name of
        // exactly 16 characters is kept whole, and a null name becomes empty.
        info.questCategoryName?.forEach {
            if (name.length < MAX_LENGTH_QUEST_NAME) {
                name += it
            } else if (name.length == MAX_LENGTH_QUEST_NAME) {
                name += "..."
            }
        }

        return info.apply {
            questCategoryName = name
        }
    }

    private fun getCardClassValue(): String {
        val cardClassTypeValue = localRepository.getCommonInfo()
            .homeScreenInfo?.cardClass

        // Maps the stored card class type to the value the API takes; a null or unknown type sends
        // an empty string.
        return when (cardClassTypeValue) {
            ECardClass.VISA.type -> ECardClass.VISA.value
            ECardClass.GOLD.type -> ECardClass.GOLD.value
            ECardClass.PLATINUM.type -> ECardClass.PLATINUM.value
            ECardClass.TEMPORARY.type -> ECardClass.TEMPORARY.value
            else -> ""
        }
    }

    private fun nextPage(): Int {
        // Example: after page 2 has loaded, a load-more requests page 3; a refresh always requests
        // page 1.
        if (loadMore) {
            ++page
        } else {
            page = 1
        }
        return page
    }

    /****************************************/
    /*           Companion Methods          */
    /****************************************/

    companion object {

        /**
         * Number of category name characters kept before "..." is added.
         */
        private const val MAX_LENGTH_QUEST_NAME = 16

    }

}
