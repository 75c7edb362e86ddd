/*
 * Shows one usage statement as an expandable list, with data loaded through the presenter held in
 * viewModel. setupListeners either reuses items the presenter already has or fetches them with one
 * of two requests, chosen by whether pmtHisSeqno is present. A successful response refreshes the
 * parent's pager, the list background and the adapter. Opening a link or the simulation action
 * sets pendingRefresh, which onBackStateChanged consumes once. Rx subscriptions are kept as
 * dispose lambdas in disposers, and onDestroyView runs them before releasing the expandable
 * manager, the wrapped adapter and the view cache.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils

import app.usage.UsageStatementAdapter
import app.usage.UsageStatementPresenter
import app.usage.UsageStatementRepository

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.HomeUsageStatementData
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.model.UsageStatementBottomFilter
import jp.co.minetro.epossupportapp.data.model.UsageStatementItemType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.UseHistoryResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity

class UsageStatementItemFragment : BaseFragment() {
    /**
     * Built lazily because requireContext() needs an attached fragment; it is first read in
     * onViewCreated.
     */
    private val viewModel: UsageStatementRepository by lazy {
        UsageStatementPresenter(EposRepository(), LocalRepository(requireContext()))
    }
    /**
     * Assigned only in setupRecyclerView, so applyBottomFilter and handleResponse must not run
     * before onViewCreated.
     */
    private lateinit var itemAdapter: UsageStatementAdapter
    /**
     * The wrapper that the expandable manager builds around itemAdapter; the RecyclerView holds
     * this object, and onDestroyView releases it with WrapperAdapterUtils.
     */
    private var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    private var expandableManager: RecyclerViewExpandableItemManager? = null
    /**
     * Set when a link or the simulation action leaves this screen, so the pager is refreshed once
     * on return.
     */
    private var pendingRefresh = false
    /**
     * Each entry disposes one Rx subscription; all of them run and are cleared in onDestroyView.
     */
    private val disposers = mutableListOf<() -> Unit>()

    companion object {
        // The key must match the one read in setupListeners. A null statement is stored as is, and
        // setupListeners then starts no request.
        fun newInstance(statement: HomeUsageStatementData?): UsageStatementItemFragment {
            return UsageStatementItemFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_home_usage_statement", statement)
                }
            }
        }
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {
    }

    /**
     * 保留中の更新があればページャーを更新し、自動読み込みを無効にする
     */
    override fun onBackStateChanged(changed: Boolean) {
        // Updates the pager only once per link or simulation action, because the flag is reset
        // right after. disableAutoLoad is called on every back-state change, whether or not a
        // refresh was pending.
        if (pendingRefresh) {
            (parentFragment as? UsageStatementFragment)?.let {
                it.updatePager()
            }
            pendingRefresh = false
        }

        (parentFragment as? UsageStatementFragment)?.let {
            it.disableAutoLoad()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_usage_statment_item, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that setupRecyclerView reads, so group expansion survives recreation.
        if (expandableManager != null) {
            outState.putParcelable("save_state_expandable_item_manager", expandableManager?.savedState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initLorlevioMode()
        // This must run before any path that touches itemAdapter, because it is what assigns that
        // lateinit field.
        setupRecyclerView(savedInstanceState)
        observeLoading()
    }

    private fun initLorlevioMode() {
        // Filtering is enabled only when the grandparent is LorlevioContainerFragment.
        if (parentFragment?.parentFragment is LorlevioContainerFragment) {
            viewModel.setFilterEnabled(true)
        }
    }

    private fun setupRecyclerView(savedInstanceState: Bundle?) {
        val expandState = savedInstanceState?.getParcelable<Parcelable>("save_state_expandable_item_manager")
        // On first creation expandState is null and the manager starts with no saved expansion.
        expandableManager = RecyclerViewExpandableItemManager(expandState)
        itemAdapter = UsageStatementAdapter(viewModel.getUsageItems())
        itemAdapter.onLinkClick = { url ->
            pendingRefresh = true
            openWebView(url)
        }
        itemAdapter.onSelectionChanged = { selectedIndex, startPosition, disabled ->
            handleOnFilterSelected(selectedIndex, startPosition, disabled)
        }
        itemAdapter.onAction = {
            itemSimulationClicked()
        }
        // The RecyclerView gets this wrapped adapter, not itemAdapter, because the manager needs
        // the wrapper to map group and child positions.
        adapter = expandableManager?.createWrappedAdapter(itemAdapter)
        (getCachedView(R.id.rv_statement) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (getCachedView(R.id.rv_statement) as RecyclerView).adapter = adapter
        (getCachedView(R.id.rv_statement) as RecyclerView).itemAnimator = null
        (getCachedView(R.id.rv_statement) as RecyclerView).setHasFixedSize(false)
        // Attached after the adapter is set on the same RecyclerView.
        expandableManager?.attachRecyclerView(getCachedView(R.id.rv_statement) as RecyclerView)
    }

    /**
     * ローディング状態の監視
     */
    private fun observeLoading() {
        // Passes every loading value to setActivityFlag on the UI thread until onDestroyView
        // disposes it.
        val subscription = viewModel
            .getLoadingSubject()
            .observeOnUiThread()
            .subscribe { setActivityFlag(it) }
        disposers.add { subscription.dispose() }
    }

    private fun updateBackground() {
        // Only the first usage item's type picks the colour, so the list must be non-empty here. A
        // new-revo header or remark gives white; any other type gives the statement-bottom colour.
        when (viewModel.getUsageItems().first().type) {
            UsageStatementItemType.ITEM_BOTTOM_NEW_REVO_HEADER, UsageStatementItemType.ITEM_BOTTOM_NEW_REVO_REMARK -> (getCachedView(R.id.rv_statement) as RecyclerView).setBackgroundResource(R.color.colorWhite)
            else -> (getCachedView(R.id.rv_statement) as RecyclerView).setBackgroundResource(R.color.colorUsageStatementBottomBackground)
        }
    }

    private fun itemSimulationClicked() {
        // Only the grandparent whose type matches receives the call; with neither type, only the
        // flag changes.
        pendingRefresh = true
        (parentFragment?.parentFragment as? UserHistoryContainerFragment)?.addTalveTor(true)
        (parentFragment?.parentFragment as? LorlevioContainerFragment)?.showTalveTor(true)
    }

    /**
     * エポスWebビューオープン
     */
    private fun openWebView(link: String) {
        // The link is passed through formatDisplay first, and openWebViewForUrl hands back the URL
        // that goes into the intent.
        val url = viewModel.formatDisplay(link)
        openWebViewForUrl(url) { safeUrl ->
            val intent = Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
                putExtra("KEY_WEB_VIEW_FROM_API", safeUrl)
                // The direction is sent as an enum ordinal, so reordering OpenWebViewDirection
                // changes what the receiver sees.
                putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            }
            startActivityForResult(intent, 9463, null)
        }
    }

    private fun handleOnFilterSelected(selectedIndex: Int, startPosition: Int, disabled: Boolean) {
        // When the selection is not disabled, the last filter entry is removed. If the array had
        // four entries, only three would then be offered.
        val menuItems = resources.getStringArray(R.array.usageStatementBottomFilter).toMutableList().apply {
            if (!disabled) remove(last())
        }
        val filterDialog = UsageStatementFilterDialog().apply {
            this.selectedIndex = selectedIndex
            items = menuItems
            // The chosen index is used directly as an index into
            // UsageStatementBottomFilter.values(), so the string array must list filters in enum
            // order.
            onItemSelected = { index ->
                dismiss()
                applyBottomFilter(UsageStatementBottomFilter.values()[index], startPosition)
            }
        }
        filterDialog.show(childFragmentManager, null)
    }

    private fun applyBottomFilter(selectedFilter: UsageStatementBottomFilter, startPosition: Int) {
        // Collapses every group from startPosition to the end before filtering. With startPosition
        // 3 and itemCount 7, groups 3 to 6 are collapsed.
        for (i in startPosition until itemAdapter.itemCount) {
            expandableManager?.collapseGroup(i)
        }
        viewModel.applyFilter(startPosition, selectedFilter)
        updateBackground()
        // A full rebind follows applyFilter and updateBackground, so the list shows the filtered
        // items.
        itemAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Subscriptions are disposed first, so no pending response or loading value reaches views
        // that are being torn down.
        disposers.forEach { it() }
        disposers.clear()
        if (expandableManager != null) {
            expandableManager?.release()
            expandableManager = null
        }
        if (getCachedView(R.id.rv_statement) != null) {
            (getCachedView(R.id.rv_statement) as RecyclerView).itemAnimator = null
            (getCachedView(R.id.rv_statement) as RecyclerView).adapter = null
        }
        // The wrapper is released only after the RecyclerView's adapter has been set to null.
        if (adapter != null) {
            WrapperAdapterUtils.releaseAll(adapter)
            adapter = null
        }
        super.onDestroyView()
        // The cache is cleared last. Otherwise the next view would get View objects from this
        // destroyed hierarchy.
        clearViewCache()
    }

    fun setupListeners() {
        ((parentFragment?.parentFragment) as? UserHistoryContainerFragment)?.let {
            // An empty string is passed when there is no statement argument or no pmtDate.
            it.setSelectedDate(arguments?.getParcelable<HomeUsageStatementData>("key_home_usage_statement")?.pmtDate.orEmpty())
        }

        /**
         * 既にusageItemsが設定済みの場合は、そのまま表示を行う
         */
        if (viewModel.getUsageItems().isNotEmpty()) {
            (parentFragment as? UsageStatementFragment)?.updatePager()
            (parentFragment as? UsageStatementFragment)?.savePosition()
            // Items already exist, so the pager is refreshed and the position saved without a new
            // request.
            return
        }

        val usageData = arguments?.getParcelable<HomeUsageStatementData>("key_home_usage_statement")
        usageData?.let {
            // Without a sequence number the history request is used; with one, the statement
            // request receives it. Every call that reaches here while the items are empty starts a
            // new request.
            if (it.pmtHisSeqno == null) {
                val subscription = viewModel.fetchUsageHistory(it.pmtDate.orEmpty(), it.pairFlag)
                    .observeOnUiThread()
                    .subscribe({ response ->
                        handleResponse(response)
                    }, { error ->
                        handleError(error)
                    })
                // Registered so that onDestroyView disposes this request.
                disposers.add { subscription.dispose() }
            }
            else {
                val subscription = viewModel.fetchUsageStatement(it.pmtDate.orEmpty(), it.pmtHisSeqno, it.pairFlag)
                    .observeOnUiThread()
                    .subscribe({ response ->
                        handleResponse(response)
                    }, { error
                        ->
                        handleError(error)
                    })
                disposers.add { subscription.dispose() }
            }
        }
    }

    private fun handleResponse(response: UseHistoryResponse) {
        // Result codes other than SUCCESS and FAILURE are ignored, with no UI change.
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                (parentFragment as? UsageStatementFragment)?.updatePager()
                (parentFragment as? UsageStatementFragment)?.savePosition()
                updateBackground()
                itemAdapter.notifyDataSetChanged()
                (parentFragment?.parentFragment as? UserHistoryContainerFragment)?.setLoading(true)
            }
            // The pager is marked as failed. Closing the one-button alert shown from the
            // showErrorDialog lambda restores the parent's position.
            ApiResultStatus.FAILURE.code -> {
                (parentFragment as? UsageStatementFragment)?.updatePager(isSuccess = false)
                (activity as? BaseActivity)?.let { activity ->
                    activity.showErrorDialog(response.detailCode, response.errorMessage) {
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        ) {
                            (parentFragment as? UsageStatementFragment)?.restorePosition()
                        }
                    }
                }
            }
        }
    }

    /**
     * Every error marks the pager as failed, but only an ApiException shows an alert. The alert
     * title is hidden when the activity reports a no-network code, and is shown if the activity is
     * not a BaseActivity.
     */
    private fun handleError(error: Throwable) {
        (parentFragment as? UsageStatementFragment)?.updatePager(isSuccess = false)
        (error as? ApiException)?.let { apiException ->
            showErrorAlertOneButton(
                message = apiException.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(apiException.code) ?: false,
                onOkButtonClick = {
                    (parentFragment as? UsageStatementFragment)?.restorePosition()
                }
            )
        }
    }

    /**
     * Maps view ids to views found in the current view hierarchy.
     */
    val viewCache202: MutableMap<Int, View> = mutableMapOf()
    /**
     * ビューの取得とキャッシュ
     */
    fun getCachedView(id: Int): View? {
        var cached = viewCache202[id]
        if (cached == null) {
            // If there is no view or no match, null is returned and nothing is cached, so a later
            // call looks the id up again.
            cached = view?.findViewById<View>(id) ?: return null
            viewCache202[id] = cached
        }
        return cached
    }

    /**
     * キャッシュのクリア
     */
    override fun clearViewCache() {
        // Called from onDestroyView after super.onDestroyView().
        viewCache202.clear()
    }
}
