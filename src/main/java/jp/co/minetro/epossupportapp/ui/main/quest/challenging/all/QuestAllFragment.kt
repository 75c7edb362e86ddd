/*
 * Shows the all-quests tab of the challenging screen: a RecyclerView whose adapter is built on the
 * repository's quest list and is refreshed with notifyDataSetChanged after each fetch result
 * arrives on the UI thread. Adapter callbacks turn taps into tab switches, load-more fetches or
 * quest detail fetches by row index, and detail results go to a container fragment three parents
 * up. List errors show alerts whose close action runs restoreTab to put the tab state back. The
 * loading-state subscription opened in onViewCreated is disposed in onDestroyView, so
 * setActivityFlag runs only while the view exists.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.challenging.all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import app.quest.QuestListAdapter
import app.quest2.QuestListRepository
import app.quest2.QuestRepository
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

class QuestAllFragment : BaseFragment() {

  companion object {
    fun newInstance() = QuestAllFragment()
  }

  /**
   * Built lazily because requireContext() needs an attached fragment; the adapter wraps this
   * repository's list, so a fetch followed by notifyDataSetChanged shows whatever the repository
   * now holds.
   */
  private val repository: QuestRepository  by lazy {
    val localRepository = LocalRepository(requireContext())
    QuestListRepository(localRepository, EposRepository())
  }
  private val adapter: QuestListAdapter by lazy {
    val data = repository.getQuestList()
    QuestListAdapter(data)
  }
  private var viewQuestCount: Int = 0
  /**
   * True from a load-more tap until its result is handled; while set, tab-view logging and the
   * viewQuestCount update are skipped.
   */
  private var loadingMore = false
  private var disposeLoadingState: (() -> Unit)? = null

  /**
   * Passes cleared to the repository's loading flag, then fetches a first page rather than a
   * further page.
   */
  fun reload(cleared: Boolean) {
    repository.setLoading(cleared)
    loadQuestList(false)
  }

  fun loadQuestList(loadMore: Boolean = false) {
    repository.fetchQuestList(loadMore)
      .observeOnUiThread()
      .subscribe(::onListResponse, ::onListError)
  }

  private fun onListError(e: Throwable) {
    if(!loadingMore) {
      (parentFragment as? ChallengingFragment)?.logTabView(QuestTabType.ALL, false)
    }
    // Only ApiException shows an alert whose close action runs restoreTab, which also clears
    // loadingMore, so other errors clear it here instead.
    if (e !is ApiException) loadingMore = false
    (e as? ApiException)?.let {
      showErrorAlertOneButton(null, it.errorMessage, (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false) {
        restoreTab()
      }
    }
  }

  private fun onListResponse(response: QuestListResponse) {
    // A null result code is turned into an empty string before the prefix test against the success
    // code.
    if (response.resultCode.orEmpty().startsWith(ApiResultStatus.SUCCESS.code)) {
      adapter.notifyDataSetChanged()
      response.listType?.let { type ->
        (parentFragment as? ChallengingFragment)?.let { parent ->
          val tabIndex = parent.tabIndexForType(type)
          // During a refresh, if the returned list type maps to a tab other than ALL, the activity
          // flag is cleared and the parent switches to that tab, with ALL given as the tab being
          // left.
          if (repository.isRefreshing() && tabIndex != QuestTabType.ALL.ordinal) {
            setActivityFlag(false)
            parent.selectTab(tabIndex, QuestTabType.ALL.ordinal)
          }
        }
      }
      if (loadingMore.not()) {
        // Only first-page loads set the count, from viewQuestList's size, or 0 when that list is
        // null.
        viewQuestCount = response.viewQuestList?.size ?: 0

        (parentFragment as? ChallengingFragment)?.logTabView(QuestTabType.ALL)
      }
      loadingMore = false
    } else {
      if(!loadingMore) {
        (parentFragment as? ChallengingFragment)?.logTabView(QuestTabType.ALL, false)
      }
      (activity as? BaseActivity)?.showErrorDialog(detailCode = response.detailCode, message = response.errorMessage) {
        showErrorAlertOneButton(title = getString(R.string.errorAlertCloseTitle), message = response.errorMessage) {
          restoreTab()
        }
      }
    }
  }

  private fun onDetailsError(e: Throwable) {
    (e as? ApiException)?.let {
      showErrorAlertOneButton(null, it.errorMessage, (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false)
    }
  }

  private fun onDetailsResponse(response: QuestDetailsResponse) {
    // Uses exact equality, unlike the prefix test in onListResponse; a code that is neither
    // SUCCESS nor FAILURE leads to no action.
    if(response.resultCode == ApiResultStatus.SUCCESS.code) {
      // Details reach QuestContainerFragment only when it sits exactly three parents up; otherwise
      // nothing is shown.
      response.questDetailsInfo?.let {
        (parentFragment?.parentFragment?.parentFragment as? QuestContainerFragment)?.showQuestDetail(it)
      }
    } else if(response.resultCode == ApiResultStatus.FAILURE.code) {
      (activity as? BaseActivity)?.showErrorDialog(detailCode = response.detailCode, message = response.errorMessage) {
        showErrorAlertOneButton(title = getString(R.string.errorAlertCloseTitle), message = response.errorMessage)
      }
    }
  }

  /**
   * Fed by onNotAchievedClick; a null id for the index means no request is made.
   */
  private fun handleItemQuestAchievedClicked(index: Int) {
    repository.getUnclearedQuestId(index)?.let {
      fetchDetails(it)
    }
  }

  private fun handleItemQuestClearedClicked(index: Int) {
    repository.getClearedQuestId(index)?.let {
      fetchDetails(it)
    }
  }

  private fun fetchDetails(id: String) {
    repository.fetchQuestDetails(id)
      .observeOnUiThread()
      .subscribe(::onDetailsResponse, ::onDetailsError)
  }

  private fun handleButtonLoadMoreClicked() {
    // Set before fetching so onListResponse and onListError treat the result as a load-more.
    loadingMore = true
    loadQuestList(true)
    (parentFragment as? ChallengingFragment)?.logMoreTap()
  }

  private fun handleTabQuestFilterClicked(index: Int) {
    (parentFragment as? ChallengingFragment)?.selectTab(index, QuestTabType.ALL.ordinal)
  }

  private fun setupListeners() {
    adapter.onTabSelected = { index ->
      handleTabQuestFilterClicked(index)
    }
    adapter.onLoadMore = { handleButtonLoadMoreClicked() }
    adapter.onNotAchievedClick = { handleItemQuestAchievedClicked(it) }
    adapter.onAchievedClick = { handleItemQuestClearedClicked(it) }
  }

  private fun setupRecyclerView() {
    // requireView() throws without a view, so this depends on being called from onViewCreated.
    val recycler = requireView().findViewById<RecyclerView>(ViewIds.recyclerQuestAll)
    recycler.adapter = adapter
  }

  /**
   * While the repository is loading, the QuestListFragment two levels up selects tab 1; otherwise,
   * a loading parent reselects its current page and turns refresh off, but only when the
   * repository is not in load-more.
   */
  private fun restoreTab() {
    loadingMore = false
    if (repository.isLoading()) {
      (parentFragment?.parentFragment as? QuestListFragment)?.selectTab(1, true)
    } else {
      (parentFragment as? ChallengingFragment)?.let { parent ->
        if (parent.isLoading() && !repository.isLoadMore()) {
          parent.selectPage(parent.getTabIndex(), true)
          parent.setRefreshEnabled(false)
        }
      }
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.quest_list_tab_all, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit = super.onViewCreated(view, savedInstanceState).also {
    // setup observer
    val loadingStateSubscription = repository.getLoadingState().observeOnUiThread().subscribe {
      setActivityFlag(it)
    }
    // Kept as a lambda so onDestroyView can end the subscription without holding the Disposable
    // type.
    disposeLoadingState = { loadingStateSubscription.dispose() }

    // recycler init
    setupRecyclerView()

    // listener init
    setupListeners()
  }

  override fun onDestroyView() {
    // Nulling after disposal stops a second dispose on a later onDestroyView.
    disposeLoadingState?.invoke()
    disposeLoadingState = null
    super.onDestroyView()
  }

  override fun refreshOnResume() {
    // Do nothing
  }

  /**
   * Logs the ALL tab view on every back-stack change, whatever isEmptyStack is.
   */
  override fun onBackStateChanged(isEmptyStack: Boolean) {
    (parentFragment as? ChallengingFragment)?.logTabView(QuestTabType.ALL)
  }

  override fun getNavigationType(): NavigationType = NavigationType.NONE
}
