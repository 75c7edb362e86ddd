/*
 * Shows one page of a detail screen as an expandable, swipeable RecyclerView list that is fetched
 * through ZaltaTixViewModel. Taps on tabs, pins, move buttons and links reach the handlers wired
 * in bindAdapterListeners. Tab and pin actions start Rx requests whose results come back through
 * handleListResponse, handleListError or handleBradaNiaResponse. Those handlers redraw the list
 * and call back into the parent DorveLinDetailZaltaTixFragment and the grandparent
 * DorveLinDetailFragment. The flags listLoaded, suppressRefresh and webViewPending, together with
 * the view model's loadMoreEnabled gate, decide whether loadList fetches and whether the parent
 * page is refreshed. onViewCreated must set up the adapter before binding its listeners, and
 * onDestroyView releases everything so a new view can rebuild it.
 */
package jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import app.zaltatix.DorveLinDetailTab
import app.zaltatix.ZaltaTixAdapter
import app.zaltatix.ZaltaTixViewModel
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.data.model.NonFixedActionTrack
import jp.co.minetro.epossupportapp.data.model.ZaltaTixItemType
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ZaltaTixListAcquisitionResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.DorveLinDetailFragment
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost.dialog.MoveToFixedCostDialog
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity

class DorveLinDetailZaltaTixItemFragment : BaseFragment() {

    /**
     * The adapter actually set on the RecyclerView: the expandable manager's wrapper around
     * adapter. It is released with WrapperAdapterUtils in onDestroyView.
     */
    private var wrappedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    /**
     * Assigned only in setupAdapter, so any handler or scrollToFilterTab call made before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ZaltaTixAdapter
    private var expandableManager: RecyclerViewExpandableItemManager? = null
    /**
     * Closure that disposes the loading subscription from onViewCreated. It is nulled after use so
     * the next view subscribes afresh.
     */
    private var disposeLoading: (() -> Unit)? = null
    /**
     * Built lazily with requireContext(), so its first use must happen while the fragment is
     * attached, or it throws IllegalStateException.
     */
    private val viewModel by lazy {
        val context = requireContext()
        ZaltaTixViewModel(
            LocalRepository(context),
            DorveLinHoldRepository())
    }
    // Forces a full reload on the next loadList call
    private var listLoaded = false
    /**
     * Set when a link opens the web view. onBackStateChanged consumes it once to reset the
     * grandparent's pages.
     */
    private var webViewPending = false
    // Skips the next parent page refresh after a list response
    private var suppressRefresh = false
    /**
     * Starts empty and is replaced in onCreate from the arguments. loadList reads pmtHisSeqno from
     * it to pick the request type.
     */
    private var detailData = DorveLinDetailData()

    companion object {
        // The bundle keys written here must match those read back in onCreate, restoreArguments
        // and loadList.
        fun newInstance(data: DorveLinDetailData, enableBack: Boolean, enableNext: Boolean) = DorveLinDetailZaltaTixItemFragment().apply {
            arguments = Bundle().apply {
                putParcelable("key_epo_house_detail_data", data)
                putBoolean("key_enable_back", enableBack)
                putBoolean("key_enable_next", enableNext)
            }
        }
    }

    fun isPageLoading(): Boolean = viewModel.isTabSelectionChanged()

    fun reloadData() = viewModel.reloadSelectedTab()

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Left empty, so returning to the screen does not reload. Fetching goes only through loadList
     * and reloadData.
     */
    override fun refreshOnResume() {}

    /**
     * With items such as [header, filter, filter], the filterIndex == -1 guard keeps the first
     * match, so index 1 is the only row redrawn. An empty list does nothing.
     */
    fun scrollToFilterTab() {
        if (viewModel.getZaltaTixItems().isNotEmpty()) {
            (parentFragment?.parentFragment as? DorveLinDetailFragment)?.setHelpShowing(false)
            viewModel.updateTabFilter()
            var filterIndex = -1
            viewModel.getZaltaTixItems().forEachIndexed { index, item ->
                if (item.type == ZaltaTixItemType.ITEM_TAB_FILTER && filterIndex == -1) {
                    filterIndex = index
                }
            }
            adapter.notifyItemChanged(filterIndex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            detailData = bundle.getParcelable("key_epo_house_detail_data") ?: DorveLinDetailData()
        }
    }

    /**
     * Coming back into view resets the tutorial mark. A pending web-view return resets the parent
     * pages whether or not the fragment is hidden.
     */
    override fun onBackStateChanged(isHidden: Boolean) {
        if (!isHidden) {
            (parentFragment?.parentFragment as? DorveLinDetailFragment)?.markTutorialShown(false)
        }
        if (webViewPending) {
            (parentFragment?.parentFragment as? DorveLinDetailFragment)?.resetFragmentPages()
            webViewPending = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_epo_house_detail_non_fixed_cost_item, container, false)
    }

    /**
     * Stores the manager's expand/collapse state under the key that setupAdapter reads, so
     * expanded groups survive recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        expandableManager?.let { outState.putParcelable("save_state_expandable_item_manager", it.savedState) }
    }

    /**
     * Tear-down runs subscription, then manager, then wrapped adapter chain, then super. Nulling
     * the fields lets setupAdapter rebuild them for a new view.
     */
    override fun onDestroyView() {
        disposeLoading?.invoke()
        disposeLoading = null
        expandableManager?.release()
        expandableManager = null
        wrappedAdapter?.let { WrapperAdapterUtils.releaseAll(it) }
        wrappedAdapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading events are delivered on the UI thread and switch the activity flag until
        // onDestroyView disposes the subscription.
        val loadingSubscription = viewModel.getLoadingSubject().observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
        disposeLoading = { loadingSubscription.dispose() }
        restoreArguments()
        // setupAdapter must run before bindAdapterListeners, because the latter writes into the
        // lateinit adapter.
        setupAdapter(savedInstanceState)
        bindAdapterListeners()
    }

    private fun restoreArguments() {
        arguments?.let { bundle ->
            val detail = bundle.getParcelable<DorveLinDetailData>("key_epo_house_detail_data")
            viewModel.setDisplayDate(detail?.pmtHisSeqno)
            // When the keys are missing, back defaults to enabled and next to disabled.
            viewModel.setHeaderFooterEnabled(bundle.getBoolean("key_enable_back", true), bundle.getBoolean("key_enable_next", false))
        }
    }

    private fun setupAdapter(savedInstanceState: Bundle?) {
        // Null on first creation, so the manager starts with every group collapsed.
        val saved = savedInstanceState?.getParcelable<Parcelable>("save_state_expandable_item_manager")
        expandableManager = RecyclerViewExpandableItemManager(saved)
        adapter = ZaltaTixAdapter(viewModel.getZaltaTixItems())
        wrappedAdapter = expandableManager?.createWrappedAdapter(adapter)
        requireView().findViewById<RecyclerView>(ViewIds.zaltaTixList).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(ViewIds.zaltaTixList).adapter = wrappedAdapter
        // With no item animator, notifyItemChanged redraws rows in place without RecyclerView's
        // change animation.
        requireView().findViewById<RecyclerView>(ViewIds.zaltaTixList).itemAnimator = null
        requireView().findViewById<RecyclerView>(ViewIds.zaltaTixList).setHasFixedSize(false)
        expandableManager?.attachRecyclerView(requireView().findViewById(ViewIds.zaltaTixList))
    }

    private fun bindAdapterListeners() {
        adapter.onMoveClick = ::handleItemMoveToFixedCostClick
        adapter.onUndeterminedDetailClick = ::handleShowDialogAboutDetail
        adapter.onTabClick = ::handleTabZaltaTixClicked
        adapter.onFixedCostClick = ::handleTabFixedCostClicked
        adapter.onSimulationClick = ::handleOnSimulationClicked
        adapter.onPinClick = ::handleItemPinClicked
        adapter.onLinkClick = ::handleOnLickClicked
    }

    /**
     * Selects the tab and redraws its row, then forces a reload. suppressRefresh stops the reply
     * from also refreshing the parent page. Tracking reads selectedTab after selectTab has updated
     * it.
     */
    private fun handleTabZaltaTixClicked(usagePlaceName: String, position: Int) {
        viewModel.selectTab(usagePlaceName, position)
        adapter.notifyItemChanged(position)
        suppressRefresh = true
        // The reload only runs while viewModel.loadMoreEnabled is true.
        loadList(true)
        (parentFragment as? DorveLinDetailZaltaTixFragment)?.trackAction(action = getTabActionTrack())
    }

    private fun handleTabFixedCostClicked() {
        (parentFragment?.parentFragment as? DorveLinDetailFragment)?.selectPage(0)
    }

    private fun handleOnSimulationClicked() {
        // Three levels up the fragment chain. If any level is a different type, the safe cast
        // yields null and the click does nothing.
        val fixedCostTab = parentFragment?.parentFragment?.parentFragment as? UserHistoryContainerFragment
        fixedCostTab?.addTalveTor()
    }

    private fun handleShowDialogAboutDetail() {
        val page = parentFragment?.parentFragment as? DorveLinDetailFragment
        page?.showUndeterminedDialog()
    }

    /**
     * Opens a dialog with the row's place name and the view model's move items. On success the
     * grandparent switches to page 0.
     */
    private fun handleItemMoveToFixedCostClick(pos: Int) {
        val dialog = MoveToFixedCostDialog.newInstance(
            usagePlaceName = viewModel.getUsagePlaceName(pos),
            moveToFixedCostItem = viewModel.getMoveToFixedCostItems())
        dialog.show(childFragmentManager, "javaClass")

        dialog.onSuccess = {
            val page = (parentFragment?.parentFragment as? DorveLinDetailFragment)
            page?.let {
                page.setZaltaTixLoaded(true)
                // listLoaded true makes the next loadList call fetch even when reload is false.
                listLoaded = true
                page.selectPage(0)
            }
        }

        (parentFragment as? DorveLinDetailZaltaTixFragment)?.trackAction(action = NonFixedActionTrack.MOVE_CLICKED)
    }

    private fun handleItemPinClicked(pos: Int) {
        // Set before the request, so the list reload that a successful pin triggers skips the
        // parent page refresh.
        suppressRefresh = true
        viewModel.requestBradaNia(viewModel.getUsagePlaceName(pos), "", "", "0", viewModel.getPinnedValue(pos)).observeOnUiThread().subscribe(
            {
                handleBradaNiaResponse(it)
            },
            { showApiError(it) }
        )

        // The pinned value is read again here: "1" is tracked as PIN_CLICKED, and anything else as
        // UNPIN_CLICKED.
        if (viewModel.getPinnedValue(pos) == "1") {
            (parentFragment as? DorveLinDetailZaltaTixFragment)?.trackAction(action = NonFixedActionTrack.PIN_CLICKED)
        } else {
            (parentFragment as? DorveLinDetailZaltaTixFragment)?.trackAction(action = NonFixedActionTrack.UNPIN_CLICKED)
        }
    }

    private fun handleOnLickClicked(url: String) {
        webViewPending = true
        // The URL comes from viewModel.getDorveLinLink. The intent carries it plus the BOTTOM
        // direction ordinal and starts the web view with request code 9463.
        openWebViewForUrl(viewModel.getDorveLinLink(url)) { targetUrl ->
            val intent = Intent(requireContext(), EPOSWebViewActivity::class.java)
            intent.putExtra("KEY_WEB_VIEW_FROM_API", targetUrl)
            intent.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            startActivityForResult(intent, 9463, null)
        }
    }

    private fun handleBradaNiaResponse(response: BradaNiaOperationResponse) {
        val status = response.resultCode
        // Result codes other than SUCCESS and FAILURE fall through with no action.
        when {
            status == ApiResultStatus.SUCCESS.code -> {
                loadList(true)
                // Swiped-open rows are closed once the reload has been requested.
                adapter.closeAllSwipes()
                (parentFragment?.parentFragment as? DorveLinDetailFragment)?.setMenuEnabled(true)
            }
            status == ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessages) {
                    showErrorAlertOneButton(
                        message = response.errorMessages,
                        buttonText = getString(R.string.errorAlertCloseTitle))
                }
            }
        }
    }

    private fun handleListResponse(response: ZaltaTixListAcquisitionResponse) {
        when (response.resultCode) {
            // On success the grandparent's help, selection, menu and tutorial flags are cleared.
            // The tab and the scroll positions are saved, then the list is collapsed, cleared and
            // fully redrawn.
            ApiResultStatus.SUCCESS.code -> {
                (parentFragment?.parentFragment as? DorveLinDetailFragment)?.let {
                    it.setHelpShowing(false)
                    it.savePagePosition()
                    it.setPageSelected(false)
                    it.setMenuEnabled(false)
                    it.setTutorialPending(false)
                }
                viewModel.saveSelectedTab()
                (parentFragment as? DorveLinDetailZaltaTixFragment)?.savePosition()
                expandableManager?.collapseAll()
                // Dropping the RecyclerView's child views before notifyDataSetChanged keeps rows
                // bound to the old data from staying on screen.
                view?.findViewById<RecyclerView>(ViewIds.zaltaTixList)?.removeAllViews()
                adapter.closeAllSwipes()
                adapter.notifyDataSetChanged()
                // Cleared so that later loadList calls without reload skip the request, until
                // something sets it again.
                listLoaded = false
                (parentFragment as? DorveLinDetailZaltaTixFragment)?.let {
                    // suppressRefresh is consumed here, so it only ever skips one refresh.
                    if (suppressRefresh) {
                        suppressRefresh = false
                    } else {
                        it.refreshPage()
                    }
                }
            }
            // On failure the refresh skips smooth scrolling. Closing the alert sends the parent
            // back through handleBackPressed.
            ApiResultStatus.FAILURE.code -> {
                if (suppressRefresh) {
                    suppressRefresh = false
                } else {
                    (parentFragment as? DorveLinDetailZaltaTixFragment)?.refreshPage(smoothScroll = false)
                }
                (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)) {
                        (parentFragment as? DorveLinDetailZaltaTixFragment)?.handleBackPressed()
                    }
                }
            }
        }
    }

    /**
     * Follows the same one-shot suppressRefresh rule. Only ApiException shows an alert; any other
     * throwable ends silently after the refresh decision.
     */
    private fun handleListError(error: Throwable) {
        if (suppressRefresh) {
            suppressRefresh = false
        } else {
            (parentFragment as? DorveLinDetailZaltaTixFragment)?.refreshPage(smoothScroll = false)
        }
        if (error is ApiException) {
            showErrorAlertOneButton(
                message = error.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false) {
                (parentFragment as? DorveLinDetailZaltaTixFragment)?.handleBackPressed()
            }
        }
    }

    /**
     * Used for pin request errors. Unlike handleListError, it neither refreshes nor navigates
     * back.
     */
    private fun showApiError(error: Throwable) {
        if (error is ApiException) {
            showErrorAlertOneButton(
                message = error.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false)
        }
    }

    /**
     * Any selectedTab value not among the three known divisions is tracked as TAB_1_CLICKED.
     */
    private fun getTabActionTrack(): NonFixedActionTrack {
        return when (viewModel.selectedTab) {
            DorveLinDetailTab.TAB_USAGE_PLACE.divisition -> NonFixedActionTrack.TAB_1_CLICKED
            DorveLinDetailTab.TAB_PAYMENT_AMOUNT.divisition -> NonFixedActionTrack.TAB_2_CLICKED
            DorveLinDetailTab.TAB_USAGE_RECORD.divisition -> NonFixedActionTrack.TAB_3_CLICKED
            else -> NonFixedActionTrack.TAB_1_CLICKED
        }
    }

    /**
     * loadMoreEnabled works as a gate: it is cleared on entry so repeated calls do nothing while
     * it stays false. A request is sent when reload is true, the list is empty, or listLoaded is
     * set.
     */
    fun loadList(reload: Boolean = false) {
        if (viewModel.loadMoreEnabled) {
            viewModel.loadMoreEnabled = false
            val data = arguments?.let { it["key_epo_house_detail_data"] as? DorveLinDetailData }
            // pmtDate comes from the arguments and becomes an empty string when missing.
            val date = data?.pmtDate.orEmpty()
            if (reload || viewModel.getZaltaTixItems().isEmpty() || listLoaded) {
                (parentFragment?.parentFragment as? DorveLinDetailFragment)?.setHelpShowing(true)
                val seq = detailData.pmtHisSeqno
                // A null or empty seqno selects the request without history; otherwise the seqno
                // is passed along.
                if (seq == null || seq.isEmpty()) {
                    viewModel.requestZaltaTixListWithoutHistory(date, "1", viewModel.selectedTab).observeOnUiThread().subscribe (
                        {
                            handleListResponse(it)
                        },
                        { handleListError(it) }
                    )
                } else {
                    viewModel.requestZaltaTixList(date, detailData.pmtHisSeqno ?: "1", "1", viewModel.selectedTab).observeOnUiThread().subscribe (
                        {
                            handleListResponse(it)
                        },
                        { handleListError(it) }
                    )
                }
            } else {
                // No fetch is needed on this path. For example, with reload false, a non-empty
                // list and listLoaded false, the gate is reopened and only the parent's page and
                // positions are refreshed and saved.
                viewModel.loadMoreEnabled = true
                (parentFragment as? DorveLinDetailZaltaTixFragment)?.let {
                    it.refreshPage()
                    it.savePosition()
                }
                (parentFragment?.parentFragment as? DorveLinDetailFragment)?.savePagePosition()
            }
        }
    }
}
