/*
 * Shows the fixed-cost items of one DorveLinDetailData in an expandable RecyclerView and sends
 * each row action to a handler. Depending on the action, the handler opens a dialog or a web view,
 * switches pages on the grandparent DorveLinDetailFragment, or calls the view model. A list load
 * starts in loadFixedCostData. That method picks the future or past request from pmtHisSeqno and
 * passes the response to handleFixedCostListResult or handleFixedCostLoadError, which refresh the
 * parent fragments and rebind the adapter. Three flags carry state between calls: needsTabRefresh,
 * skipErrorRefresh and pendingMoveDone. onViewCreated must run before loadFixedCostData or any row
 * callback, because those paths use the lateinit adapter and requireView().
 */
package jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.attrs.ViewIds
import app.housedetail.FixedCostAdapter
import app.housedetail.FixedCostViewModel
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager as ExpandableManager

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.data.model.FixedActionTrack
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.FixedCostListAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.DorveLinDetailFragment
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost.dialog.MoveToFixedCostDialog
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix.dialog.ZaltaTixConfirmDialog
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity

class DorveLinDetailFixedCostItemFragment : BaseFragment() {
    /**
     * Built lazily so that requireContext() is called only once the fragment is attached; the
     * first access is the loading subscription in onViewCreated.
     */
    private val viewModel by lazy {
        FixedCostViewModel(
            DorveLinHoldRepository(),
            LocalRepository(requireContext())
        )
    }

    /**
     * Assigned in setupRecyclerView; bindAdapterListeners, handleMiddleDetailClicked and the list
     * result handler all depend on that having run.
     */
    private lateinit var adapter: FixedCostAdapter
    /**
     * Wraps the adapter for expand and collapse support; the RecyclerView receives wrappedAdapter,
     * not adapter itself.
     */
    private var expandableManager: ExpandableManager? = null
    private var wrappedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    /**
     * Filled in onCreate; its pmtHisSeqno decides between the future and past list requests in
     * loadFixedCostData.
     */
    private var houseDetailData: DorveLinDetailData = DorveLinDetailData()

    /**
     * Set before leaving for a web view, the simulation screen or the invoice screen;
     * onBackStateChanged resets the grandparent pages once when it is true and then clears it.
     */
    private var needsTabRefresh = false
    /**
     * Set by onZaltaTixConfirmed so that the next loadFixedCostData skips its cached-items
     * shortcut and fetches again; cleared after a successful list load.
     */
    private var pendingMoveDone = false
    /**
     * One-shot flag set after the move dialog succeeds; the next result or error handler skips one
     * parent loadList call and resets it to false.
     */
    private var skipErrorRefresh = false

    /**
     * Both disposal lambdas are invoked and nulled in onDestroyView; disposeListRequest is
     * overwritten by every new list request, so only the most recent one is disposed there.
     */
    private var disposeLoadingObserver: (() -> Unit)? = null
    private var disposeListRequest: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing parcel leaves the default DorveLinDetailData in place.
            houseDetailData = it.getParcelable<DorveLinDetailData>(PARAM_HOUSE_DETAIL_DATA) ?: DorveLinDetailData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Mirrors the view model's loading state onto the activity flag on the UI thread until
        // onDestroyView disposes it.
        val loadingSubscription = viewModel.loadingSubject.observeOnUiThread()
            .subscribe { isLoading ->
                setActivityFlag(isLoading)
            }
        disposeLoadingObserver = { loadingSubscription.dispose() }

        restoreArguments()
        setupRecyclerView(savedInstanceState)
        // Must follow setupRecyclerView, since it writes callbacks onto the adapter created there.
        bindAdapterListeners()
    }

    private fun restoreArguments() {
        arguments?.let { args ->
            viewModel.currentPaymentDay =
                args.getParcelable<DorveLinDetailData>(PARAM_HOUSE_DETAIL_DATA)
                    ?.pmtHisSeqno
            // When the keys are missing, back defaults to true and next to false.
            viewModel.setVisibilityFlags(
                args.getBoolean(PARAM_ENABLE_BACK, true),
                args.getBoolean(PARAM_ENABLE_NEXT, false)
            )
        }
    }

    private fun setupRecyclerView(savedInstanceState: Bundle?) {
        // Null on first creation, which gives the manager its default state; after recreation it
        // holds what onSaveInstanceState stored.
        val eim = savedInstanceState
            ?.getParcelable<Parcelable>(SAVE_STATE_EIM_KEY)
        expandableManager = ExpandableManager(eim)

        // Built once over the view model's items; later refreshes call notifyDataSetChanged on
        // this adapter rather than replacing it.
        adapter = FixedCostAdapter(viewModel.getItems())
        wrappedAdapter = expandableManager?.createWrappedAdapter(adapter)

        requireView().findViewById<RecyclerView>(ViewIds.fixedCostRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@DorveLinDetailFixedCostItemFragment.context)
            this@apply.adapter = wrappedAdapter
            // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
            // change animations.
            itemAnimator = null
            setHasFixedSize(false)
        }

        // Attaches the manager to the same RecyclerView, found again by id, that was given the
        // wrapped adapter.
        expandableManager?.attachRecyclerView(
            requireView().findViewById(ViewIds.fixedCostRecyclerView)
        )
    }

    private fun bindAdapterListeners() {
        adapter.apply {
            // The move and usage-place callbacks pass row data through; the four toggle callbacks
            // all go to handleMiddleDetailClicked, which only rebinds.
            onMoveToAnotherFixedCost = { startDate, fsId ->
                handleMoveToAnotherFixedCost(startDate, fsId)
            }
            onUsagePlaceSelected = { usageDate, usageTransId, spendAmount ->
                handleMoveToZaltaTixClicked(usageDate, usageTransId, spendAmount)
            }
            onBottomCashingPaymentToggle = { handleMiddleDetailClicked() }
            onAddPaymentClick = { handleShowDialogAboutDetail() }
            onInvoicePaymentClick = { handleTabZaltaTixClicked() }
            onBottomShoppingToggle = { handleMiddleDetailClicked() }
            onBottomCashingToggle = { handleMiddleDetailClicked() }
            onBreakDownToggle = { handleMiddleDetailClicked() }
            onUpperClick = { handleOpenMenuInvoice() }
            onPaymentTextClick = { url -> handleAddPaymentClick(url) }
            onUpperCompareClick = { handleOnSimulationClicked() }
            onDetailClick = { linkUrl -> handleOnLickClicked(linkUrl) }
        }
    }

    override fun onBackStateChanged(isBackStackEmpty: Boolean) {
        // Any non-empty back stack tells the grandparent to mark the tutorial as not shown.
        if (!isBackStackEmpty) {
            (parentFragment?.parentFragment as? DorveLinDetailFragment)
                ?.markTutorialShown(false)
        }

        if (needsTabRefresh) {
            (parentFragment?.parentFragment as? DorveLinDetailFragment)
                ?.resetFragmentPages()
            needsTabRefresh = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the manager state under the key that setupRecyclerView reads back on recreation.
        expandableManager?.let {
            outState.putParcelable(SAVE_STATE_EIM_KEY, it.savedState)
        }
    }

    override fun onDestroyView() {
        // Subscriptions are disposed and the manager is released before super, so no callback
        // touches the view after it goes; nulling the lambdas prevents a second invoke.
        disposeLoadingObserver?.invoke()
        disposeLoadingObserver = null
        disposeListRequest?.invoke()
        disposeListRequest = null
        expandableManager?.release()
        super.onDestroyView()
    }

    /**
     * Intentionally empty: data reloads happen only through loadFixedCostData calls.
     */
    override fun refreshOnResume() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_epo_house_detail_fixed_cost_item, container, false
        )
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Shows the dialog for moving an item to another fixed cost and reloads the list once it succeeds.
     */
    private fun handleMoveToAnotherFixedCost(startDate: String, fsId: String) {
        val parent = parentFragment as? DorveLinDetailFixedCostFragment
        parent?.trackFixedCostAction(FixedActionTrack.MOVE_TO_ANOTHER_FIXED_CLICKED)

        // The view model's moveToItems are handed to the dialog together with the row's start date
        // and fsId.
        val dialog = MoveToFixedCostDialog.newInstance(
            startDate, true, fsId, viewModel.moveToItems
        )
        dialog.show(childFragmentManager, "javaClass")

        // On success, skipErrorRefresh suppresses one parent loadList, loadFixedCostData(true)
        // forces a server fetch even when items are cached, and the grandparent shows its loading
        // state.
        dialog.onSuccess = {
            skipErrorRefresh = true
            loadFixedCostData(true)

            (parentFragment?.parentFragment as? DorveLinDetailFragment)
                ?.setLoadingFlag(true)
        }
    }

    /**
     * Moves an item to the non-fixed costs, either directly through the merchant linking API
     * or after a confirmation dialog.
     */
    private fun handleMoveToZaltaTixClicked(usageDate: String, usageTransId: String, spendAmount: String) {
        val parent = parentFragment as? DorveLinDetailFixedCostFragment
        parent?.trackFixedCostAction(FixedActionTrack.MOVE_TO_NON_FIXED_CLICKED)

        // When isFixedMoveAlert is true, the request is sent straight away with no dialog;
        // otherwise the user confirms first and the confirm callback takes the same path as a
        // successful request.
        if (viewModel.isFixedMoveAlert) {
            viewModel.requestBradaNia(
                usageTransId, usageDate, spendAmount, "0", "0"
            ).observeOnUiThread().subscribe(
                { result -> handleBradaNiaResult(result) }, { err -> showApiError(err) }
            )
        } else {
            val dialog = ZaltaTixConfirmDialog.newInstance(
                usageTransId, usageDate, true
            )
            dialog.show(childFragmentManager, "javaClass")

            dialog.onConfirm = { onZaltaTixConfirmed() }
        }
    }

    /**
     * Does nothing, not even setting pendingMoveDone, when the grandparent is not a
     * DorveLinDetailFragment; otherwise it marks fixed costs as loaded and switches to page index
     * 1.
     */
    private fun onZaltaTixConfirmed() {
        (parentFragment?.parentFragment as? DorveLinDetailFragment)?.apply {
            setFixedCostLoaded(true)
            selectPage(1)
            this@DorveLinDetailFixedCostItemFragment.pendingMoveDone = true
        }
    }

    // Shows the webView from dorveLinDetail.
    private fun handleOnLickClicked(linkUrl: String) {
        // Set before the web view opens, so that coming back resets the grandparent pages in
        // onBackStateChanged.
        needsTabRefresh = true
        // The link is first passed through the view model's getDorveLinLink, and the resulting URL
        // opens the web view from the bottom.
        openWebViewForUrl(
            viewModel.getDorveLinLink(linkUrl)
        ) { url ->
            val intent = Intent(requireContext(), EPOSWebViewActivity::class.java)
            intent.putExtra("KEY_WEB_VIEW_FROM_API", url)
            intent.putExtra(
                "KEY_OPEN_DIRECTION",
                OpenWebViewDirection.BOTTOM.ordinal
            )
            startActivityForResult(intent, 9463)
        }
    }

    private fun handleBradaNiaResult(result: BradaNiaOperationResponse) {
        // A result code that is neither SUCCESS nor FAILURE produces no UI change.
        when (result.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                onZaltaTixConfirmed()
            }
            ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)?.showErrorDialog(
                    result.detailCode, result.errorMessages
                ) {
                    showErrorAlertOneButton(
                        message = result.errorMessages,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }

    private fun handleFixedCostListResult(response: FixedCostListAcquisitionResponse) {
        // SUCCESS resets the grandparent's help, page, loading and tutorial flags, refreshes the
        // parent list unless skipErrorRefresh is set, and rebinds the adapter.
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                (parentFragment?.parentFragment as? DorveLinDetailFragment)?.run {
                    setHelpShowing(false)
                    savePagePosition()
                    setPageSelected(false)
                    setLoadingFlag(false)
                    setTutorialPending(false)
                }

                (parentFragment as? DorveLinDetailFixedCostFragment)?.apply {
                    // Consumes the one-shot flag set by the move dialog, so exactly one refresh is
                    // skipped.
                    if (!skipErrorRefresh) {
                        loadList()
                    } else {
                        skipErrorRefresh = false
                    }
                    savePagePosition()
                }

                // Refreshes the adapter's items and closes open swipes. Attached rows are removed
                // before the full rebind so none keep the old layout.
                adapter.notifyDataSetChanged()
                // Swipes are closed between the two notifications so that the rebind after
                // removeAllViews draws every row closed.
                adapter.closeAllSwipes()
                requireView().findViewById<RecyclerView>(ViewIds.fixedCostRecyclerView).removeAllViews()
                adapter.notifyDataSetChanged()
                // Cleared so that later loads with cached items can take the shortcut in
                // loadFixedCostData again.
                pendingMoveDone = false
            }
            ApiResultStatus.FAILURE.code -> {
                // On FAILURE the parent list reloads without animation unless the one-shot flag is
                // set, and the alert's OK button calls the parent's handleBackPress.
                if (!skipErrorRefresh) {
                    (parentFragment as? DorveLinDetailFixedCostFragment)?.loadList(animate = false)
                } else {
                    skipErrorRefresh = false
                }

                (activity as? BaseActivity)?.showErrorDialog(
                    response.detailCode, response.errorMessage
                ) {
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = {
                            (parentFragment as? DorveLinDetailFixedCostFragment)?.handleBackPress()
                        },
                    )
                }
            }
        }
    }

    private fun handleFixedCostLoadError(error: Throwable) {
        // Uses the same one-shot skip rule as the FAILURE branch; an error that is not an
        // ApiException still refreshes the parent but shows no alert.
        if (!skipErrorRefresh) {
            (parentFragment as? DorveLinDetailFixedCostFragment)?.loadList(animate = false)
        } else {
            skipErrorRefresh = false
        }

        (error as? ApiException)?.let {
            // The title is hidden only when the activity reports the code as a no-network error;
            // it is false if the activity is not a BaseActivity.
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false,
                onOkButtonClick = {
                    (parentFragment as? DorveLinDetailFixedCostFragment)?.handleBackPress()
                }
            )
        }
    }

    /**
     * Used for the BradaNia request; unlike the load error path, its alert does not navigate back,
     * and non-ApiException errors are ignored.
     */
    private fun showApiError(error: Throwable) {
        (error as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false,
            )
        }
    }

    private fun handleAddPaymentClick(url: String?) {
        // The url may be null and is passed on unchanged; compared with handleOnLickClicked, the
        // web view here also gets the CLOSE toolbar icon type.
        needsTabRefresh = true
        openWebViewForUrl(url) { fetchedUrl ->
            val intent = Intent(requireContext(), EPOSWebViewActivity::class.java)
            intent.putExtra("KEY_WEB_VIEW_FROM_API", fetchedUrl)
            intent.putExtra(
                "KEY_OPEN_DIRECTION",
                OpenWebViewDirection.BOTTOM.ordinal
            )
            intent.putExtra(
                "KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal
            )
            startActivityForResult(intent, 9463)
        }
    }

    private fun handleOnSimulationClicked() {
        // Reaches three fragments up to UserHistoryContainerFragment; needsTabRefresh is set even
        // if that cast fails.
        needsTabRefresh = true
        (parentFragment?.parentFragment?.parentFragment as? UserHistoryContainerFragment)
            ?.addTalveTor()
    }

    private fun handleOpenMenuInvoice() {
        // Same lookup as handleOnSimulationClicked, but adds the invoice screen.
        needsTabRefresh = true
        (parentFragment?.parentFragment?.parentFragment as? UserHistoryContainerFragment)
            ?.addInvoice()
    }

    private fun handleShowDialogAboutDetail() {
        (parentFragment?.parentFragment as? DorveLinDetailFragment)?.showUndeterminedDialog()
    }

    private fun handleTabZaltaTixClicked() {
        (parentFragment?.parentFragment as? DorveLinDetailFragment)?.selectPage(1)
    }

    private fun handleMiddleDetailClicked() {
        // Rebinds every row after a toggle; no data is requested.
        adapter.notifyDataSetChanged()
    }

    /**
     * isReady lets only one call through at a time; for example, with cached items, loadPage false
     * and pendingMoveDone false, it restores isReady, saves the page positions and reloads the
     * parent list without a network request, while loadPage true always issues a request.
     */
    fun loadFixedCostData(loadPage: Boolean = false) {
        if (!viewModel.isReady) {
            return
        }
        viewModel.isReady = false
        // Reads the argument again rather than houseDetailData; pmtDate falls back to an empty
        // string when the parcel or its date is absent.
        val data = arguments?.get(PARAM_HOUSE_DETAIL_DATA)
            as? DorveLinDetailData
        val pmtDate = data?.pmtDate ?: ""

        if (viewModel.getItems().isNotEmpty() && !loadPage && !pendingMoveDone) {
            viewModel.isReady = true

            (parentFragment as? DorveLinDetailFixedCostFragment)?.apply {
                savePagePosition()
                loadList()
            }
            (parentFragment?.parentFragment as? DorveLinDetailFragment)
                ?.savePagePosition()
            return
        }

        (parentFragment?.parentFragment as? DorveLinDetailFragment)
            ?.setHelpShowing(true)

        // For example, a pmtHisSeqno of null or "" asks for the future list by pmtDate only, while
        // "3" asks for the past list with pmtDate and "3".
        val observable = if (houseDetailData.pmtHisSeqno.isNullOrEmpty()) {
            viewModel.requestFutureFixCostList(pmtDate)
        } else {
            viewModel.requestPastFixCostList(
                pmtDate,
                houseDetailData.pmtHisSeqno ?: "1"
            )
        }

        // Results are handled on the UI thread, and the new disposal lambda replaces the previous
        // one.
        val listSubscription = observable.observeOnUiThread().subscribe(
            { result -> handleFixedCostListResult(result) }, { err -> handleFixedCostLoadError(err) })
        disposeListRequest = { listSubscription.dispose() }
    }

    companion object {
        private const val PARAM_HOUSE_DETAIL_DATA = "key_epo_house_detail_data"
        private const val PARAM_ENABLE_BACK = "key_enable_back"
        private const val PARAM_ENABLE_NEXT = "key_enable_next"
        private const val SAVE_STATE_EIM_KEY = "save_state_expandable_item_manager"

        /**
         * Writes the data and both flags under the keys that onCreate, restoreArguments and
         * loadFixedCostData read back.
         */
        fun newInstance(
            data: DorveLinDetailData,
            back: Boolean,
            next: Boolean
        ): DorveLinDetailFixedCostItemFragment
            = DorveLinDetailFixedCostItemFragment().apply {
            arguments = Bundle().apply {
                putParcelable(PARAM_HOUSE_DETAIL_DATA, data)
                putBoolean(PARAM_ENABLE_BACK, back)
                putBoolean(PARAM_ENABLE_NEXT, next)
            }
        }
    }
}
