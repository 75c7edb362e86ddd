package jp.co.minetro.epossupportapp.ui.main

import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuEventType
import jp.co.minetro.epossupportapp.data.model.MenuItemStatus
import jp.co.minetro.epossupportapp.data.model.MenuItemType
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.BadgeAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import app.home.menu.HomeMenuPresenter
import app.home.menu.MainPagerAdapter
import app.home.menu.HomeMenuContract
import app.attrs.ViewIds
import app.analytics.FirebaseAnalyticsTracker
import app.perf.StartupTracer
import app.menu.ui.MenuAdapter

class MainActivity : BaseActivity() {

    companion object

    private var mainPagerAdapter: MainPagerAdapter? = null

    private var currentTabIndex = 0
    private var isExpanded = false
    private var homeAcquisitionInfo: HomeAcquisitionInfoResponse? = null
    private var moreMenuAdapter: MenuAdapter? = null

    private var peekHeight: Float = 0f

    private var lastPosition: Int = 0
    private var isMenuOpen = false
    private var isLoading = false
    private var isHomeLoaded = false
    private var coverPageMode = false
    private var priteRixLaunched = false
    private var isForeground = false
    private var isAnimating = false

    /**
     * Containers are matched by the simple class name of the child fragments, so any fragment of
     * the same class counts as a match. If no container holds one, index 0 is returned.
     */
    private fun findFragmentIndex(fragment: BaseContainerFragment): Int {
        val containers = supportFragmentManager.fragments
            .filterIsInstance<DynamicContainerFragment>()
        for ((index, container) in containers.withIndex()) {
            if (container.childFragmentManager.fragments.any {
                    it::class.simpleName == fragment::class.simpleName
                }) return index
        }
        return 0
    }
    var onBackAction: () -> Unit = {}
    var agreementCallback: (isAgreed: Boolean, isCheckedAll: Boolean) -> Unit = { _, _ -> }
    var onSheetVisibilityChanged: (isVisible: Boolean) -> Unit = {}
    var onBackPressedAction: () -> Unit = {}
    var onCompleteAction: () -> Unit = {}
    var pendingKey: String = ""
    var onMenuDismissed: () -> Unit = {}
    /**
     * The presenter is created lazily, on first use, so the activity passed as context is already
     * constructed.
     */
    private val menuState: HomeMenuContract by lazy { HomeMenuPresenter(LocalRepository(this), EposRepository()) }
    private fun requestBadgeAndOpen(
        index: Int,
        eventMenu: MenuEventType,
        eventOpen: MenuEventType,
        isColorInvalid: Boolean
    ) {
        // The menu is opened only when the badge call succeeds with a SUCCESS result code. A
        // failed call, or any other code, leaves the menu closed with no message.
        menuState.fetchBadges(eventMenu)
            .observeOnUiThread()
            .subscribe(
                { onBadgeSuccess(it, index, eventMenu, eventOpen, isColorInvalid) },
                // Errors are ignored
                { }
            )
    }

    private fun handleBadgeResult(
        response: BadgeAcquisitionResponse,
        index: Int,
        eventMenu: MenuEventType,
        eventOpen: MenuEventType,
        isColorInvalid: Boolean
    ) {
        // The result code comparison is case-sensitive.
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code, ignoreCase = false)) {
            handleMenuClick(index, eventMenu, eventOpen, isColorInvalid)
        } else {
            // On a non-success code, the footer is refreshed first and then an error alert is
            // shown. Its close button reopens the more-menu sheet for eventOpen.
            refreshOnFooterEvent(eventMenu)
            showApiErrorAlert(response.detailCode, response.errorMessage) {
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle),
                    action = { showMoreMenuBottomSheet(eventOpen) }
                )
            }
        }
        // The trace is stopped for both outcomes.
        StartupTracer.stopTrace("change_menu_process")
    }

    private fun onBadgeSuccess(
        response: BadgeAcquisitionResponse,
        index: Int,
        eventMenu: MenuEventType,
        eventOpen: MenuEventType,
        isColorInvalid: Boolean
    ) {
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code, ignoreCase = false)) {
            handleMenuClick(index, eventMenu, eventOpen, isColorInvalid)
        }
    }

    private fun onMoreMenuItemTapped(index: Int, isColorInvalid: Boolean) {
        // When isColorInvalid is true, a tap adds the item to the menu ids instead of opening it.
        // This only happens if the index is in range, the item's placeNotChangeFlag is false, and
        // the id list is not empty. An id already present is not added twice, and a missing id is
        // checked as "".
        if (isColorInvalid && index >= 0 && index < menuState.getMoreMenuItems().size &&
            menuState.getMoreMenuItems()[index].placeNotChangeFlag == false &&
            !menuState.isAllMenuIdsEmpty()
        ) {
            val menuId = menuState.getMoreMenuItems()[index].id.orEmpty()
            if (!menuState.containsMenuId(menuId)) {
                menuState.addMenuItem(menuState.getMoreMenuItems()[index])
            }
        } else if (!isColorInvalid) {
            val item = menuState.getMoreMenuItems()[index]
            // The analytics event is logged for every tap that is not an add, before the status
            // check. It is therefore recorded even for maintenance or unsupported items.
            FirebaseAnalyticsTracker.logEvent(
                "epos_lifeapp_moreMenu",
                "epos_lifeapp_moreMenu",
                "epos_lifeapp_moreMenu_TapMenuIcon",
                "\u30e2\u30a2\u30e1\u30cb\u30e5\u30fc\u30a2\u30a4\u30b3\u30f3\u30bf\u30c3\u30d7"
            )
            // Statuses other than OPEN and MAINTENANCE, and OPEN items of any other type, are
            // ignored without feedback.
            when (item.status) {
                MenuItemStatus.OPEN.en -> {
                    if (item.type == MenuItemType.WEB_VIEW_NO_FOOTER.value
                        || item.type == MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value
                        || item.type == MenuItemType.NATIVE.value
                        || item.type == MenuItemType.EXTERNAL_APP.value
                        || item.type == MenuItemType.EXTERNAL_BROWSER.value
                        || item.type == MenuItemType.WEB_VIEW.value
                        || item.type == MenuItemType.WEB_VIEW_EPOSNET.value
                    ) {
                        menuState.dispatchMenuEvent(MenuEventType.MORE_MENU, index)
                    }
                }
                MenuItemStatus.MAINTENANCE.en -> {
                    showErrorAlertOneButton(
                        message = getString(R.string.tvError055),
                        buttonText = getString(R.string.tvEposWebViewClose)
                    ) {
                        showMoreMenuBottomSheet(MenuEventType.MORE_MENU)
                    }
                }
            }
        }
    }

    /**
     * The behaviour is built on first access, so the view lookup only happens once the layout has
     * been set. A peek height of 0 hides the collapsed sheet. Fit-to-contents is turned off
     * because the half-expanded state and its ratio only apply when it is false.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(findViewById<ConstraintLayout>(ViewIds.bottom_sheet)).apply {
            this.peekHeight = 0
            this.isFitToContents = false
            // The ratio is set 200 ms after the behaviour is created rather than during
            // initialisation. BottomSheetBehavior rejects ratios outside the open range 0..1 with
            // IllegalArgumentException; in that case the fixed fallback ratio is used.
            findViewById<ConstraintLayout>(ViewIds.bottom_sheet)?.postDelayed({
                try {
                    this.halfExpandedRatio = this@MainActivity.getPeekHeight()
                } catch (e: IllegalArgumentException) {
                    this.halfExpandedRatio = 0.8665667f
                }
            }, 200)
        }
    }

    /**
     * OPEN items of all seven listed types are dispatched as HEADER events. A MAINTENANCE item
     * shows an alert whose close button reopens the sheet for HEADER.
     */
    var onMenuIndexSelected: (Int) -> Unit = { index ->
        val item = menuState.getHeaderMenuItems()[index]
        when (item.status) {
            MenuItemStatus.OPEN.en -> {
                val isSupported = item.type == MenuItemType.WEB_VIEW_EPOSNET.value
                        || item.type == MenuItemType.WEB_VIEW.value
                        || item.type == MenuItemType.NATIVE.value
                        || item.type == MenuItemType.EXTERNAL_APP.value
                        || item.type == MenuItemType.EXTERNAL_BROWSER.value
                        || item.type == MenuItemType.WEB_VIEW_NO_FOOTER.value
                if (isSupported || item.type == MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value) {
                    menuState.dispatchMenuEvent(MenuEventType.HEADER, index)
                }
            }
            MenuItemStatus.MAINTENANCE.en -> {
                showErrorAlertOneButton(
                    message = getString(R.string.tvError055),
                    buttonText = getString(R.string.tvEposWebViewClose),
                    action = { showMoreMenuBottomSheet(MenuEventType.HEADER) }
                )
            }
        }
    }

    var onChildMenuSelected: (String) -> Unit = { menu ->
        val indexAlteredMenu = menuState.indexOfMasterMenu(menu)
        val menuModel = menuState.getMasterMenuItems()[indexAlteredMenu]

        when (menuModel.status) {
            MenuItemStatus.MAINTENANCE.en -> {
                showErrorAlertOneButton(
                    message = getString(R.string.tvError055),
                    buttonText = getString(R.string.tvEposWebViewClose),
                    action = { showMoreMenuBottomSheet(MenuEventType.OTHER) }
                )
            }
            // A closed menu is normally ignored, but a native INVOICE entry is still dispatched.
            MenuItemStatus.CLOSE.en -> {
                if (menuModel.id == MenuContainer.INVOICE.value
                    && menuModel.type == MenuItemType.NATIVE.value
                ) {
                    menuState.dispatchMenuEvent(MenuEventType.OTHER, indexAlteredMenu)
                }
            }
            MenuItemStatus.OPEN.en -> {
                val temp = menuState.getMasterMenuItems()[indexAlteredMenu].type
                if ((temp == MenuItemType.WEB_VIEW_EPOSNET.value
                            || temp == MenuItemType.WEB_VIEW.value
                            || temp == MenuItemType.NATIVE.value
                            || temp == MenuItemType.EXTERNAL_APP.value
                            || temp == MenuItemType.EXTERNAL_BROWSER.value
                            || temp == MenuItemType.WEB_VIEW_NO_FOOTER.value)
                    || temp == MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value
                ) {
                    menuState.dispatchMenuEvent(MenuEventType.OTHER, indexAlteredMenu)
                }
            }
        }
    }

    var onTransitionRequested: (
        transitionType: TransitionMenuType,
        menu: String,
        screenType: String,
        webviewContent: String
    ) -> Unit = { transitionMenuType, menu, key, webview ->

        if (key == NativeScreenType.MEYASU_001.value) {
            // For this screen type, the current fragment is handed to the presenter before any
            // menu is dispatched. It is null when the current fragment is not a
            // BaseContainerFragment.
            menuState.setContainerFragment(currentFragment as? BaseContainerFragment)
        }

        // Only QUEST_DETAIL is passed on as the transition state
        val transitionState =
            if (transitionMenuType == TransitionMenuType.QUEST_DETAIL) transitionMenuType else null
        menuState.setTransitionState(key, transitionState)

        if (!webview.isBlank()) {
            // The web content is stored before dispatch so the menu entry already carries it.
            // Blank content leaves whatever was stored before.
            menuState.setMenuWebView(menu, webview)
        }

        if (transitionMenuType != TransitionMenuType.USER_GUIDE
            && transitionMenuType != TransitionMenuType.QUEST_DETAIL
        ) {
            onChildMenuSelected.invoke(menu)
        } else {
            onDeepLink.invoke(menu)
        }
    }
    var onDeepLink: (String) -> Unit = { menu ->
        val indexAlteredMenu = menuState.indexOfMasterMenu(menu)
        val menuModel = menuState.getMasterMenuItems()[indexAlteredMenu]

        when (menuModel.status) {
            // The maintenance alert's close button reopens the sheet in USER_GUIDE mode. Closed
            // items are ignored here, unlike in onChildMenuSelected.
            MenuItemStatus.MAINTENANCE.en -> {
                showErrorAlertOneButton(
                    message = getString(R.string.tvError055),
                    buttonText = getString(R.string.tvEposWebViewClose),
                    action = { showMoreMenuBottomSheet(MenuEventType.USER_GUIDE) }
                )
            }
            MenuItemStatus.OPEN.en -> {
                val temp = menuState.getMasterMenuItems()[indexAlteredMenu].type
                if (temp == MenuItemType.WEB_VIEW_EPOSNET.value
                    || temp == MenuItemType.WEB_VIEW.value
                    || temp == MenuItemType.NATIVE.value
                    || temp == MenuItemType.EXTERNAL_APP.value
                    || temp == MenuItemType.EXTERNAL_BROWSER.value
                    || temp == MenuItemType.WEB_VIEW_NO_FOOTER.value
                    || temp == MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value
                ) {
                    menuState.dispatchMenuEvent(MenuEventType.USER_GUIDE, indexAlteredMenu)
                }
            }
        }
    }

    var headerVisible = true

}
