/*
 * Shows the challenge tab of a quest list: a RecyclerView whose adapter wraps the item list of a
 * QuestListStore, with paging, removal of cleared rows and opening of quest details. onViewCreated
 * ties the store's loading stream to the activity flag, sets up the list and adapter callbacks,
 * then starts the first fetch. Responses come back on the UI thread; success redraws the list and
 * may switch the parent tab, while errors show one-button alerts whose dismissal calls resetScreen
 * to roll back state in the enclosing fragments. A loadingMore flag, kept both here and in the
 * store, tells first-page loads apart from load-more requests.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.challenging.challenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.quest.QuestListAdapter
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.QuestListItem
import jp.co.minetro.epossupportapp.data.model.QuestListItemType
import jp.co.minetro.epossupportapp.data.model.QuestTabType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestDetailsResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestListResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.challenging.ChallengingFragment
import jp.co.minetro.epossupportapp.ui.main.quest.list.QuestListFragment
import quest.list.QuestListStore

class QuestChallengeFragment : BaseFragment() {

    companion object {

        fun newInstance(): QuestChallengeFragment {
            return QuestChallengeFragment()
        }

        /**
         * Used by handleLoadAnimationDone to pick out the rows that are dropped together once the
         * cleared animations finish.
         */
        private fun isNotAchievedOrCleared(it: QuestListItem): Boolean {
            return it.type == QuestListItemType.ITEM_NOT_ACHIEVED_OR_CLEARED
        }

    }

    /**
     * Set before a load-more fetch and cleared on success, on a non-ApiException error or in
     * resetScreen; while true, tab-view logging and the questCount update are skipped.
     */
    private var loadingMore = false

    /**
     * Size of viewQuestList from the latest successful first-page load, or 0 when that list is
     * null.
     */
    private var questCount: Int = 0

    /**
     * Holds the disposal of the loading subscription so onDestroyView can end it; null when no
     * view is alive.
     */
    private var disposeLoading: (() -> Unit)? = null

    /**
     * Lazy so that requireContext runs only once the fragment is attached; the first access is in
     * onViewCreated.
     */
    private val store by lazy {
        val repo = EposRepository()
        QuestListStore(repo, LocalRepository(requireContext()))
    }

    /**
     * The adapter is built on store.getItems(), so changes to that list go through the adapter's own
     * update calls.
     */
    private val adapter by lazy {
        QuestListAdapter(store.getItems())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.quest_list_tab_challenge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each loading value from the store is applied to the activity flag on the UI thread for
        // as long as the view lives.
        val loadingSubscription = store.loadingSubject
            .observeOnUiThread()
            .subscribe { loading ->
                setActivityFlag(loading)
            }
        disposeLoading = { loadingSubscription.dispose() }

        setupRecyclerView()
        setupListeners()
        // Runs after setupListeners, so the adapter callbacks are already set when the first page
        // arrives.
        loadQuestList()
    }

    override fun onDestroyView() {
        // Clearing the field after invoking means a second onDestroyView cannot dispose twice.
        disposeLoading?.invoke()
        disposeLoading = null
        super.onDestroyView()
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {
        // Resuming reloads nothing; the list changes only through loadQuestList and the adapter
        // callbacks.
        return
    }

    override fun onBackStateChanged(top: Boolean) {
        if (!top) {
            (parentFragment as? ChallengingFragment)?.logTabView(QuestTabType.CHALLENGE)
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(ViewIds.challengeQuestList).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.challengeQuestList).layoutManager =
            object : LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false) {
                // After each layout pass the last visible position is stored as store.totalCount,
                // e.g. rows 0 to 4 on screen give 4; -1 (nothing laid out) is skipped so the old
                // value stays.
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)
                    if (findLastVisibleItemPosition() != -1) {
                        store.totalCount = findLastVisibleItemPosition()
                    }
                }
            }
    }

    private fun setupListeners() {
        adapter.onClearedClick = { handleLoadAnimationDone(it) }
        adapter.onLoadMore = { handleButtonLoadMoreClicked() }
        adapter.onTabSelected = { handleTabQuestFilterClicked(it) }
        adapter.onNotAchievedClick = { handleItemQuestViewingClicked(it) }
    }

    private fun handleItemQuestViewingClicked(position: Int) {
        val questId = store.getQuestIdAt(position)
        if (questId != null) {
            loadQuestDetails(questId)
        }
    }

    /**
     * Each finished cleared animation moves the page index via updatePageIndex(false). Once it
     * reaches totalCount, or the clicked position equals the not-achieved count, all not-achieved
     * rows go at once. Row 0 is the tab-filter header, so with 3 such rows the range is 1 to 3;
     * the count is taken before removeIf, since afterwards it would be 0.
     */
    private fun handleLoadAnimationDone(position: Int) {
        store.updatePageIndex(false)
        if (store.pageIndex == store.totalCount || position == store.countNotAchieved()) {
            val lastIndex = store.countNotAchieved()
            store.getItems().removeIf { isNotAchievedOrCleared(it) }
            adapter.notifyItemRangeRemoved(1, lastIndex)
            store.updatePageIndex(true)
            updateNoDataTitle()
        }
    }

    /**
     * Both flags are set before the fetch so the store and the response handlers treat it as a
     * next page.
     */
    private fun handleButtonLoadMoreClicked() {
        store.loadingMore = true
        loadingMore = true
        loadQuestList()

        (parentFragment as? ChallengingFragment)
            ?.logMoreTap()
    }

    private fun handleTabQuestFilterClicked(type: Int) {
        (parentFragment as? ChallengingFragment)
            ?.selectTab(type, QuestTabType.CHALLENGE.ordinal)
    }

    /**
     * Only when store.titleShown, puts the no-data title on the header at index 0 and redraws that
     * row alone.
     */
    private fun updateNoDataTitle() {
        if (store.titleShown) {
            val titleFilter = store.getItems()[0] as? QuestListItem.ItemTabFilter
            titleFilter?.titleDisplayDoesNotExistData = R.string.questListChallengingTitleNoData
            adapter.notifyItemChanged(0)
        }
    }

    /**
     * The refresh flag is kept on the store so resetScreen can later tell whether the failed load
     * was a refresh.
     */
    fun loadQuestList(refresh: Boolean = false) {
        store.refreshing = refresh
        store.fetchQuestList()
            .observeOnUiThread()
            .subscribe({
                onListResponse(it)
            }, {
                onListError(it)
            })
    }

    private fun onListError(throwable: Throwable) {

        // Failed tab views are logged only for first-page loads, not load-more.
        if (!loadingMore) {
            (parentFragment as? ChallengingFragment)
                ?.logTabView(QuestTabType.CHALLENGE, false)
        }

        // Only ApiException shows an alert; any other throwable leaves the screen as it is and
        // clears both load-more flags.
        if (throwable !is ApiException) {
            loadingMore = false
            store.loadingMore = false
        }
        val error = throwable as? ApiException
        error?.apply {
            showErrorAlertOneButton(
                null,
                errorMessage,
                (activity as? BaseActivity)?.isNoNetworkError(code) ?: false,
                null
            ) {
                // restore state
                resetScreen()
            }
        }

    }

    /**
     * Rolls back by case: a failed initial load pops this screen from the container three levels
     * up and is marked done so a later failure does not pop again; a failed refresh reselects tab
     * 1; a parent still loading outside load-more reselects its page and turns refresh off.
     * store.loadingMore is cleared last because the check above reads it.
     */
    private fun resetScreen() {
        loadingMore = false
        if (store.initialLoad) {
            (parentFragment?.parentFragment?.parentFragment as? BaseContainerFragment)?.popChildFragment()
            store.markInitialLoadDone()
        }
        if (store.refreshing) {
            (parentFragment?.parentFragment as? QuestListFragment)
                ?.selectTab(1, true)
        }
        val parent = parentFragment as? ChallengingFragment
        if (parent?.isLoading() == true && !store.loadingMore) {
            parent.selectPage(parent.getTabIndex(), true)
            parent.setRefreshEnabled(false)
        }
        store.loadingMore = false
    }

    /**
     * Result codes other than SUCCESS and FAILURE do nothing here, so loadingMore keeps its value.
     */
    private fun onListResponse(response: QuestListResponse) {
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                adapter.notifyDataSetChanged()
                syncTab()
                if (!loadingMore) {
                    questCount = response.viewQuestList?.size ?: 0
                    (parentFragment as? ChallengingFragment)
                        ?.logTabView(QuestTabType.CHALLENGE)
                }
                loadingMore = false
            }
            ApiResultStatus.FAILURE.code -> {
                if (!loadingMore) {
                    (parentFragment as? ChallengingFragment)
                        ?.logTabView(QuestTabType.CHALLENGE, false)
                }
                (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                    showErrorAlertOneButton(
                        null,
                        response.errorMessage,
                        false,
                        getString(R.string.errorAlertCloseTitle),
                    ) {
                        // restore state
                        resetScreen()
                    }
                }
            }
        }
    }

    /**
     * When the store reports a list type other than the challenge type, the parent switches to
     * that type's tab, clearing the activity flag first; a null list type changes nothing.
     */
    private fun syncTab() {
        store.listType?.let { listType ->
            if (listType != QuestTabType.CHALLENGE.type) {
                (parentFragment as? ChallengingFragment)?.let { parent ->
                    setActivityFlag(false)
                    parent.selectTab(parent.tabIndexForType(listType), QuestTabType.CHALLENGE.ordinal)
                }
            }
        }
    }

    private fun loadQuestDetails(id: String) {
        store.fetchQuestDetails(id)
            .observeOnUiThread()
            .subscribe({
                onDetailsResponse(it)
            }, {
                onDetailsError(it)
            })
    }

    /**
     * Details open in the QuestContainerFragment three levels up; a null questDetailsInfo leaves
     * the screen unchanged.
     */
    private fun onDetailsResponse(response: QuestDetailsResponse) {
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                response.questDetailsInfo?.apply {
                    (parentFragment?.parentFragment?.parentFragment as? QuestContainerFragment)
                        ?.showQuestDetail(this)
                }
            }
            ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                    showErrorAlertOneButton(
                        null,
                        response.errorMessage,
                        false,
                        getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }

    /**
     * Unlike onListError there is no reset on dismissal, and a throwable that is not an
     * ApiException shows nothing.
     */
    private fun onDetailsError(ex: Throwable) {
        val error = ex as? ApiException
        error?.apply {
            showErrorAlertOneButton(
                null,
                errorMessage,
                (activity as? BaseActivity)?.isNoNetworkError(code) ?: false,
                null
            )
        }
    }

}
