/*
 * Shows notices grouped into category tabs on a swipeable pager, with a cover page overlay and a
 * chat bot panel that slides in on one category. onViewCreated fetches notices through the
 * repository. On success, a normal load marks category "1" read with the initialized flag set, and
 * the read response then builds the tabs and pagers. A silent refresh builds the views straight
 * away instead. Later tab switches mark only badged categories read. The repository holds the
 * silent flag, the initialized flag and the selected index, which the asynchronous callbacks read
 * and write. Each fetch and chat bot timer subscription is dropped in onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.notification

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.rd.PageIndicatorView
import app.home.menu.CoverPageAdapter
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.NoticeInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SetNoticeInfoReadResponse
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.menu.noticeinfo.NoticeInfoContainerFragment
import jp.co.minetro.epossupportapp.ui.notification.notice.NotificationItemFragment
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager
import app.notice.NoticeRepository
import app.notice.NoticeRepositoryImpl
import app.notice.NoticeTabPagerAdapter
import app.keyboard.TabWithBadgeView
import java.util.concurrent.TimeUnit

/**
 * The fragment is also the page listener of vpNotification, which handleNoticeInfoResponse
 * registers.
 */
class NotificationFragment : BaseFragment(), ViewPager.OnPageChangeListener {

    /**
     * Shared store for silent mode, the initialized flag, the selected tab index, categories and
     * cover URLs; the callbacks below coordinate through it.
     */
    private lateinit var viewModel: NoticeRepository
    private lateinit var notificationPagerAdapter: NoticeTabPagerAdapter
    /**
     * Holds the chat bot reveal timer that showChatBot adds. onPageSelected clears it when leaving
     * the chat bot category, so a pending reveal is cancelled.
     */
    private val disposables2 = CompositeDisposable()
    /**
     * Holds fetchNotices subscriptions so their callbacks cannot reach requireView() after the
     * view is destroyed.
     */
    private val viewDisposables = CompositeDisposable()
    /**
     * Becomes true after the first delayed, animated reveal. Later showChatBot calls then only
     * make the panel visible.
     */
    private var chatBotShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate so it exists before onViewCreated subscribes to it; requireContext()
        // is valid at this point.
        viewModel = NoticeRepositoryImpl(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_notification, container, false)

    override fun onDestroyView() {
        // Cleared before super so pending fetch results and chat bot timers are dropped while the
        // view is going away.
        viewDisposables.clear()
        disposables2.clear()
        super.onDestroyView()
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading state from the repository toggles the activity's loading flag on the UI thread.
        viewModel.getLoadingState()
            .observeOnUiThread()
            .subscribe { loading -> setActivityFlag(loading) }
        // Default isSilentMode is false, so the first load takes the mark-read path that builds
        // the views through handleReadNoticeResponse.
        refreshNoticeInfo()
        setupListeners()
    }

    @SuppressLint("CheckResult")
    private fun setupListeners() {
        // Back button
        requireView().findViewById<ImageView>(R.id.imgBack).onClickWithAvoidRapidAction {
            // Back leaves the screen through clearViewState, which switches the main menu page.
            clearViewState()
        }
        // Help guide
        requireView().findViewById<TextView>(R.id.tvHelp).onClickWithAvoidRapidAction {
            // Tracking only happens for category types "1", "2" and "3". The guide link is
            // requested for any category.
            val curType = getAnalyticsPair()
            if (curType != null) {
                FirebaseAnalyticsTracker.trackAction(
                    curType.first,
                    curType.second,
                    "epos_lifeapp_noticeinfo_NewsGuide",
                    "お知らせ_ガイドをタップ "
                )
            }
            // The callback hands the URL to the parent container's web view; if the parent is not
            // a BaseContainerFragment, the safe cast makes it a no-op.
            openWebViewForUrl(viewModel.getCategoryGuideUrl()) {
                (parentFragment as? BaseContainerFragment)?.openWebView(
                    it,
                    true
                )
            }
        }
        // Category tabs
        requireView().findViewById<TabLayout>(R.id.tabNotification).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // Reselecting the current tab does nothing, so no extra mark-read or tracking happens.
            override fun onTabReselected(tab: TabLayout.Tab) {}
            // Runs for user taps and also for tab selections made by onPageSelected or by
            // setupWithViewPager.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                handleTabSelection(tab)
                // Skipped while silent mode is on, so tab changes during a silent rebuild record
                // no screen view.
                if (!viewModel.isSilentMode()) {
                    trackNoticeTap()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
        // Cover page paging
        requireView().findViewById<ViewPager>(R.id.vpCoverPage).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                // Each page change shows or hides the left and right arrows for the cover page now
                // in view.
                updateCoverPageArrows(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
        // Cover page next arrow
        requireView().findViewById<ImageView>(R.id.imgCoverPageArrowRight).onClickWithAvoidRapidAction {
            requireView().findViewById<ViewPager>(R.id.vpCoverPage).apply {
                // The right arrow is hidden on the last cover page by updateCoverPageArrows, so
                // this normally moves within range.
                currentItem += 1
            }
        }
        // Cover page previous arrow
        requireView().findViewById<ImageView>(R.id.imgCoverPageArrowLeft).onClickWithAvoidRapidAction {
            requireView().findViewById<ViewPager>(R.id.vpCoverPage).apply {
                // The left arrow is hidden on the first page, so this normally never goes below
                // zero.
                currentItem -= 1
            }
        }
        // Close cover page
        requireView().findViewById<ImageView>(R.id.imgCoverPageClose).onClickWithAvoidRapidAction {
            // Closing can also open the common error screen instead, when the first cover URL
            // fails the check in setCoverPageVisible.
            setCoverPageVisible(false)
        }
        // Chat bot
        requireView().findViewById<View>(R.id.viewChatBot).onClickWithAvoidRapidAction {
            // With no context (fragment detached), the safe call opens nothing.
            context?.openBrowser(viewModel.getChatbotUrl())
        }
    }

    /**
     * Marks the newly selected category read only if its tab shows a badge and its index differs
     * from the last recorded one. Example: recorded index 0, user picks badged tab 2, so
     * loadNoticeInfo(false) runs.
     */
    private fun handleTabSelection(tab: TabLayout.Tab?) {
        tab?.run {
            val selectedIndex = position
            val tabLayout = requireView().findViewById<TabLayout>(R.id.tabNotification)
            val tabView = tabLayout.getTabAt(selectedIndex)?.customView as? TabWithBadgeView
            if (tabView?.isNotificationShown() == true && viewModel.getSelectedIndex() != selectedIndex) {
                loadNoticeInfo(false)
            }
        }
    }

    /**
     * Must run after setupPagerAdapters: setupWithViewPager creates one tab per adapter page, and
     * addTab only decorates tabs that already exist.
     */
    private fun setupViewsByCategory() {
        requireView().findViewById<TabLayout>(R.id.tabNotification).apply {
            setupWithViewPager(requireView().findViewById(R.id.vpNotification), false)
        }
        viewModel.getCategoryNames().forEachIndexed { index, categoryName ->
            addTab(index, categoryName)
        }
        // Restores the recorded tab without animation. On a first load this index has just been
        // set by the notification id argument.
        requireView().findViewById<SwipeLockableViewPager>(R.id.vpNotification)
            .setCurrentItem(viewModel.getSelectedIndex(), false)
    }

    private fun setupViews() {
        setupPagerAdapters()
        setupViewsByCategory()
    }

    private fun setupPagerAdapters() {
        // A null category list gives an empty tab adapter instead of failing.
        notificationPagerAdapter =
            NoticeTabPagerAdapter(childFragmentManager, viewModel.getCategories().orEmpty())
        requireView().findViewById<SwipeLockableViewPager>(R.id.vpNotification).apply {
            adapter = notificationPagerAdapter
            // The page limit equals the number of categories, keeping every category page around.
            // getCurrentNoticeType can then read any page's fragment.
            offscreenPageLimit = viewModel.getCategoryNames().size
        }
        requireView().findViewById<ViewPager>(R.id.vpCoverPage).apply {
            // Cover pages come from the repository's cover data; setCoverPageVisible(true) later
            // replaces this adapter.
            adapter = CoverPageAdapter(childFragmentManager, viewModel.getCoverPageData())
        }
        requireView().findViewById<PageIndicatorView>(R.id.pageIndicatorCoverPage).apply {
            // Dots track the cover pager, so they must be bound after its adapter is set.
            setViewPager(requireView().findViewById(R.id.vpCoverPage))
        }
    }

    @SuppressLint("CheckResult")
    fun refreshNoticeInfo(isSilentMode: Boolean = false) {
        viewModel.setSilentMode(isSilentMode)
        viewDisposables.add(viewModel.fetchNotices()
            .observeOnUiThread()
            .subscribe({ handleNoticeInfoResponse(it) }, { onNoticeInfoError(it) }))
    }

    /**
     * Clearing arguments stops a later load from applying the notification id again.
     */
    private fun onNoticeInfoError(error: Throwable) {
        // Only ApiException errors raise an alert; other throwables end here with no message.
        clearArguments()
        (error as? ApiException)?.let {
            // The title is hidden when the activity treats the error code as a no-network error,
            // and shown when the activity is not a BaseActivity. OK leaves the screen unless
            // silent.
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(
                    it.code
                ) ?: false,
                onOkButtonClick = {
                    handleBackNavigation()
                })
        }
    }

    private fun handleNoticeInfoResponse(response: NoticeInfoResponse) {
        // A result code that is neither SUCCESS nor FAILURE changes nothing.
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                // Normal load: views are built later, once category "1" is marked read. Silent
                // refresh: views are rebuilt now and the chat bot state decided at once.
                if (!viewModel.isSilentMode()) {
                    loadNoticeInfo(true)
                } else {
                    setupViews()
                    if (shouldShowChatBot()) {
                        showChatBot()
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.clChatBot).makeInVisible()
                    }
                }
                requireView().findViewById<SwipeLockableViewPager>(R.id.vpNotification).apply {
                    // Removing before adding keeps repeated refreshes from registering the
                    // fragment twice. Removing a listener that was never added has no effect.
                    removeOnPageChangeListener(this@NotificationFragment)
                    if (viewModel.isSilentMode()) {
                        // Silent mode ends here, after the silent rebuild, so later tab changes
                        // track and navigate normally.
                        viewModel.setSilentMode(false)
                    }
                    addOnPageChangeListener(this@NotificationFragment)
                }
            }
            ApiResultStatus.FAILURE.code -> {
                (activity as? BaseActivity)?.apply {
                    // On failure the activity handles the detail code. The lambda shows a
                    // one-button close alert whose OK goes through handleBackNavigation.
                    showErrorDialog(response.detailCode, response.errorMessage) {
                        this@NotificationFragment.showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = this@NotificationFragment.getString(R.string.errorAlertCloseTitle),
                            onOkButtonClick = {
                                handleBackNavigation()
                            })
                    }
                }
            }
        }
    }

    /**
     * A failed silent refresh keeps the user on screen. A normal load navigates back. The flag is
     * reset either way.
     */
    private fun handleBackNavigation() {
        if (!viewModel.isSilentMode()) {
            (activity as? MainActivity)?.navigateBack()
        }
        viewModel.setSilentMode(false)
    }

    /**
     * True only when categories exist, the pager's current item is a valid index, and that
     * category has id "2" with at least one notice. Example: ids ["1","2","3"], current item 1
     * with notices gives true.
     */
    private fun shouldShowChatBot(): Boolean {
        return viewModel.getCategories().let {
            if (!it.isNullOrEmpty() && requireView().findViewById<SwipeLockableViewPager>(
                    R.id.vpNotification
                ).currentItem in it.indices
            ) {
                val category = it[requireView().findViewById<SwipeLockableViewPager>(R.id.vpNotification).currentItem]
                if (category.categoryId == "2" && !category.notices.isNullOrEmpty()) {
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    /**
     * isCoverPage true marks category "1" read as the first load. False marks the category on the
     * current page, which is "" before the adapter exists.
     */
    private fun loadNoticeInfo(isCoverPage: Boolean = false) {
        // The initialized flag tells handleReadNoticeResponse to build the views, and tells
        // restoreCurrentPage to navigate back on failure.
        viewModel.setInitialized(isCoverPage)
        (if (isCoverPage) "1" else getCurrentNoticeType()).let { noticeType ->
            viewModel.markCategoryRead(noticeType)
                .observeOnUiThread()
                .subscribe({ handleReadNoticeResponse(it) }, { onReadNoticeError(it) })
        }
    }

    /**
     * Only ApiException errors show an alert. OK undoes the failed switch, or leaves the screen if
     * this was the first load.
     */
    private fun onReadNoticeError(error: Throwable) {
        (error as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(
                    it.code
                ) ?: false,
                onOkButtonClick = {
                    restoreCurrentPage()
                })
        }
    }

    @SuppressLint("CheckResult")
    private fun handleReadNoticeResponse(response: SetNoticeInfoReadResponse) {
        // As with the fetch, result codes other than SUCCESS and FAILURE change nothing.
        when (response.resultCode) {
            ApiResultStatus.SUCCESS.code -> {
                // Only the first mark-read builds the views. Later ones, from tab switches, only
                // update badges and the recorded index.
                if (viewModel.isInitialized()) {
                    // Runs before setupViews, whose setCurrentItem reads getSelectedIndex after
                    // the notification id has been applied.
                    applyNotificationIdArgument()
                    setupViews()
                    (parentFragment?.parentFragment as? DynamicContainerFragment)?.currentMenuItem?.let {
                        if (it.nativeScreen == NativeScreenType.COVER_PAGE_EXPIRED.value) {
                            showCoverPageExpiredAlert()
                        }
                        it.transitionMenuType = TransitionMenuType.NORMAL
                        it.nativeScreen = null
                    }
                    // Cleared after setup, so later mark-reads skip the rebuild and failures stop
                    // navigating back.
                    viewModel.setInitialized(false)
                    if (shouldShowChatBot()) {
                        showChatBot()
                    }
                }
                // The current tab's badge is hidden before checkUnreadState, so the category just
                // read no longer counts as unread.
                refreshCurrentTabView()
                checkUnreadState()
                clearArguments()
                // Recording the pager position gives handleTabSelection the index it compares
                // against on the next switch.
                requireView().findViewById<SwipeLockableViewPager>(R.id.vpNotification).let { viewPager ->
                    viewModel.setSelectedIndex(viewPager.currentItem)
                }
            }
            ApiResultStatus.FAILURE.code -> {
                // Arguments are dropped on failure too, so a retry does not reuse the notification
                // id.
                clearArguments()
                (activity as? BaseActivity)?.apply {
                    showErrorDialog(response.detailCode, response.errorMessage) {
                        this@NotificationFragment.showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = this@NotificationFragment.getString(R.string.errorAlertCloseTitle),
                            onOkButtonClick = {
                                restoreCurrentPage()
                            })
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun showChatBot() {
        // First reveal: wait 2000 ms, place the panel one full height below its resting spot, make
        // it visible, then slide it up.
        if (chatBotShown.not()) {
            Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOnUiThread()
                .subscribe({
                    requireView().findViewById<ConstraintLayout>(R.id.clChatBot).apply {
                        // The offset equal to its own height gives animateChatBot(true) a distance
                        // to slide from.
                        translationY = height.toFloat()
                        makeVisible()
                    }
                    animateChatBot(true)
                    chatBotShown = true
                }, {
                })?.run {
                    // Kept in disposables2 so onPageSelected or onDestroyView can cancel a reveal
                    // that has not fired yet.
                    disposables2.add(this)
                }
        } else {
            // After the first reveal, the panel reappears at once with no delay or slide.
            requireView().findViewById<ConstraintLayout>(R.id.clChatBot).makeVisible()
        }
    }

    private fun restoreCurrentPage() {
        // If the first load's mark-read failed there is nothing to show, so the screen is left.
        // Otherwise the pager returns to the last recorded tab, undoing the failed switch.
        if (viewModel.isInitialized()) {
            (activity as? MainActivity)?.navigateBack()
        } else {
            requireView().findViewById<SwipeLockableViewPager>(R.id.vpNotification).let {
                it.setCurrentItem(viewModel.getSelectedIndex())
            }
        }
    }


    private fun showCoverPageExpiredAlert() {
        // Shown once per entry, since handleReadNoticeResponse clears the menu item's native
        // screen after calling this.
        showErrorAlertOneButton(
            message = getString(R.string.noticeInfoTitleCoverPageExpired),
            buttonText = getString(R.string.errorAlertCloseTitle)
        )
        KarteTracker.trackEvent("epos_lifeapp_noticeinfo_NoticeExpire")
    }

    /**
     * Public hook that replaces the cover URLs. Arrows are reset to the first page state and the
     * cover adapter, if set, is told its data changed.
     */
    fun updateNoticeUrls(url: MutableList<String>) {
        viewModel.setCoverUrls(url)
        updateCoverPageArrows(0)
        requireView().findViewById<ViewPager>(R.id.vpCoverPage).adapter?.notifyDataSetChanged()
    }

    /**
     * Uses the pager's current item, not the tab listener's position, to pick the badge to hide.
     */
    private fun refreshCurrentTabView() {
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabNotification)
        val selectedIndex = requireView().findViewById<SwipeLockableViewPager>(R.id.vpNotification).currentItem
        tabLayout.getTabAt(selectedIndex)?.customView?.let {
            (it as? TabWithBadgeView)?.hideNotification()
        }
    }

    /**
     * The repository's notice badge is cleared only when no category tab still shows a badge.
     */
    private fun checkUnreadState() {
        viewModel.getCategoryNames().apply {
            val hasUnread = any {
                // The tab index is the position of the category name in the list.
                val position = indexOf(it)
                requireView().findViewById<TabLayout>(R.id.tabNotification).getTabAt(position)?.customView.let { view ->
                    view != null && view is TabWithBadgeView && view.isNotificationShown()
                }
            }
            if (!hasUnread) {
                viewModel.clearNoticeBadge()
            }
        }
    }

    /**
     * One URL hides both arrows. Otherwise the right arrow hides on the last page and the left on
     * the first. Example: three URLs at position 2 leaves only the left arrow.
     */
    private fun updateCoverPageArrows(position: Int = 0) {
        when (viewModel.getCoverUrls().size) {
            1 -> {
                requireView().findViewById<ImageView>(R.id.imgCoverPageArrowLeft).makeGone()
                requireView().findViewById<ImageView>(R.id.imgCoverPageArrowRight).makeGone()
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.imgCoverPageArrowRight).handleVisibilityGone(
                    applyVisible = position != viewModel.getCoverUrls().size - 1
                )
                requireView().findViewById<ImageView>(R.id.imgCoverPageArrowLeft).handleVisibilityGone(
                    applyVisible = position != 0
                )
            }
        }
    }

    fun setCoverPageVisible(flag: Boolean) {
        // The overlay is toggled only when the first cover URL is not blank and needProcess() on
        // it returns true. Anything else opens the common error screen with the
        // LS_API_ERROR_CODE_5030 detail code.
        if (viewModel.getCoverUrls().getOrNull(0).isNullOrBlank().not() &&
            viewModel.getCoverUrls().getOrNull(0)?.needProcess() != false
        ) {
            requireView().findViewById<ConstraintLayout>(R.id.viewCoverPage)
                .handleVisibilityGone(flag)
            // Showing rebuilds the adapter and switches the status bar to the cover background
            // color.
            if (flag) {
                // Recreate the adapter so that the cover pages are loaded again
                requireView().findViewById<ViewPager>(R.id.vpCoverPage).adapter =
                    CoverPageAdapter(
                        childFragmentManager,
                        viewModel.getCoverPageData()
                    )
                (activity as? BaseActivity)?.applyStatusBarColor(R.color.colorCoverPageBackground)
            } else {
                // Hiding removes the adapter and restores a white status bar. The next show builds
                // a fresh adapter.
                requireView().findViewById<ViewPager>(R.id.vpCoverPage)?.adapter = null
                (activity as? BaseActivity)?.applyStatusBarColor(R.color.colorWhite)
            }
        } else {
            startActivity(Intent(context, CommonErrorActivity::class.java).also {
                it.putExtra(
                    "KEY_LS_API_DETAIL_CODE",
                    EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                )
            })
        }
    }

    /**
     * Visible only when the overlay is exactly VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    fun isCoverPageVisible() =
        requireView().findViewById<ConstraintLayout>(R.id.viewCoverPage).visibility == View.VISIBLE

    /**
     * True from the start of the first mark-read until handleReadNoticeResponse clears the
     * initialized flag.
     */
    fun isCoverPageMode() = viewModel.isInitialized()

    fun animateChatBot(isUp: Boolean) {
        // Slides the chat bot panel in or out
        requireView().findViewById<ConstraintLayout>(R.id.clChatBot).apply {
            // Up slides the panel to its laid-out position. Down slides it one full height below,
            // using the current height.
            animate().translationY(if (isUp) 0F else height.toFloat())
        }
    }

    private fun getCurrentNoticeType(): String {
        // The lateinit check prevents access before setupPagerAdapters has run; an empty type
        // follows.
        if (!::notificationPagerAdapter.isInitialized) return ""
        val viewPager = requireView().findViewById<SwipeLockableViewPager>(R.id.vpNotification)
        // Asks the adapter for the fragment at the current page and reads its categoryId. An empty
        // string is returned if that fragment is not a NotificationItemFragment.
        return (notificationPagerAdapter.instantiateItem(
            viewPager,
            viewPager.currentItem
        ) as? NotificationItemFragment)?.categoryId ?: ""
    }

    /**
     * Returns the first cover URL, or an empty string when there are no cover URLs.
     */
    fun getFirstNoticeType(): String {
        return viewModel.getCoverUrls().getOrNull(0) ?: ""
    }

    /**
     * Category types "1", "2" and "3" map to a tracking key pair. Any other type returns null, and
     * the help tap then records nothing.
     */
    fun getAnalyticsPair(): Pair<String, String>? {
        val categoryType = getCurrentNoticeType()
        var analyticsParams: Pair<String, String>? = null
        when (categoryType) {
            "1" -> {
                analyticsParams = Pair(
                    "epos_lifeapp_noticeinfo_NoticeInfo_Important",
                    "epos_lifeapp_お知らせ_大切なお知らせ"
                )
            }
            "2" -> {
                analyticsParams = Pair(
                    "epos_lifeapp_noticeinfo_NoticeInfo_Usage",
                    "epos_lifeapp_お知らせ_ご利用のお知らせ"
                )
            }
            "3" -> {
                analyticsParams = Pair(
                    "epos_lifeapp_noticeinfo_NoticeInfo_Otoku",
                    "epos_lifeapp_お知らせ_おトク情報"
                )
            }
        }
        return analyticsParams
    }

    /**
     * Records a screen view in both trackers for the same three category types. Karte is told not
     * to forward to GA, and other types record nothing.
     */
    fun trackNoticeTap() {
        val categoryType = getCurrentNoticeType()
        when (categoryType) {
            "1" -> {
                KarteTracker.trackKarteScreenView(
                    viewName = "epos_lifeapp_noticeinfo_NoticeInfoImportant",
                    screenName = "epos_lifeapp_お知らせ_大切なお知らせ",
                    track2Ga = false
                )
                FirebaseAnalyticsTracker.trackScreenView(
                    screenClass = "epos_lifeapp_noticeinfo_NoticeInfo_Important",
                    screenName = "epos_lifeapp_お知らせ_大切なお知らせ"
                )
            }
            "2" -> {
                KarteTracker.trackKarteScreenView(
                    viewName = "epos_lifeapp_noticeinfo_NoticeInfoUsage",
                    screenName = "epos_lifeapp_お知らせ_ご利用のお知らせ",
                    track2Ga = false
                )
                FirebaseAnalyticsTracker.trackScreenView(
                    "epos_lifeapp_noticeinfo_NoticeInfo_Usage",
                    "epos_lifeapp_お知らせ_ご利用のお知らせ"
                )
            }
            "3" -> {
                KarteTracker.trackKarteScreenView(
                    viewName = "epos_lifeapp_noticeinfo_NoticeInfoOtoku",
                    screenName = "epos_lifeapp_お知らせ_おトク情報",
                    track2Ga = false
                )
                FirebaseAnalyticsTracker.trackScreenView(
                    "epos_lifeapp_noticeinfo_NoticeInfo_Otoku",
                    "epos_lifeapp_お知らせ_おトク情報"
                )
            }
        }
    }

    /**
     * Declares that this screen is left with a close control, not a back control.
     */
    override fun getNavigationType(): NavigationType {
        return NavigationType.CLOSE
    }

    override fun clearViewState() {
        (activity as? MainActivity)?.apply {
            // An in-app deep link into notices is closed with the second flag forced true. The id
            // is then reset so later closes take the normal branch.
            if (innerDeeplinkScreenId == MenuHowToUse.NOTICE_INFO.value) {
                switchMenuPage(true, true)
                innerDeeplinkScreenId = ""
            } else {
                // Otherwise the parent's openFromHome decides the second flag, defaulting to true
                // when the parent is not a NoticeInfoContainerFragment.
                switchMenuPage(
                    true,
                    (parentFragment as? NoticeInfoContainerFragment)?.openFromHome ?: true)
            }
        }
    }

    /**
     * Only onPageSelected does work for the notification pager.
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Runs for swipes and programmatic page changes on the notification pager, once
     * handleNoticeInfoResponse has registered it.
     */
    override fun onPageSelected(position: Int) {
        //パネルのアニメーション
        if (viewModel.getCategories().orEmpty().let {
                // Same test as shouldShowChatBot, but on the new position instead of the pager's
                // current item.
                position in it.indices && it[position].categoryId == "2" && it[position].notices
                    .isNullOrEmpty().not()
            }) {
            showChatBot()
        } else {
            // Clearing cancels a reveal still waiting on its timer before the panel is hidden.
            disposables2.clear()
            requireView().findViewById<ConstraintLayout>(R.id.clChatBot).makeInVisible()
        }
        // Keeps the tab strip in step with swipes. This can fire onTabSelected and so
        // handleTabSelection.
        requireView().findViewById<TabLayout>(R.id.tabNotification).getTabAt(position)?.select()
        val tabView = requireView().findViewById<TabLayout>(R.id.tabNotification)
            .getTabAt(position)?.customView as? TabWithBadgeView
        // A badged tab keeps the old index, so handleTabSelection sees a difference and marks the
        // category read. handleReadNoticeResponse then records the index.
        if (tabView != null && !tabView.isNotificationShown()) {
            viewModel.setSelectedIndex(position)
        }
    }

    /**
     * These base class hooks need no work on this screen.
     */
    override fun clearViewCache() {
    }

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(isOnTop: Boolean) {
    }

    companion object {
        private const val KEY_NOTIFICATION_ID = "key_notification_id"

        /**
         * The argument bundle is always set; the id is stored only when not null, so
         * applyNotificationIdArgument finds nothing for a null id.
         */
        fun newInstance(notificationId: String?) =
            NotificationFragment().apply {
                arguments = Bundle().also {
                    if (notificationId != null) {
                        it.putString(KEY_NOTIFICATION_ID, notificationId)
                    }
                }
            }
    }

    /**
     * Wraps an existing tab in a badge view; a tab missing at this position is skipped by the safe
     * call.
     */
    private fun addTab(position: Int, title: String) {
        requireView().findViewById<TabLayout>(R.id.tabNotification).getTabAt(position)?.apply {
            // The tab view id is the tab position.
            view.id = position
            customView = TabWithBadgeView(
                position,
                requireContext(),
                title,
                viewModel.hasNewBadge(position)
            )
        }
    }

    /**
     * Passes the notification id from the arguments to the view model.
     */
    private fun applyNotificationIdArgument() {
        arguments?.apply {
            // With no id stored, the category selection is left unchanged.
            getString(KEY_NOTIFICATION_ID, null)?.run {
                viewModel.selectCategoryById(this)
            }
        }
    }

    /**
     * Dropped after the first load or on failure, so a later load does not jump to the
     * notification's category again.
     */
    private fun clearArguments() {
        arguments?.apply {
            arguments = null
        }
    }
}
