/*
 * Shows the notices of one category in a RecyclerView, built from a category ID and notice list
 * passed in the fragment arguments. onCreate hands those arguments to a lazily built presenter.
 * onViewCreated then binds the presenter's item list to the adapter, wires swipe refresh, item
 * clicks and scrolling, and subscribes to the presenter's loading stream until onDestroyView. A
 * clicked link opens either in the system browser or in a web view of the grandparent container; a
 * notice without a link switches the parent NotificationFragment to its cover page. Scrolling
 * hides the parent's chat bot, and an idle list shows it again.
 */
package jp.co.minetro.epossupportapp.ui.notification.notice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.analytics.FirebaseAnalyticsTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.NoticeInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingInfoResponse
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.menu.noticeinfo.NoticeInfoContainerFragment
import jp.co.minetro.epossupportapp.ui.notification.NotificationFragment
import notice.NoticeListPresenter
import notice.NoticeListView
import notice.NotificationAdapter
import app.attrs.ViewIds

class NotificationItemFragment : BaseFragment() {

    /**
     * The keys are private, so instances should come from newInstance so that onCreate finds both
     * entries under the expected keys.
     */
    companion object {
        private const val KEY_CATEGORY_ID = "KEY_CATEGORY_ID"
        private const val KEY_NOTIFICATION_ITEM = "KEY_NOTIFICATION_ITEM"

        fun newInstance(
            categoryId: String,
            noticeList: List<NoticeInfo>
        ): NotificationItemFragment =
            NotificationItemFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_CATEGORY_ID, categoryId)
                    // The list is copied into an ArrayList because putParcelableArrayList only
                    // accepts an ArrayList.
                    putParcelableArrayList(KEY_NOTIFICATION_ITEM, ArrayList(noticeList))
                }
            }
    }

    /**
     * Lazy because requireContext fails before the fragment is attached; the first access in
     * onCreate builds it. urls is null when resources is null.
     */
    private val presenter: NoticeListView by lazy {
        NoticeListPresenter(
            dataRepository = EposRepository(),
            localDataRepository = LocalRepository(requireContext()),
            urls = requireContext().resources?.getStringArray(R.array.eposNetUrlDomain)
        )
    }

    /**
     * Assigned in setupRecyclerView, which must run before setupListeners sets its callbacks.
     */
    private lateinit var adapterPayment: NotificationAdapter
    /**
     * Set once the scroll has hidden the chat bot, so the hide animation runs only once until the
     * list goes idle and resets it.
     */
    private var chatBotHidden = false
    /**
     * Holds the disposal of the loading subscription made in onViewCreated; cleared in
     * onDestroyView so a recreated view subscribes again.
     */
    private var disposeLoading: (() -> Unit)? = null

    /** Category ID cho notice items */
    val categoryId: String
        get() = presenter.categoryId

    /** Mở URL qua NoticeInfoContainerFragment */
    private fun handleOpenExternalBrowser(url: String) {
        ((parentFragment?.parentFragment) as? NoticeInfoContainerFragment)?.openWebView(url)
    }

    // ── Settings & error handling ──

    private fun handleError(e: Throwable) {
        // Only ApiException errors show an alert; any other throwable passes without UI feedback.
        // The title is hidden when the activity treats the code as a no-network error, and is
        // shown when the activity is not a BaseActivity.
        if (e is ApiException) {
            val error = e.errorMessage
            showErrorAlertOneButton(
                message = error,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(e.code) ?: false
            )
        }
    }

    private fun handleSettingInfo(response: SettingInfoResponse) {
        // On success the four notification flags go to the grandparent container. Any other result
        // code goes to the activity's error dialog, along with a lambda that shows a one-button
        // alert with the close label.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            (parentFragment?.parentFragment as? NoticeInfoContainerFragment)?.showNotificationSettings(
                response.realtimeUseNotifFlg,
                response.meyasuNotifFlg,
                response.maruiOtokuNotifFlg,
                response.maruiNewsNotifFlg
            )
        } else {
            (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }

    // ── Lifecycle ──

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the presenter keeps its defaults; a missing category ID becomes an
        // empty string.
        arguments?.let { bundle ->
            presenter.categoryId = bundle.getString(KEY_CATEGORY_ID, "")
            @Suppress("UNCHECKED_CAST")
            val notices = bundle.getParcelableArrayList<NoticeInfo>(KEY_NOTIFICATION_ITEM) as MutableList<NoticeInfo>
            presenter.addNotices(notices)
        }
    }

    /**
     * The tap is tracked only under a NotificationFragment parent that is not in cover page mode;
     * under any other parent nothing happens.
     */
    override fun onBackStateChanged(isShown: Boolean) {
        val notifFragment = parentFragment as? NotificationFragment ?: return
        if (!notifFragment.isCoverPageMode()) {
            notifFragment.trackNoticeTap()
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Nothing reloads on resume; new data comes only through the parent's refreshNoticeInfo on a
     * swipe.
     */
    override fun refreshOnResume() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // observeOnUiThread makes setActivityFlag run on the main thread for each loading value.
        val loadingSubscription = presenter.loadingSubject.observeOnUiThread()
            .subscribe { setActivityFlag(it) }
        disposeLoading = { loadingSubscription.dispose() }

        // Order matters: setupRecyclerView creates adapterPayment, which setupListeners then
        // configures.
        setupRecyclerView()
        setupListeners()
        updateEmptyView()
    }

    override fun onDestroyView() {
        // Disposed before super so no loading value reaches setActivityFlag after the view is
        // destroyed.
        disposeLoading?.invoke()
        disposeLoading = null
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        // The adapter gets the presenter's list itself rather than a copy made here.
        adapterPayment = NotificationAdapter(presenter.items)
        requireView().findViewById<RecyclerView>(ViewIds.rvNotification).apply {
            adapter = adapterPayment
        }
        adapterPayment.notifyDataSetChanged()
    }

    private fun setupListeners() {
        // The spinner is stopped right after the silent refresh request, so it never waits for the
        // parent's refresh to finish.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener {
            (parentFragment as? NotificationFragment)?.refreshNoticeInfo(isSilentMode = true)
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
        }

        adapterPayment.onSettingChangeClick = {
            handleItemButtonChangeClicked()
        }

        adapterPayment.onLinkClick = { link ->
            handleOpenExternalBrowser(link)
        }

        adapterPayment.onCardItemClick = { isExternal: Boolean, position ->
            handleCardItemClick(isExternal, position)
        }

        adapterPayment.onOtherItemClick = { isExternal: Boolean, position ->
            handleOtherItemClick(isExternal, position)
        }

        requireView().findViewById<RecyclerView>(ViewIds.rvNotification).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    (parentFragment as? NotificationFragment)?.animateChatBot(true)
                    chatBotHidden = false
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Movement of one pixel or less either way is ignored. For example, dy = 1 leaves
                // the chat bot alone, while dy = 5 or dy = -5 hides it once.
                if (dy > 1 || dy < -1) {
                    if (!chatBotHidden) {
                        (parentFragment as? NotificationFragment)?.animateChatBot(false)
                        chatBotHidden = true
                    }
                }
            }
        })
    }

    private fun updateEmptyView() {
        // The empty message appears only when the presenter holds exactly one item; any other
        // count, zero included, hides it.
        if (presenter.items.size == 1) {
            requireView().findViewById<TextView>(ViewIds.tvNoNotification).makeVisible()
        } else {
            requireView().findViewById<TextView>(ViewIds.tvNoNotification).makeGone()
        }
    }

    // ── UI event handlers ──

    private fun handleItemButtonChangeClicked() {
        (parentFragment as? NotificationFragment)?.getAnalyticsPair()?.let { analyticsPair ->
            FirebaseAnalyticsTracker.trackAction(
                analyticsPair.first, analyticsPair.second,
                "epos_lifeapp_noticeinfo_NewsChange",
                "お知らせ_通知設定を変更"
            )
        }

        // The analytics event is sent before the request whatever its outcome. The result goes to
        // handleSettingInfo and a failure goes to handleError.
        presenter.getSettingInfo().subscribe(
            { handleSettingInfo(it) },
            { handleError(it) }
        )
    }

    private fun handleCardItemClick(isOpenBrowser: Boolean, clickedPosition: Int) {
        val urlLink = presenter.getLinkUrl(clickedPosition, isCard = true)
        // true opens the system browser; false opens the grandparent's web view, and does nothing
        // if that grandparent is not a BaseContainerFragment.
        if (isOpenBrowser) {
            context?.openBrowser(urlLink)
        } else {
            (parentFragment?.parentFragment as? BaseContainerFragment)?.openWebView(urlLink)
        }
    }

    private fun handleOtherItemClick(isOpenBrowser: Boolean, clickedPosition: Int) {
        val urlLink = presenter.getLinkUrl(clickedPosition, isCard = false)
        // An empty or whitespace link means the notice has no destination. Its cover page URL is
        // passed as a one-item list and the cover page is shown, which needs a
        // NotificationFragment parent; without one the click is ignored.
        if (urlLink.isBlank()) {
            // No link: show the cover page of this notice
            val notifFragment = parentFragment as? NotificationFragment ?: return
            notifFragment.updateNoticeUrls(mutableListOf(presenter.getCoverpageUrl(clickedPosition)))
            notifFragment.setCoverPageVisible(true)
        } else if (isOpenBrowser) {
            context?.openBrowser(urlLink)
        } else {
            (parentFragment?.parentFragment as? BaseContainerFragment)?.openWebView(urlLink)
        }
    }
}
