/*
 * Hosts the quest tab as a container with two child slots: a header container holding
 * QuestFragment and in-place web views, and a full-screen container for the notification-setting,
 * quest-list and quest-detail screens. onViewCreated binds the menu header from MainActivity's
 * menu items and badges, wires header clicks and MainActivity callbacks, and inserts
 * QuestFragment. It then defers a one-time deep link or cover page stored on the parent
 * DynamicContainerFragment's current menu item. A child back-stack listener shows or hides
 * MainActivity's card depending on whether a NotificationSettingFragment is present, and header
 * views come from a cache that is cleared when the view is destroyed.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.data.model.NotificationType
import jp.co.minetro.epossupportapp.data.model.NotificationSetting
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.model.QuestDetail
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.addChildFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.animSlideInUpSlideOutUp
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.debug.DebugActivity
import jp.co.minetro.epossupportapp.ui.main.velrovik.notificationsetting.NotificationSettingFragment
import jp.co.minetro.epossupportapp.ui.main.quest.detail.QuestDetailFragment
import jp.co.minetro.epossupportapp.ui.main.quest.dialog.DialogSceneCompleteFragment
import jp.co.minetro.epossupportapp.ui.main.quest.list.QuestListFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import jp.co.minetro.epossupportapp.ui.widget.MenuHeaderView
import app.attrs.ViewIds

/**
 * クエスト画面のコンテナ Fragment.
 */
class QuestContainerFragment : BaseContainerFragment() {
    companion object {
        fun createInstance(): QuestContainerFragment {
            return QuestContainerFragment()
        }
    }

    /**
     * findViewById の結果のキャッシュ
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * 通知バー表示切り替え用のバックスタックリスナー
     */
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    //==============================================================================================
    //
    // ライフサイクル
    //
    //==============================================================================================

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_quest_container, container, false)
    }

    /**
     * The header is bound and wired first, then QuestFragment is placed. The stored deep link is
     * opened only through view.post, after this method returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 共通ヘッダーを更新
        bindMenuHeader()
        // ヘッダーリスナー
        setupHeaderListeners()
        // QuestFragment を挿入
        replaceChildFragment(
            containerId = getHeaderContainerId(),
            fragment = QuestFragment.factory.create(),
            tag = QuestFragment::class.java.name
        )
        // リンク・カバーページの続き
        view.post { openStoredDeepLink() }
        // アタッチされていない場合は何もしない
        if (!isAdded) {
            // When the fragment is not added, no back-stack listener is registered, so
            // backStackListener stays null and onDestroyView has nothing to remove.
            return
        }
        // 通知設定画面が表示されている間は通知バーを隠す
        childFragmentManager.addOnBackStackChangedListener(FragmentManager.OnBackStackChangedListener {
            // Every child fragment held is checked, not only the top one. The card therefore stays
            // hidden while a NotificationSettingFragment is anywhere among them.
            val fragments = childFragmentManager.fragments
            if (fragments.any { it is NotificationSettingFragment }) {
                (activity as? MainActivity)?.setCardVisible(false)
            } else {
                (activity as? MainActivity)?.setCardVisible(true)
            }
        }.also { backStackListener = it })
    }

    override fun onDestroyView() {
        // The listener is kept in a field so it can be removed here. childFragmentManager outlives
        // the view, so without this step each new onViewCreated would stack another listener on
        // the old one.
        backStackListener?.let { childFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = null
        super.onDestroyView()
        // The cache is cleared so findCachedView cannot return views from the destroyed hierarchy.
        // The next lookup runs findViewById on the new view.
        clearFindViewByIdCache()
    }

    fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    /**
     * Nothing is refreshed on resume. The header is rebound instead through the MainActivity
     * callbacks set in setupHeaderListeners.
     */
    override fun refreshOnResume() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1548, used by openWebViewActivity when isCallbackOnResult is true,
        // triggers backLisener. resultCode and data are not checked, so the callback runs however
        // the activity finished.
        if (requestCode == 1548) {
            backLisener.invoke()
        }
    }

    //==============================================================================================
    //
    // For MainActivity
    //
    //==============================================================================================

    /**
     * キャッシュからビューを取得する
     */
    fun findCachedView(id: Int): View? {
        // Returns null without caching when there is no view or the id is not found, so a later
        // call retries the lookup.
        var cached = viewCache[id]
        if (cached == null) {
            // キャッシュにない場合はfindViewById
            cached = view?.findViewById(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    override fun getContainerId(): Int {
        // Full-screen slot used by showNotificationSetting, showQuestList and showQuestDetail, as
        // opposed to the header container.
        return R.id.frFullScreenContainer
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    //==============================================================================================
    //
    // Function
    //
    //==============================================================================================

    /**
     * URL を Web ビューで開く（空の場合はエラー画面を表示）
     */
    fun openUrl(url: String, isNeedToShowErrorIfNull: Boolean) {
        // The error screen is shown only when the caller asks for it. With the flag false, a blank
        // url still goes to openWebViewForUrl.
        if (isNeedToShowErrorIfNull && url.isBlank()) {
            startActivityForResult(
                Intent(requireContext(), CommonErrorActivity::class.java).apply {
                    // Request code 9463 is also used for DebugActivity. onActivityResult takes no
                    // action of its own for it.
                    putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5045.code)
                }, 9463, null
            )
            return
        }
        // The resulting web view fragment is added to the header container rather than the
        // full-screen one, and it has no close icon.
        openWebViewForUrl(url) { eposUrl ->
            addChildFragment(
                containerId = getHeaderContainerId(),
                fragment = EPOSWebViewFragment.create(
                    url = eposUrl,
                    iconCloseType = EWebViewToolbarIconClose.NONE.ordinal
                ),
                tag = "javaClass"
            )
        }
    }

    /**
     * URL を EPOSWebViewActivity で開く
     */
    fun openWebViewActivity(url: String?, isCallbackOnResult: Boolean = false, isInviteWebView: Boolean = false) {
        // Uses the same URL handling as openUrl, but opens a separate EPOSWebViewActivity that
        // slides from the bottom and has a close icon. Without isCallbackOnResult the request code
        // is 1542, which onActivityResult ignores.
        openWebViewForUrl(url) { eposUrl ->
            // 1548 で戻った場合は onActivityResult でコールバックを呼ぶ
            val requestCode = if (isCallbackOnResult) 1548 else 1542
            val intent = Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
                putExtra("KEY_WEB_VIEW_FROM_API", eposUrl)
                putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
                putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                putExtra("KEY_IS_INVITE_WEB_VIEW", isInviteWebView)
            }
            startActivityForResult(intent, requestCode, null)
        }
    }

    /**
     * MainActivity.handleLaunchIntent が openDeepLink でホームの枠に置いたリンク・カバーページを一度だけ開く
     */
    private fun openStoredDeepLink() {
        // Returns early unless the parent is a DynamicContainerFragment whose current menu item
        // carries homeDeepLinkData.
        val item = (parentFragment as? DynamicContainerFragment)?.currentMenuItem ?: return
        val data = item.homeDeepLinkData ?: return
        val screen = item.nativeScreen
        // Both fields are cleared before anything opens. The link is therefore consumed once, even
        // when the activity is not a MainActivity and nothing is shown.
        item.homeDeepLinkData = null
        item.nativeScreen = null
        val activity = activity as? MainActivity ?: return
        // A cover-page screen shows coverPageInfo, or an empty list if it is null. Any other
        // non-null screen becomes a how-to-use deep link, and a null screen opens nothing.
        if (screen == MenuHowToUse.COVER_PAGE.value) {
            activity.showCoverPages(listOfNotNull(data.coverPageInfo), isResume = false)
        } else if (screen != null) {
            // A push's web view (07) is the link's web view screen
            val screenId = if (screen == NotificationType.HOME_WEBVIEW.value) MenuHowToUse.HOME_009.value else screen
            activity.handleDeeplink(Uri.Builder().scheme("epossupportapp").authority("open").appendPath("howtouse")
                .appendPath(screenId).appendQueryParameter("url", data.webViewUrl.orEmpty()).build())
        }
    }

    /**
     * 通知設定画面の表示中は通知バーを隠す
     */
    fun updateNotificationBarVisibility() {
        (activity as? MainActivity)?.setCardVisible(getCurrentFragment() !is NotificationSettingFragment)
    }

    //==============================================================================================
    //
    // View: Header, Toolbar
    //
    //==============================================================================================

    /**
     * シーン完了時ダイアログを表示
     */
    fun showSceneCompleteDialog(onDialogDismiss: () -> Unit, onViewCreated: () -> Unit) {
        // Both callbacks are forwarded unchanged. The dialog is shown on the child fragment
        // manager, so it belongs to this container.
        DialogSceneCompleteFragment.create().apply {
            this.onBeforeNavigate = {
                onDialogDismiss()
            }
            this.onViewReady = {
                onViewCreated()
            }
        }.show(childFragmentManager, DialogSceneCompleteFragment::class.java.toString())
    }

    /**
     * 通知設定画面へ切り替え
     */
    fun showNotificationSetting(data: NotificationSetting) {
        // While this fragment is the current fragment, backgroundColorRes returns colorVelroVik
        // and updateNotificationBarVisibility hides the card.
        addChildFragment(
            containerId = getContainerId(),
            fragment = NotificationSettingFragment.newInstance(
                data.realtimeUseNotifFlg,
                data.meyasuNotifFlg,
                data.maruiOtokuNotifFlg,
                data.maruiNewsNotifFlg,
                isOpenFromNoticeInfo = true
            ),
            tag = "javaClass",
            t = { animSlideInUpSlideOutUp() }
        )
    }

    /**
     * クエストリスト画面に切り替え
     */
    fun showQuestList(isFromCouponDialog: Boolean = false) {
        addChildFragment(
            containerId = getContainerId(),
            fragment = QuestListFragment.newInstance(isFromCouponDialog),
            tag = "javaClass",
            t = { animSlideInRightSlideOutRight() }
        )
    }

    /**
     * クエスト詳細画面に切り替え
     */
    fun showQuestDetail(detail: QuestDetail) {
        // Uses the same full-screen container and right-slide animation as showQuestList. The
        // QuestDetail is passed to newInstance unchanged.
        addChildFragment(
            containerId = getContainerId(),
            fragment = QuestDetailFragment.newInstance(detail),
            tag = "javaClass",
            t = { animSlideInRightSlideOutRight() }
        )
    }

    /**
     * ヘッダーと MainActivity のリスナーを設定
     */
    private fun setupHeaderListeners() {
        /**
         * メインメニュー アイコン ナビゲートリスナー
         */
        (findCachedView(ViewIds.menuHeaderView) as MenuHeaderView?)?.eventMenuHeaderClick = { menuItemId ->
            (activity as? MainActivity)?.onPageSelected?.invoke(menuItemId)
        }
        /**
         * デバッグ画面を開く
         */
        (findCachedView(ViewIds.menuHeaderView) as MenuHeaderView?)?.eventEposHeaderClick = {
            val options = ActivityOptions.makeSceneTransitionAnimation(activity)
            startActivityForResult(
                Intent(requireContext(), DebugActivity::class.java),
                9463,
                options.toBundle()
            )
        }
        /**
         * MainActivity からのコールバック時、ヘッダーを更新
         */
        (activity as? MainActivity)?.setOnPopFallback { bindMenuHeader() }
        /**
         * MainActivity からのコールバック時、ヘッダーを更新
         */
        (activity as? MainActivity)?.setOnResultCallback { bindMenuHeader() }
    }

    //==============================================================================================
    //
    // Header View
    //
    //==============================================================================================

    /**
     * ヘッダー更新
     */
    private fun bindMenuHeader() {
        (activity as? MainActivity)?.let { activity ->
            (findCachedView(ViewIds.menuHeaderView) as MenuHeaderView?)?.updateMenu(
                menuItems = activity.menuItems,
                badges = activity.badgeMenus
            )
        }
    }

    /**
     * 子 Fragment を表示するヘッダー側コンテナの ID
     */
    private fun getHeaderContainerId(): Int {
        return R.id.frHeaderContainer
    }

    //==============================================================================================
    //
    // Parent Parameters
    //
    //==============================================================================================

    override val backgroundColorRes: Int get() {
        // Cases are checked in order, so a visible cover page wins. With both conditions true, the
        // result is colorCoverPageBackground.
        return when {
            (activity as? MainActivity)?.isCoverPageVisible == true -> R.color.colorCoverPageBackground
            getCurrentFragment() is NotificationSettingFragment -> R.color.colorVelroVik
            else -> super.backgroundColorRes
        }
    }

    override fun getCurrentFragment(): Fragment? {
        // When not added, this returns a new empty Fragment instead of null. Callers' type checks
        // such as is NotificationSettingFragment are then false.
        if (!isAdded) {
            return Fragment()
        }
        // The base class result is used first. Only when it is null does the lookup fall back to
        // the fragment in the header container, which is QuestFragment or an in-place web view.
        return super.getCurrentFragment() ?: childFragmentManager.findFragmentById(getHeaderContainerId())
    }
}
