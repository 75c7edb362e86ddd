package jp.co.minetro.epossupportapp.ui.main

import app.analytics.FirebaseAnalyticsTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuEventType
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.MenuItemStatus
import jp.co.minetro.epossupportapp.data.model.MenuItemType
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager
import app.menu.ui.MenuAdapter
import app.attrs.ViewIds

class MainActivity : BaseActivity() {

    private var lastPosition: Int = 0
    private var isLoading = false
    private var isForeground: Boolean = false
    /**
     * The callbacks default to no-op lambdas so they can be called before anything is assigned.
     * The two nullable callbacks below have no default.
     */
    private var onBackAction: () -> Unit = {}
    private var agreementCallback: (Boolean, Boolean) -> Unit = { _, _ -> }
    private var onCompleteAction: () -> Unit = {}
    private var pageTitle: String = ""
    private var onMenuDismissed: () -> Unit = {}
    private var onChildMenuSelected: ((String) -> Unit)? = null
    private var onDeepLink: ((String) -> Unit)? = null
    private lateinit var moreMenuAdapter: MenuAdapter

    companion object {
        /**
         * This delegates to showMoreMenuEditDialog; no click dispatch or state clearing happens
         * here.
         */
        fun openMenuItem(activity: MainActivity, item: MenuItem) {
            activity.showMoreMenuEditDialog(item)
        }

        /**
         * This reports isLoading as it is at the time of the call.
         */
        fun isTransitioning(activity: MainActivity): Boolean = activity.isLoading
    }

    // Dispatches a menu item click according to the menu it came from
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private fun dispatchMenuItemClick(
        index: Int,
        menuEventType: MenuEventType,
        withoutAnimation: Boolean = false,
    ) {
        // The index must be valid for the list that matches the event type, or the lookup throws
        // IndexOutOfBoundsException. OTHER and USER_GUIDE both read from otherItems.
        val item = when (menuEventType) {
            MenuEventType.HEADER -> menuState.headerItems()[index]
            MenuEventType.FOOTER -> menuState.footerItems()[index]
            MenuEventType.MORE_MENU -> menuState.moreMenuItems()[index]
            MenuEventType.OTHER, MenuEventType.USER_GUIDE -> menuState.otherItems()[index]
        }
        // EPOS_PAY and MORE_MENU items keep the current menu state; a click on any other item
        // clears it before dispatch.
        if (item.id != MenuContainer.EPOS_PAY.value && item.id != MenuContainer.MORE_MENU.value) {
            menuState.clearState()
        }
        when (menuEventType) {
            MenuEventType.MORE_MENU -> {
                when (item.status) {
                    MenuItemStatus.OPEN.en -> {
                        if (item.id != MenuContainer.DIGITAL_CARD.value) {
                            // DIGITAL_CARD items are never passed to N. All other open items pass
                            // their more-menu index.
                            moreMenuAdapter.N(index)
                        }
                        when (item.type) {
                            MenuItemType.WEB_VIEW_EPOSNET.value,
                            MenuItemType.WEB_VIEW.value,
                            ->
                                item.webUrl?.let {
                                    FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                    openWebView(it)
                                }

                            // Unlike the web-view branch, the current menu is recorded even when
                            // webUrl is null and no page opens.
                            MenuItemType.EXTERNAL_BROWSER.value -> {
                                FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                item.webUrl?.let { openExternalUrl(it) }
                            }

                            MenuItemType.EXTERNAL_APP.value -> {
                                FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                // External apps are opened by their deepLinkUrl; webUrl is not
                                // used here.
                                item.deepLinkUrl?.let { openExternalUrl(it) }
                            }

                            MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value,
                            MenuItemType.WEB_VIEW_NO_FOOTER.value,
                            -> {
                                updateCardViewVisibility(item.id ?: "")
                                val idx = menuState.currentPageIndex()
                                // When no fragment exists at that index, the setActive call is
                                // skipped, but the pager and tabs are still updated.
                                getPageFragment(idx)?.setActive(isHomeTabSelected())
                                findViewById<SwipeLockableViewPager>(ViewIds.viewPager)
                                    .setCurrentItem(idx, false)
                                // The tab is selected with -1 first and then with the pager's
                                // current item. If the pager view is not found, the second call
                                // uses 0.
                                selectTab(-1)
                                selectTab(findViewById<SwipeLockableViewPager>(ViewIds.viewPager)?.currentItem ?: 0, true)
                            }

                            else -> {
                                if (item.id == MenuContainer.GAME.value) {
                                    openGame()
                                } else {
                                    updateCardViewVisibility(item.id ?: "")
                                    val idx = menuState.currentPageIndex()
                                    getPageFragment(idx)?.setActive(isHomeTabSelected())
                                    findViewById<SwipeLockableViewPager>(ViewIds.viewPager)
                                        .setCurrentItem(idx, false)
                                    selectTab(-1)
                                    selectTab(findViewById<SwipeLockableViewPager>(ViewIds.viewPager)?.currentItem ?: 0, true)
                                }
                            }
                        }
                        // The more menu closes after any OPEN item, even when a null URL meant
                        // nothing was opened.
                        closeMoreMenu()
                    }
                    // Closing the maintenance alert runs handleMenuEvent again with the same event
                    // type. No page or URL is opened for the item.
                    MenuItemStatus.MAINTENANCE.en -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.tvError055),
                            close = getString(R.string.tvEposWebViewClose),
                            closeAction = { handleMenuEvent(this, menuEventType) },
                        )
                    }
                    else -> Unit
                }
            }

            MenuEventType.HEADER -> {
                when (item.status) {
                    MenuItemStatus.OPEN.en -> {
                        // Only header clicks run onMenuDismissed, and it runs before the item's
                        // action.
                        onMenuDismissed()
                        when (item.type) {
                            MenuItemType.WEB_VIEW_EPOSNET.value,
                            MenuItemType.WEB_VIEW.value,
                            ->
                                item.webUrl?.let {
                                    FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                    openWebView(it)
                                }

                            MenuItemType.EXTERNAL_BROWSER.value -> {
                                FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                item.webUrl?.let { openExternalUrl(it) }
                            }

                            MenuItemType.EXTERNAL_APP.value -> {
                                FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                item.deepLinkUrl?.let { openExternalUrl(it) }
                            }

                            MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value,
                            MenuItemType.WEB_VIEW_NO_FOOTER.value,
                            -> {
                                updateCardViewVisibility(item.id ?: "")
                                val idx = menuState.currentPageIndex()
                                getPageFragment(idx)?.setActive(isHomeTabSelected())
                                findViewById<SwipeLockableViewPager>(ViewIds.viewPager)
                                    .setCurrentItem(idx, false)
                                selectTab(-1)
                                selectTab(findViewById<SwipeLockableViewPager>(ViewIds.viewPager)?.currentItem ?: 0, true)
                            }

                            else -> {
                                if (item.id == MenuContainer.GAME.value) {
                                    openGame()
                                } else {
                                    updateCardViewVisibility(item.id ?: "")
                                    val idx = menuState.currentPageIndex()
                                    getPageFragment(idx)?.setActive(isHomeTabSelected())
                                    findViewById<SwipeLockableViewPager>(ViewIds.viewPager)
                                        .setCurrentItem(idx, false)
                                    selectTab(-1)
                                    selectTab(findViewById<SwipeLockableViewPager>(ViewIds.viewPager)?.currentItem ?: 0, true)
                                }
                            }
                        }
                    }
                    MenuItemStatus.MAINTENANCE.en -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.tvError055),
                            close = getString(R.string.tvEposWebViewClose),
                            closeAction = { handleMenuEvent(this, menuEventType) },
                        )
                    }
                    else -> Unit
                }
            }

            MenuEventType.OTHER,
            MenuEventType.USER_GUIDE,
            -> {
                when (item.status) {
                    MenuItemStatus.OPEN.en -> {
                        when (item.type) {
                            MenuItemType.WEB_VIEW_EPOSNET.value,
                            MenuItemType.WEB_VIEW.value,
                            ->
                                item.webUrl?.let {
                                    FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                    openWebView(it)
                                }
                            // In this branch, unlike the header, footer and more-menu branches,
                            // the menu is recorded only when webUrl is present.
                            MenuItemType.EXTERNAL_BROWSER.value ->
                                item.webUrl?.let {
                                    FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                    openExternalUrl(it)
                                }
                            MenuItemType.EXTERNAL_APP.value -> {
                                FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                item.deepLinkUrl?.let { openExternalUrl(it) }
                            }
                            MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value,
                            MenuItemType.WEB_VIEW_NO_FOOTER.value,
                            -> {
                                updateCardViewVisibility(item.id ?: "")
                                val idx = menuState.currentPageIndex()
                                getPageFragment(idx)?.setActive(isHomeTabSelected())
                                findViewById<SwipeLockableViewPager>(ViewIds.viewPager).setCurrentItem(idx, false)
                                selectTab(-1)
                                selectTab(findViewById<SwipeLockableViewPager>(ViewIds.viewPager)?.currentItem ?: 0, true)
                            }
                            else -> {
                                if (item.id == MenuContainer.GAME.value) {
                                    // Only OTHER and USER_GUIDE pass a flag to openGame, and it is
                                    // true only for USER_GUIDE. The header, footer and more-menu
                                    // paths call it with no argument.
                                    val isUserGuide = menuEventType == MenuEventType.USER_GUIDE
                                    openGame(isUserGuide)
                                } else {
                                    updateCardViewVisibility(item.id ?: "")
                                    // Opening NOTICE_INFO resets the started-from-notification
                                    // flag and clears the intent data before the page switch.
                                    // Because of this, a later API error alert closes into
                                    // handleMenuEvent instead of the finish-application alert.
                                    if (item.id == MenuContainer.NOTICE_INFO.value) {
                                        if (isStartedFromNotification()) {
                                            setStartedFromNotification(false)
                                        }
                                        clearIntentData()
                                    }
                                    val idx = menuState.currentPageIndex()
                                    getPageFragment(idx)?.setActive(isHomeTabSelected())
                                    findViewById<SwipeLockableViewPager>(ViewIds.viewPager).setCurrentItem(idx, false)
                                    selectTab(-1)
                                    selectTab(findViewById<SwipeLockableViewPager>(ViewIds.viewPager)?.currentItem ?: 0, true)
                                }
                            }
                        }
                    }
                    MenuItemStatus.MAINTENANCE.en -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.tvError055),
                            close = getString(R.string.tvEposWebViewClose),
                            closeAction = { handleMenuEvent(this, menuEventType) },
                        )
                    }
                    // A CLOSE status is acted on only here, and only for INVOICE. INVOICE still
                    // switches to the current page as if it were open; every other closed item
                    // does nothing.
                    MenuItemStatus.CLOSE.en -> {
                        if (item.id == MenuContainer.INVOICE.value) {
                            updateCardViewVisibility(item.id ?: "")
                            val idx = menuState.currentPageIndex()
                            getPageFragment(idx)?.setActive(isHomeTabSelected())
                            findViewById<SwipeLockableViewPager>(ViewIds.viewPager).setCurrentItem(idx, false)
                            selectTab(-1)
                            selectTab(findViewById<SwipeLockableViewPager>(ViewIds.viewPager)?.currentItem ?: 0, true)
                        }
                    }
                    else -> Unit
                }
            }

            MenuEventType.FOOTER -> {
                when (item.status) {
                    MenuItemStatus.OPEN.en -> {
                        // The footer index and the more-menu index can differ for the same item,
                        // so the more-menu list is searched by id. Each match passes its more-menu
                        // position to N, and DIGITAL_CARD is always skipped.
                        menuState.moreMenuItems().forEachIndexed { idx, menuItem ->
                            if (menuItem.id == item.id && item.id != MenuContainer.DIGITAL_CARD.value) {
                                moreMenuAdapter.N(idx)
                            }
                        }
                        if (item.id != MenuContainer.DIGITAL_CARD.value) {
                            // DIGITAL_CARD leaves the tab icon as it was.
                            updateTabIcon(index)
                        }
                        // With withoutAnimation set, every footer item except MORE_MENU goes
                        // straight to handleMenuItemClick and skips the type dispatch below.
                        // MORE_MENU still takes the type dispatch.
                        if (withoutAnimation && item.id != MenuContainer.MORE_MENU.value) {
                            handleMenuItemClick(index)
                        } else {
                            when (item.type) {
                                MenuItemType.WEB_VIEW_EPOSNET.value,
                                MenuItemType.WEB_VIEW.value,
                                ->
                                    item.webUrl?.let {
                                        FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                        openWebView(it)
                                    }

                                MenuItemType.EXTERNAL_BROWSER.value -> {
                                    FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                    item.webUrl?.let { openExternalUrl(it) }
                                }

                                MenuItemType.EXTERNAL_APP.value -> {
                                    FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                    item.deepLinkUrl?.let { openExternalUrl(it) }
                                }

                                MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value,
                                MenuItemType.WEB_VIEW_NO_FOOTER.value,
                                -> {
                                    updateCardViewVisibility(item.id ?: "")
                                    // The open index is recorded before showPage(index), and both
                                    // happen before the tabs are reselected.
                                    recordOpenItemIndex(item, index)
                                    showPage(index)
                                    selectTab(findViewById<SwipeLockableViewPager>(ViewIds.viewPager)?.currentItem ?: 0, true)
                                    // The last call wins, so the tab that ends up selected is
                                    // lastPosition, not the pager's current item.
                                    selectTab(lastPosition)
                                }

                                else -> {
                                    if (item.id == MenuContainer.GAME.value) {
                                        openGame()
                                    } else if (item.id == MenuContainer.MORE_MENU.value) {
                                        if (isSheetShown() || withoutAnimation) {
                                            if (bottomSheetBehavior.W() != 5 &&
                                                !menuState.hasOpenItems()
                                            ) {
                                                isSheetShown()
                                            }
                                        }
                                    } else {
                                        updateCardViewVisibility(item.id ?: "")
                                        // Here footerItems()[index] is the same item read at the
                                        // top, because a FOOTER event looks up footerItems.
                                        recordOpenItemIndex(menuState.footerItems()[index], index)
                                        showPage(index)
                                        selectTab(findViewById<SwipeLockableViewPager>(ViewIds.viewPager)?.currentItem ?: 0, true)
                                        selectTab(lastPosition)
                                    }
                                }
                            }
                        }
                    }
                    MenuItemStatus.MAINTENANCE.en -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.tvError055),
                            close = getString(R.string.tvEposWebViewClose),
                            closeAction = { handleMenuEvent(this, menuEventType) },
                        )
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * An alert is shown only for an ApiException; any other throwable is dropped with no feedback.
     */
    private fun showApiError(e: Throwable, menuEventType: MenuEventType) {
        if (e is ApiException) {
            showErrorAlertOneButton(
                message = e.message,
                isNoNetworkError = isNoNetworkError(e.code),
                closeAction = {
                    if (isStartedFromNotification()) {
                        showAlertFinishApplication()
                    } else {
                        handleMenuEvent(this, menuEventType)
                    }
                },
            )
        }
    }
}
