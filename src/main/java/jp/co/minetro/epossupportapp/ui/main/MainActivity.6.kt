package jp.co.minetro.epossupportapp.ui.main

import analytics.AnalyticsTracker
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuEventType
import jp.co.minetro.epossupportapp.data.model.MenuItemNativeType
import jp.co.minetro.epossupportapp.data.model.MenuItemStatus
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.MenuAcquisitionResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixContainerFragment
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager
import moremenu.MoreMenuAdapter
import app.keyboard.MainTabItemView
import tracing.ProcessTracer

class MainActivity : BaseActivity() {

    private var currentTabIndex = 0
    private var peekHeight: Float = 0f
    private var lastPosition: Int = 0
    private var isExpanded: Boolean = false

    private var isAnimating = false
    private var coverPageMode = false
    private var headerVisible = false
    private var isMenuOpen = false
    private var isLoading = false
    private var isHomeLoaded = false
    private var statusText: String = ""
    private lateinit var onChildMenuSelected: (String) -> Unit
    private var onBackAction: () -> Unit = {}
    private var onMenuDismissed: () -> Unit = {}
    private var onCompleteAction: () -> Unit = {}
    private var agreementCallback: (Boolean, Boolean) -> Unit = { _, _ -> }
    private lateinit var moreMenuAdapter: MoreMenuAdapter


    /**
     * Only an ApiException produces an alert. Any other Throwable is dropped without feedback.
     */
    private fun showApiError(e: Throwable) {
        if (e is ApiException) {
            val isNetworkError = isNetworkErrorCode(e.code)
            showErrorAlertOneButton(message = e.message, isNetworkError = isNetworkError)
        }
    }

    /**
     * Reports the menu id shown on the current pager page to analytics and to onChildMenuSelected.
     * A missing id is passed on as an empty string. onChildMenuSelected is lateinit, so this must
     * not run before it is assigned.
     */
    private fun updateDisplayedChildMenu() {
        // A missing pager is treated as page 0.
        val currentIndex = findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0
        val childMenuTabIndex = getChildMenuTabIndex()

        // On the child-menu tab the id comes from the item's childMenuItem. On other tabs it comes
        // from the container fragment's own menu id.
        if (currentIndex == childMenuTabIndex) {
            val currentMenuItem = viewModel.allItems()[currentIndex]
            AnalyticsTracker.setCurrentMenu(currentMenuItem.childMenuItem?.id ?: "")

            onChildMenuSelected(
                viewModel
                    .allItems()[currentIndex]
                    .childMenuItem?.id ?: ""
            )
        } else {
            val current = getContainerFragment(currentIndex)
            current?.let {
                AnalyticsTracker.setCurrentMenu(it.getMenuId() ?: "")
                onChildMenuSelected(it.getMenuId() ?: "")
            }
        }
    }

    /**
     * Either reuses an existing digital card tab, switches to its fragment tab, or falls back to
     * the child-menu container. In every case the progress indicator is dismissed at the end.
     */
    private fun showPriteRixTab() {
        val digitalTargetId = MenuContainer.DIGITAL_CARD.value
        val priteRixIndex = viewModel.findIndexById(digitalTargetId)
        val digitalFragmentIndex = findTabIndex(PriteRixContainerFragment())

        val isFragmentAlreadyAdded = priteRixIndex != -1 &&
                getContainerFragment(priteRixIndex)?.fragmentManager?.fragments?.any { it is PriteRixContainerFragment } == true

        when {
            priteRixIndex != -1 && isFragmentAlreadyAdded -> {
                setCurrentMenuId(
                    viewModel
                        .allItems()[priteRixIndex]
                        .id ?: ""
                )
                showTab(priteRixIndex, true)
            }

            // A value of 0 or -1 fails this check, so this branch never targets the first tab. It
            // is also skipped when that index is already the current tab.
            digitalFragmentIndex > 0 &&
                    digitalFragmentIndex != viewModel.getCurrentTabIndex() -> {
                setCurrentMenuId(digitalTargetId)
                // isExpanded is true only while the tab and the pager are being switched
                // programmatically below.
                isExpanded = true
                findViewById<TabLayout>(R.id.tabLayout).getTabAt(digitalFragmentIndex)
                    ?.select()
                // The pager moves without animation. selectTab afterwards uses whatever page the
                // pager actually landed on.
                findViewById<SwipeLockableViewPager>(R.id.viewPager).setCurrentItem(
                    digitalFragmentIndex,
                    false
                )
                isExpanded = false
                selectTab(
                    findViewById<SwipeLockableViewPager>(R.id.viewPager).currentItem
                )
            }

            else -> {
                getContainerFragment(getChildMenuTabIndex())?.let {
                    it.prepareForDisplay()
                    setCurrentMenuId(it.getMenuId() ?: "")
                    selectTab(viewModel.getCurrentTabIndex())
                }
            }
        }
        dismissProgress()
    }

    /**
     * Loops over the menu item count rather than the tab count. A position with no tab, or a tab
     * without a MainTabItemView, is skipped.
     */
    private fun clearTabSelection() {
        for (i in 0 until viewModel.allItems().size) {
            val tabView =
                (findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)?.customView as? MainTabItemView)
            tabView?.setTabSelected(false)
        }
    }

    /**
     * item.first is the event type value. item.second is an index into that type's own list (more
     * menu, header or other items), not into allItems.
     */
    private fun onMenuItemClicked(item: Pair<String, Int>) {
        if (item.first == MenuEventType.MORE_MENU.value) {
            // More-menu and header entries react only when their status is OPEN. Other and
            // user-guide entries have no status check.
            if (viewModel.moreMenuItems()[item.second].status == MenuItemStatus.OPEN.en) {
                val moreMenu = viewModel.moreMenuItems()[item.second]
                val moreMenuID = moreMenu.id
                val index = viewModel.findIndexById(moreMenuID ?: "")
                // When the menu already has a tab, index points into allItems. isCurrent is true
                // only if the pager shows that tab and its fragment reports the same menu id.
                if (index != -1) {
                    // The menu already has a tab
                    val menuItem = viewModel.allItems().find { it.id == moreMenuID }
                    val isSelected = menuItem != null &&
                            index == (findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem
                        ?: 0)
                    val currentMenuId = getCurrentDynamicFragment()?.getMenuId() ?: ""
                    val isCurrent = isSelected && currentMenuId == moreMenuID
                    requestMenuChange(index, isCurrent = isCurrent)

                    closeMoreMenu()
                    return
                }
                // An entry whose id is the more-menu value, with no tab, does nothing, and the
                // more menu stays open.
                if (moreMenuID == MenuItemNativeType.MORE_MENU.value) {
                    return
                }

                val targetIndex = viewModel.getCurrentTabIndex()
                val currentItem = findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0
                // Keeps currentTabIndex in step with the view model when the pager is already on
                // the view model's current tab.
                if (currentItem == targetIndex) {
                    currentTabIndex = targetIndex
                }
                // Passing the event type makes requestMenuChange resolve item.second against the
                // matching list.
                requestMenuChange(item.second, MenuEventType.MORE_MENU)
            }
        } else if (item.first == MenuEventType.HEADER.value) {
            if (viewModel.headerItems()[item.second].status == MenuItemStatus.OPEN.en) {
                val eventMenu = viewModel.headerItems()[item.second]
                val eventMenuId = eventMenu.id
                val index = viewModel.findIndexById(eventMenuId ?: "")
                if (index != -1) {
                    val menuItem = viewModel.allItems().find { it.id == eventMenuId }
                    val isSelected = menuItem != null &&
                            index == (findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem
                        ?: 0)
                    val currentMenuId = getCurrentDynamicFragment()?.getMenuId() ?: ""
                    val isCurrent = isSelected && currentMenuId == eventMenuId
                    requestMenuChange(index, isCurrent = isCurrent)

                    closeMoreMenu()
                    return
                }
                if (eventMenuId == MenuItemNativeType.MORE_MENU.value) {
                    return
                }
                val targetIndex = viewModel.getCurrentTabIndex()
                val currentItem = findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0
                if (currentItem == targetIndex) {
                    currentTabIndex = targetIndex
                }
                requestMenuChange(item.second, MenuEventType.HEADER)
            }
        } else if (item.first == MenuEventType.OTHER.value) {
            val eventMenu = viewModel.otherItems()[item.second]
            val eventMenuId = eventMenu.id
            val index = viewModel.findIndexById(eventMenuId ?: "")
            if (index != -1) {
                val menuItem = viewModel.allItems().find { it.id == eventMenuId }
                val isSelected = menuItem != null &&
                        index == (findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem
                    ?: 0)
                val currentMenuId = getCurrentDynamicFragment()?.getMenuId() ?: ""
                val isCurrent = isSelected && currentMenuId == eventMenuId
                selectMenu(index, MenuEventType.FOOTER, isCurrent = isCurrent)
            } else if (eventMenuId != MenuItemNativeType.MORE_MENU.value) {
                val targetIndex = viewModel.getCurrentTabIndex()
                val currentItem = findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0
                if (currentItem == targetIndex) {
                    currentTabIndex = targetIndex
                }
                selectMenu(item.second, MenuEventType.OTHER)
            }
            // Unlike the two branches above, the more menu is closed here whichever path was
            // taken.
            closeMoreMenu()
        } else if (item.first == MenuEventType.USER_GUIDE.value) {
            // User-guide entries are looked up in otherItems, the same list as OTHER entries.
            val eventMenu = viewModel.otherItems()[item.second]
            val eventMenuId = eventMenu.id
            val index = viewModel.findIndexById(eventMenuId ?: "")
            if (index != -1) {
                val menuItem = viewModel.allItems().find { it.id == eventMenuId }
                val isSelected = menuItem != null &&
                        index == (findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem
                    ?: 0)
                val currentMenuId = getCurrentDynamicFragment()?.getMenuId() ?: ""
                val isCurrent = currentMenuId == eventMenuId && isSelected
                selectMenu(index, MenuEventType.FOOTER, MenuEventType.USER_GUIDE, isCurrent)
            } else if (eventMenuId != MenuItemNativeType.MORE_MENU.value) {
                val targetIndex = viewModel.getCurrentTabIndex()
                val currentItem = findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0
                if (currentItem == targetIndex) {
                    currentTabIndex = targetIndex
                }
                selectMenu(item.second, MenuEventType.USER_GUIDE, MenuEventType.USER_GUIDE)
            }
            closeMoreMenu()
        }
    }

    /**
     * Each stream has an empty error handler, so failures give no feedback.
     */
    private fun observeViewModel() {
        viewModel.menuChanges().observeOnUiThread().subscribe(
            { _ ->
                viewModel.allItems().forEachIndexed { index, _ ->
                    refreshTab(index)
                }
                selectTab(lastPosition)
            }, {})
        viewModel.tabRequests().observeOnUiThread().subscribe(
            { position ->
                refreshTab(position)
            }, {})
        viewModel.menuClicks().observeOnUiThread().subscribe(
            { event ->
                onMenuItemClicked(event)
            }, {})
        viewModel.editModeChanges().observeOnUiThread().subscribe(
            { isEditMode ->
                applyEditMode(isEditMode)
                // The adapter is redrawn only after the new edit mode has been applied.
                moreMenuAdapter.notifyDataSetChanged()
            }, {})
        viewModel.refreshEvents().observeOnUiThread().subscribe(
            { shouldRefresh ->
                if (shouldRefresh) {
                    updateDisplayedChildMenu()
                }
            }, {})
    }

    /**
     * The meaning of index depends on eventMenu. FOOTER, the default, reads allItems. A null id
     * becomes an empty string, which is still sent to changeMenuStatus.
     */
    private fun requestMenuChange(
        index: Int,
        eventMenu: MenuEventType = MenuEventType.FOOTER,
        eventOpen: MenuEventType = MenuEventType.FOOTER,
        isCurrent: Boolean = false
    ) {
        val menuId = when (eventMenu) {
            MenuEventType.MORE_MENU -> viewModel.moreMenuItems()[index].id
            MenuEventType.HEADER -> viewModel.headerItems()[index].id
            MenuEventType.OTHER, MenuEventType.USER_GUIDE -> viewModel.otherItems()[index].id
            else -> viewModel.allItems()[index].id
        } ?: ""
        // The trace starts before the request. Both the response path and the error path receive
        // eventOpen.
        ProcessTracer.startTrace("change_menu_process")
        viewModel.changeMenuStatus(menuId).observeOnUiThread().subscribe(
            { response -> onMenuChangeResponse(response, index, eventMenu, eventOpen, isCurrent) },
            { error -> onMenuChangeError(error, eventOpen) })
    }

    private fun applyMenuChange(
        index: Int,
        eventMenu: MenuEventType,
        eventOpen: MenuEventType,
        isCurrent: Boolean
    ) {
        // Uses the same lookup as requestMenuChange, so index must refer to the same list here.
        val menuId = when (eventMenu) {
            MenuEventType.MORE_MENU -> viewModel.moreMenuItems()[index].id
            MenuEventType.HEADER -> viewModel.headerItems()[index].id
            MenuEventType.OTHER, MenuEventType.USER_GUIDE -> viewModel.otherItems()[index].id
            else -> viewModel.allItems()[index].id
        } ?: ""
        // The more-menu entry toggles. It closes when it is current; otherwise it is prepared
        // first and then opened.
        if (menuId == MenuEventType.MORE_MENU.value) {
            if (isCurrent) {
                closeMoreMenu()
            } else {
                prepareMoreMenu()
                openMoreMenu()
            }
        }
        // The result of the status update is not awaited
        viewModel.updateMenuStatus(menuId).observeOnUiThread().subscribe({}, {})
        // The menu is shown without waiting for the status update, whatever that update returns.
        showMenu(index, eventMenu, eventOpen, isCurrent)
    }

    private fun handleMenuAcquisition(response: MenuAcquisitionResponse) {
        // On success, edit mode is switched off in both the view model and the adapter, so the two
        // stay consistent. Any other result code falls through to handleResultError, with a
        // one-button alert as the fallback.
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            viewModel.setEditMode(false)
            viewModel.refreshMenu(false)
            moreMenuAdapter.setEditMode(false)
        } else {
            handleResultError(response.detailCode, response.errorMessage, onOtherError = {
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonTitle = getString(R.string.errorAlertCloseTitle)
                )
            })
        }
    }

    private fun isTabSelected(position: Int): Boolean {
        // Returns false when no tab exists at position.
        return findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.isSelected == true
    }

    companion object
}
