/*
 * Shows the cleared-quest tab as a list. A lazily built QuestListViewModel supplies the items for
 * a QuestListAdapter bound to a RecyclerView. The adapter's callbacks for the tab filter,
 * load-more and item taps are sent to the parent ChallengingFragment or start a quest-detail
 * fetch. List and detail results are observed on the UI thread: success redraws the list and may
 * switch tabs, and failure shows alerts whose close action can call refreshAfterError. The
 * loadingMore flag is kept both here and in the view model, and it decides whether a response
 * counts as a tab view or as an appended page.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.challenging.cleared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import app.quest.QuestListAdapter
import app.quest3.QuestListViewModel
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.QuestTabType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestDetailsResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestListResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.challenging.ChallengingFragment
import jp.co.minetro.epossupportapp.ui.main.quest.list.QuestListFragment

class QuestClearedFragment : BaseFragment() {
    /**
     * Set by a load-more tap and cleared when its response or error is handled; while true, a
     * response neither logs a tab view nor updates displayedCount.
     */
    private var loadingMore = false
    /**
     * Holds the list size from the last successful load that was not a load-more; a null list
     * gives 0.
     */
    private var displayedCount = 0
    /**
     * Null before onViewCreated and after onDestroyView, so the safe-call invoke then does
     * nothing.
     */
    private var disposeLoadingObserver: (() -> Unit)? = null

    /**
     * Built on first access; requireContext means the first access must happen while the fragment
     * is attached.
     */
    private val viewModel: QuestListViewModel by lazy {
        QuestListViewModel(
            eposRepository = EposRepository(),
            localRepository = LocalRepository(requireContext())
        )
    }

    /**
     * Gets the view model's items once; after each successful fetch it is redrawn with
     * notifyDataSetChanged rather than given a new list.
     */
    private val adapter: QuestListAdapter by lazy { QuestListAdapter(viewModel.getItems()) }

    companion object {
        fun newInstance(): QuestClearedFragment = QuestClearedFragment()
    }

    // === ライフサイクル ======================================================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.quest_list_tab_cleared, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mirrors the view model's loading state into the activity flag for as long as the view
        // exists.
        val loadingObserver = viewModel.loadingSubject.observeOnUiThread().subscribe { isLoading -> setActivityFlag(isLoading) }
        disposeLoadingObserver = { loadingObserver.dispose() }
        setupRecyclerView()
        setupAdapterListeners()
    }

    override fun onDestroyView() {
        disposeLoadingObserver?.invoke()
        disposeLoadingObserver = null
        super.onDestroyView()
    }

    // === UI構築 ==============================================================

    private fun setupRecyclerView() {
        val rv = requireView().findViewById<RecyclerView>(ViewIds.questClearedRecyclerView)
        rv.adapter = adapter
    }

    private fun setupAdapterListeners() {
        adapter.apply {
            onTabSelected = { position ->
                handleTabQuestFilterClicked(position)
            }
            onLoadMore = {
                handleButtonLoadMoreClicked()
            }
            onAchievedClick = { position ->
                handleItemQuestAchievedClicked(position)
            }
        }
    }

    // === UI更新 ==============================================================

    private fun handleTabQuestFilterClicked(position: Int) {
        (parentFragment as? ChallengingFragment)?.selectTab(position, QuestTabType.CLEARED.ordinal)
    }

    private fun handleButtonLoadMoreClicked() {
        // Both flags are set before the fetch so that handleListResponse treats the result as an
        // appended page.
        viewModel.loadingMore = true
        loadingMore = true
        loadQuestList()
        (parentFragment as? ChallengingFragment)?.logMoreTap()
    }

    // === 画面遷移 ===========================================================

    private fun handleItemQuestAchievedClicked(position: Int) {
        // A position with no quest id does nothing.
        val questId = viewModel.getQuestIdAt(position) ?: return
        loadQuestDetail(questId)
    }

    /**
     * Nothing is reloaded on resume.
     */
    override fun refreshOnResume() {
    }

    // === 戻る ===============================================================

    override fun onBackStateChanged(isBackState: Boolean) {
        (parentFragment as? ChallengingFragment)?.logTabView(QuestTabType.CLEARED)
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    // === API ================================================================

    fun loadQuestList(reload: Boolean = false) {
        // Stored on the view model so that refreshAfterError can later tell a reload failure from
        // other failures.
        viewModel.reloading = reload
        viewModel.fetchQuestList()
            .observeOnUiThread()
            .subscribe({ resp -> handleListResponse(resp) }, { e -> handleLoadError(e) })
    }

    private fun handleListResponse(resp: QuestListResponse) {
        // A result code that is neither SUCCESS nor FAILURE is ignored, and loadingMore keeps its
        // value.
        if (resp.resultCode == ApiResultStatus.SUCCESS.code) {
            adapter.notifyDataSetChanged()
            // Runs on every success, so a response of another list type can move the parent to
            // that tab.
            syncClearedTab()
            if (!loadingMore) {
                // For example, a first load returning 20 quests sets 20, and a following load-more
                // response leaves it at 20.
                displayedCount = resp.viewQuestList?.size ?: 0
                (parentFragment as? ChallengingFragment)?.logTabView(QuestTabType.CLEARED)
            }
            loadingMore = false
        } else if (resp.resultCode == ApiResultStatus.FAILURE.code) {
            if (!loadingMore) {
                (parentFragment as? ChallengingFragment)?.logTabView(QuestTabType.CLEARED, false)
            }
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(resp.detailCode, resp.errorMessage) {
                    // Shown from the dialog's callback; closing this alert runs refreshAfterError.
                    showErrorAlertOneButton(
                        message = resp.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    ) { refreshAfterError() }
                }
            }
        }
    }

    /**
     * Only an ApiException shows an alert. Any other throwable marks the tab as failed, only on a
     * first load, and clears the load-more flags.
     */
    private fun handleLoadError(e: Throwable) {
        if (!loadingMore) {
            (parentFragment as? ChallengingFragment)?.logTabView(QuestTabType.CLEARED, false)
        }
        if (e !is ApiException) {
            loadingMore = false
            viewModel.loadingMore = false
        }
        (e as? ApiException)?.let { error ->
            showErrorAlertOneButton(
                message = error.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false
            ) { refreshAfterError() }
        }
    }

    /**
     * Runs when an error alert is closed. After a failed reload it asks the QuestListFragment two
     * levels up to select tab 1 and stops there.
     */
    private fun refreshAfterError() {
        loadingMore = false
        if (viewModel.reloading) {
            (parentFragment?.parentFragment as? QuestListFragment)?.selectTab(1, true)
            return
        }
        val challengingFragment = parentFragment as? ChallengingFragment
        // Comparing with true makes a missing parent count as not loading; a failed load-more
        // never reselects the page.
        if (challengingFragment?.isLoading() == true && !viewModel.loadingMore) {
            challengingFragment.selectPage(challengingFragment.getTabIndex(), true)
            challengingFragment.setRefreshEnabled(false)
        }
        // Cleared last so the check above still sees whether the failed request was a load-more.
        viewModel.loadingMore = false
    }

    /**
     * If the view model's listType is set and is not CLEARED's type, the loading flag is turned
     * off and the parent switches to that type's tab; a null listType leaves the tab as it is.
     */
    private fun syncClearedTab() {
        val currentType = viewModel.listType
        if (currentType != null && currentType != QuestTabType.CLEARED.type) {
            (parentFragment as? ChallengingFragment)?.let { challengingFragment ->
                setActivityFlag(false)
                challengingFragment.selectTab(challengingFragment.tabIndexForType(currentType), QuestTabType.CLEARED.ordinal)
            }
        }
    }

    /**
     * Fetches one quest's details for a tapped item, using the id found from the adapter position.
     */
    private fun loadQuestDetail(dispQuestId: String) {
        viewModel.fetchQuestDetails(dispQuestId)
            .observeOnUiThread()
            .subscribe({ resp -> handleDetailResponse(resp) }, { e -> handleDetailError(e) })
    }

    private fun handleDetailResponse(resp: QuestDetailsResponse) {
        if (resp.resultCode == ApiResultStatus.SUCCESS.code) {
            resp.questDetailsInfo?.let { info ->
                val questContainer = parentFragment?.parentFragment?.parentFragment as? QuestContainerFragment
                questContainer?.showQuestDetail(info)
            }
        } else if (resp.resultCode == ApiResultStatus.FAILURE.code) {
            (activity as? BaseActivity)?.let { baseActivity ->
                baseActivity.showErrorDialog(resp.detailCode, resp.errorMessage) {
                    // Unlike the list errors, closing this alert triggers no refresh.
                    showErrorAlertOneButton(
                        message = resp.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }

    /**
     * Only an ApiException shows an alert; any other throwable leaves the screen unchanged.
     */
    private fun handleDetailError(e: Throwable) {
        (e as? ApiException)?.let { error ->
            showErrorAlertOneButton(
                message = error.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false
            )
        }
    }
}
