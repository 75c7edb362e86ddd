/*
 * Shows a paged, pull-to-refresh list of advantageous information fetched through a repository
 * object and opens a tapped item's URL in a web view. onViewCreated builds the repository, wires
 * the list and listeners and starts the first load. Scrolling, pull-to-refresh and the container's
 * back listener all call loadAdvantageousInfo with the repository's paging cursor, and
 * handleResponse or onLoadError handles the result. The flags hasError, canTrack, skipTrack and
 * trackOnBack are shared across these paths to block loads while an error alert is open and to
 * limit when a screen view is tracked.
 */
package jp.co.minetro.epossupportapp.ui.main.advantageous

import ui.advantageous.AdvantageousInfoAdapter
import ui.advantageous.AdvantageousInfoRepository
import ui.advantageous.AdvantageousInfoRepositoryImpl
import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuItemNativeType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.AdvantageousInformationResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import app.attrs.ViewIds

class AdvantageousInformationFragment : BaseFragment() {

    /**
     * Created in onViewCreated; the adapter and all listeners read it, so it must exist before
     * setupRecyclerView runs.
     */
    private lateinit var viewModel: AdvantageousInfoRepository

    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var adapterAdvantageousInformation: AdvantageousInfoAdapter

    /**
     * True while an error alert is waiting for its OK button; scroll paging and pull-to-refresh do
     * not load while it is set.
     */
    private var hasError = false

    /**
     * Set when a web view is opened from an item, so the next back-stack change records one screen
     * view and clears it.
     */
    private var trackOnBack = false

    /**
     * Set after a non-empty successful load; the next tracking attempt clears it instead of
     * sending a screen view.
     */
    private var skipTrack = false

    /**
     * Allows at most one tracking attempt per load cycle; only refreshList sets it again after
     * trackOtokuScreen clears it.
     */
    private var canTrack = true

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    /**
     * Left empty, so resuming never reloads; loads start only from onViewCreated, scrolling,
     * refresh or the back listener.
     */
    override fun refreshOnResume() {}

    override fun onBackStateChanged(isInChild: Boolean) {
        if (trackOnBack) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_otoku",
                "epos_lifeapp_\u304a\u30c8\u30af\u60c5\u5831"
            )
            trackOnBack = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_advantageous_information, container, false)
    }

    /**
     * メニューの状態をおトク情報タブと同期する
     */
    private fun syncMenuState() {
        val mainActivity = activity as? MainActivity ?: return
        // If another tab is current, the tab selection and its state are restored first.
        if (mainActivity.getCurrentTabIndex() != mainActivity.findMenuIndex(MenuItemNativeType.OTOKU.value)) {
            mainActivity.restoreCurrentTab()
            mainActivity.resetTabState()
        }
        // An index equal to the tab count is one past the last tab; for example, with 4 tabs and
        // index 4, and no OTOKU menu entry (-1), the current fragment is refreshed.
        if (mainActivity.getCurrentTabIndex() == mainActivity.getTabCount() && mainActivity.findMenuIndex(
                MenuItemNativeType.OTOKU.value
            ) == -1
        ) {
            mainActivity.refreshCurrentFragment()
        }
    }


    private fun setupRecyclerView() {
        // The adapter reads the repository's advantageousInfos, so the notifyDataSetChanged call
        // in handleResponse is what shows a loaded page.
        adapterAdvantageousInformation = AdvantageousInfoAdapter(viewModel.advantageousInfos, context)
        layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(ViewIds.advantageousList).apply {
            layoutManager = this@AdvantageousInformationFragment.layoutManager
            adapter = this@AdvantageousInformationFragment.adapterAdvantageousInformation
        }
        adapterAdvantageousInformation.onItemClick = { position ->
            if (position in viewModel.advantageousInfos.indices) {
                val url = viewModel.advantageousInfos[position].url

                // The callback marks trackOnBack before opening the URL in the parent container's
                // web view, so returning to this list sends a screen view.
                openWebViewForUrl(url) {
                    trackOnBack = true
                    openUrlInContainer(url)
                }
            }
        }
    }

    private fun setupListeners() {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)
            .setOnRefreshListener { refreshList(this) }
        requireView().findViewById<RecyclerView>(ViewIds.advantageousList).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Loads the next page when the repository judges the last visible position close
                // enough to the end and no error alert is open; setRefreshing(false) marks the
                // load as a continuation rather than a reset.
                if (viewModel.shouldLoadMore(layoutManager.findLastVisibleItemPosition())
                    && !hasError
                ) {
                    viewModel.setRefreshing(false)
                    loadAdvantageousInfo()
                }
            }
        })

        (parentFragment as? BaseContainerFragment)?.let { container ->
            container.backLisener = {
                val recyclerView = container.view?.findViewById<RecyclerView>(ViewIds.advantageousList)
                recyclerView?.scrollToPosition(0)
                viewModel.setRefreshing(true)
                viewModel.updateNextInfoDate("")
                viewModel.updateNextInfoId(true)
                loadAdvantageousInfo()
            }
        }
    }

    private fun refreshList(fragment: AdvantageousInformationFragment) {
        // Re-enables tracking so the result of this refresh can be tracked, then resets the cursor
        // the same way as the back listener.
        fragment.canTrack = true
        fragment.viewModel.setRefreshing(true)
        fragment.viewModel.updateNextInfoDate("")
        fragment.viewModel.updateNextInfoId(true)
        if (!fragment.hasError) {
            fragment.loadAdvantageousInfo()
        }
        // The swipe spinner is hidden right away, while the load is still running.
        fragment.requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).setRefreshing(false)
    }

    private fun openUrlInContainer(url: String) {
        (parentFragment as? OtokuContainerFragment)?.openWebView(url)
    }

    /**
     * Tracking trace: the first load runs with canTrack true and skipTrack false, so it sends and
     * then clears canTrack. Later page loads send nothing. A refresh after a non-empty result
     * finds skipTrack true, so it clears skipTrack instead of sending.
     */
    private fun trackOtokuScreen(isSuccess: Boolean) {
        if (!canTrack) return

        if (!skipTrack) {
            if (isSuccess) {
                KarteTracker.trackKarteScreenView(
                    "epos_lifeapp_otoku",
                    "epos_lifeapp_\u304a\u30c8\u30af\u60c5\u5831"
                )
            } else {
                KarteTracker.trackKarteScreenView(
                    "epos_lifeapp_otoku",
                    "epos_lifeapp_\u304a\u30c8\u30af\u60c5\u5831"
                )
            }
        } else {
            skipTrack = false
        }
        canTrack = false
    }

    /**
     * Missing device, session or account values are sent as empty strings when the activity is not
     * a BaseActivity.
     */
    private fun loadAdvantageousInfo() {
        viewModel.fetchAdvantageousInfo(
            (activity as? BaseActivity)?.getDeviceUuid() ?: "",
            (activity as? BaseActivity)?.getStoredSessionId() ?: "",
            (activity as? BaseActivity)?.getStoredAccountId() ?: "",
            viewModel.nextInfoDate,
            viewModel.nextInfoId
        )
            .observeOnUiThread()
            .subscribe({ response -> handleResponse(response) },
                { error -> onLoadError(error) }
            )
    }

    /**
     * Tracking runs for every error, but only an ApiException blocks further loads and shows an
     * alert.
     */
    private fun onLoadError(throwable: Throwable) {
        trackOtokuScreen(false)
        val apiException = throwable as? ApiException ?: return
        hasError = true
        (activity as? BaseActivity)?.let { activity ->
            activity.showErrorAlertOneButton(
                message = apiException.errorMessage,
                onOkButtonClick = {
                    activity.isErrorHandled = false
                    hasError = false
                    if (activity.isStartedFromNotification()) {
                        // When the app was opened from a notification, OK leads to the
                        // finish-application alert. Otherwise the menu is synced only when no
                        // items have loaded.
                        activity.showAlertFinishApplication()
                    } else {
                        if (viewModel.advantageousInfos.size == 0) {
                            syncMenuState()
                        }
                    }
                },
                isCancelable = (activity as? BaseActivity)?.isNoNetworkError(apiException.code)
                    ?: false
            )
        }
    }

    private fun handleResponse(response: AdvantageousInformationResponse) {
        if (response.resultCode.equals(
                ApiResultStatus.SUCCESS.code
            )
        ) {
            trackOtokuScreen(isSuccess = true)
            // On success, activity state is reset and any returned session id is stored before the
            // list is shown.
            resetActivityState()
            // Save sessionId if present
            response.loginSessionId?.let { viewModel.saveSessionId(it) }
            response.advantageousInformationList?.let {
                // The response can arrive after the view is destroyed; returning here avoids
                // requireView throwing.
                if (view == null) return@let
                if (it.isNotEmpty()) {
                    // A non-empty page hides the empty card, shows the list and refreshes the
                    // adapter. An empty page shows the empty card and hides the list.
                    skipTrack = true
                    requireView().findViewById<CardView>(ViewIds.emptyCard).visibility =
                        View.INVISIBLE
                    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).visibility =
                        View.VISIBLE
                    adapterAdvantageousInformation.notifyDataSetChanged()
                } else {
                    requireView().findViewById<CardView>(ViewIds.emptyCard).visibility = View.VISIBLE
                    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).visibility =
                        View.GONE
                }
            }
        } else if (response.resultCode.equals(
                ApiResultStatus.FAILURE.code
            )
        ) {
            trackOtokuScreen(false)

            (activity as? BaseActivity)?.let { activity ->
                activity.showErrorDialog(
                    response.detailCode,
                    response.errorMessage
                ) {
                    // hasError is set only once the activity's error dialog calls back, and it is
                    // cleared by the second alert's button.
                    hasError = true
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = {
                            hasError = false
                            if (viewModel.advantageousInfos.size == 0) {
                                syncMenuState()
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading stream drives the activity's loading flag for every fetch, including page
        // loads and refreshes.
        viewModel =
            AdvantageousInfoRepositoryImpl(LocalRepository(requireContext()), EposRepository())
        viewModel.observeLoading()
            .observeOnUiThread()
            .subscribe { isLoading -> this.setActivityFlag(isLoading) }

        setupRecyclerView()
        setupListeners()
        // The first page loads only after the list and listeners are wired.
        loadAdvantageousInfo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): AdvantageousInformationFragment = AdvantageousInformationFragment()
    }
}
