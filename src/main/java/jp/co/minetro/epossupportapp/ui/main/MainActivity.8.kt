package jp.co.minetro.epossupportapp.ui.main

import analytics.AnalyticsTracker
import analytics.DisplayStateTracker
import android.content.Intent
import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuItemNativeType
import jp.co.minetro.epossupportapp.data.model.MenuItemState
import jp.co.minetro.epossupportapp.data.model.MenuItemStatus
import jp.co.minetro.epossupportapp.data.model.MenuItemType
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomProgressDialog
import jp.co.minetro.epossupportapp.ui.widget.LockableBottomSheetBehavior
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {

    private var isPending = false
    // No-op by default, so the ready button can always invoke it even when no screen has
    // registered a callback.
    var mOnReadyCallback: () -> Unit = {}
    private var pendingText: String = ""
    private var textHandler: ((String) -> Unit)? = null
    private var textCallback: ((String) -> Unit)? = null

    companion object

    private fun setupListeners() {
        // Each emission says whether the UI should be blocked and is forwarded on the UI thread;
        // stream errors go to ignoreAgreementError2.
        menuState.observe().observeOnUiThread()
            .subscribe(
                { isBlocked ->
                    forwardBlockUi(this, isBlocked)
                },
                {
                    ignoreAgreementError2(it)
                }
            )

        // Each tab's tag holds its Int index into viewModel.itemList. Tabs without an Int tag are
        // ignored by all three callbacks.
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.tag as? Int)?.let { index ->
                    if (viewModel.getItemState(index) == MenuItemState.NONE && vpHome.currentItem != index) {
                        viewModel.activateItem(index)
                    }

                    openMenuItem(viewModel.itemList[index])

                    when (viewModel.getItemState(index)) {
                        MenuItemState.ACTIVE, MenuItemState.INACTIVE_CAN_CLICK -> {
                            when (viewModel.itemList[index].type) {
                                MenuItemType.NATIVE.value, MenuItemType.WEB_VIEW_NO_FOOTER.value, MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value -> {
                                    when (viewModel.itemList[index].status) {

                                        MenuItemStatus.OPEN.en -> {
                                            // The more-menu tab never becomes the selected page.
                                            // The tab for the current pager page is reselected,
                                            // and the sheet is toggled from the tab that was last
                                            // active.
                                            if (viewModel.itemList[index].id == MenuItemNativeType.MORE_MENU.value) {
                                                if (!isTransitioning) {
                                                    selectTab(vpHome?.currentItem ?: 0, true)
                                                    currentPageIndex = vpHome.currentItem
                                                    lastTabIndex = vpHome?.currentItem ?: 0
                                                    changeMenuItemState(index, isSheetShown = isSheetShown)
                                                }
                                                return
                                            }

                                            // Outside a transition the click handler owns
                                            // navigation and the method returns. During a
                                            // transition the pager only jumps to the item without
                                            // animation.
                                            if (!isTransitioning) {
                                                refreshMenu()
                                                handleMenuClick(index)
                                                return
                                            }
                                            vpHome.setCurrentItem(index, false)
                                            currentPageIndex = vpHome.currentItem
                                        }

                                        MenuItemStatus.MAINTENANCE.en -> {
                                            // A menu item under maintenance shows an alert.
                                            // Closing it moves the highlight back to the tab of
                                            // the page that is actually shown.
                                            showErrorAlertOneButton(
                                                message = getString(R.string.tvError055),
                                                buttonTitle = getString(R.string.tvEposWebViewClose)
                                            ) {
                                                selectTab(vpHome?.currentItem ?: 0, true)
                                            }
                                        }

                                        else -> {
                                            // Any other status leaves the page unchanged and
                                            // restores the highlight on the shown page's tab.
                                            selectTab(vpHome?.currentItem ?: 0, true)
                                        }
                                    }
                                }
                                MenuItemType.WEB_VIEW_EPOSNET.value, MenuItemType.WEB_VIEW.value, MenuItemType.EXTERNAL_BROWSER.value, MenuItemType.EXTERNAL_APP.value -> {
                                    when (viewModel.itemList[index].status) {
                                        MenuItemStatus.OPEN.en -> {
                                            // These types open outside the pager, so the highlight
                                            // is not moved here.
                                            if (!isTransitioning) {
                                                if (viewModel.itemList[index].status == MenuItemStatus.OPEN.en) {
                                                    handleMenuClick(index)
                                                    refreshMenu()
                                                } else {
                                                    selectTab(vpHome?.currentItem ?: 0, true)
                                                }
                                            }
                                        }
                                        MenuItemStatus.MAINTENANCE.en -> {
                                            showErrorAlertOneButton(
                                                message = getString(R.string.tvError055),
                                                buttonTitle = getString(R.string.tvEposWebViewClose)
                                            ) {
                                                selectTab(vpHome?.currentItem ?: 0, true)
                                            }
                                        }

                                        else -> {
                                            selectTab(vpHome?.currentItem ?: 0, true)
                                        }
                                    }
                                }
                            }
                        }
                        MenuItemState.NONE -> {
                            // A tab that is still NONE after the activation attempt is not opened.
                            // The highlight returns to currentTabIndex.
                            vpHome?.currentItem?.let {
                                if (!isTransitioning) {
                                    selectTab(currentTabIndex)
                                }
                            }
                        }
                        MenuItemState.INACTIVE -> {
                            // Only the more-menu tab restores the highlight when inactive. Other
                            // inactive tabs stay selected with nothing opened.
                            if (viewModel.itemList[index].id == MenuItemNativeType.MORE_MENU.value && !isTransitioning) {
                                selectTab(vpHome?.currentItem ?: 0, true)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Records the tab being left, so the more-menu branches can toggle the sheet
                // relative to it.
                isTabSelecting = false
                (tab?.tag as? Int)?.let { index ->
                    isReselected = false
                    lastTabIndex = index
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // 進捗ダイアログ表示中は処理しない
                if (supportFragmentManager.fragments.filterIsInstance<CustomProgressDialog>().isEmpty() && !isErrorHandled) {
                    (tab?.tag as? Int)?.let { index ->
                        if (viewModel.getItemState(index) == MenuItemState.NONE) {
                            viewModel.activateItem(index)
                        }

                        isTabSelecting = false

                        openMenuItem(viewModel.itemList[index])

                        when (viewModel.getItemState(index)) {
                            MenuItemState.ACTIVE, MenuItemState.INACTIVE_CAN_CLICK -> {
                                if (viewModel.itemList[index].id == MenuItemNativeType.MORE_MENU.value) {
                                    selectTab(vpHome?.currentItem ?: 0, true)
                                    lastTabIndex = index
                                    changeMenuItemState(index, isSheetShown = isSheetShown)
                                } else {
                                    // The flag is set before handleMenuClick so the reselect path
                                    // sees it.
                                    isReselected = true
                                    lastTabIndex = index
                                    handleMenuClick(index, isReselect = true)
                                    refreshMenu()
                                }
                            }
                            MenuItemState.NONE -> {
                                vpHome?.currentItem?.let { current ->
                                    if (!isTransitioning) {
                                        selectTab(current, true)
                                        changeMenuItemState(currentTabIndex, isSheetShown = isSheetShown)
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }

        })

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                updateSwipeOffset(slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // This reads the more-menu sheet's own state, not newState. Half-expanded bottom
                // padding is screen height minus CL_bottom.height × halfExpandedRatio. For
                // example, 2000 − 1000 × 0.5 = 1500 px.
                if (moreMenuSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    recyclerViewMoreMenu.setPadding(0, 0, 0, ((getHeightScreen() - CL_bottom.height * moreMenuSheetBehavior.halfExpandedRatio).toInt()))
                    isMoreMenuFullyExpanded = false
                }

                if (moreMenuSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    // When fully expanded, only the card's height is padded, and the sheet is
                    // marked fully expanded for the hide and swipe checks below.
                    recyclerViewMoreMenu.setPadding(0, 0, 0, cardMoreMenu.height)
                    isMoreMenuFullyExpanded = true
                }

                if (moreMenuSheetBehavior.state == BottomSheetBehavior.STATE_DRAGGING) {
                    val params = recyclerViewMoreMenu.layoutParams as ConstraintLayout.LayoutParams
                    params.bottomMargin = 0
                    recyclerViewMoreMenu.layoutParams = params
                }

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // The sheet has no collapsed resting state; collapsing continues straight to
                    // hidden.
                    moreMenuSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }

                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // While items are being edited from the full sheet, hiding is refused and the
                    // sheet drops back to half-expanded. Otherwise the container is removed and
                    // edit mode is left in the adapter and the view model together.
                    if (moreMenuAdapter.isEditing() && isMoreMenuFullyExpanded) {
                        moreMenuSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    } else {
                        viewContainer.makeGone()
                        if (viewModel.isEditMode()) {
                            moreMenuAdapter.setEditing(false)
                            viewModel.setEditMode(false)
                            viewModel.updateState(false, true)
                        }
                    }
                }
            }
        })

        (bottomSheetBehavior as? LockableBottomSheetBehavior<*>)?.setOnSwipeBlockedListener {
            // A blocked swipe only matters in edit mode on the half sheet. The sheet is pinned
            // half-expanded, and the user chooses between closing, which runs refreshMenu, and
            // continuing to edit.
            if (viewModel.isEditMode() && !isMoreMenuFullyExpanded) {
                moreMenuSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                // シートの状態変更後に確認ダイアログを表示する
                Handler().postDelayed({
                    showErrorAlertTwoButton(
                        getString(R.string.moreDialogMenuTitle),
                        getString(R.string.moreMenuMessageEdit),
                        positiveTitle = getString(R.string.errorAlertCloseTitle),
                        negativeTitle = getString(R.string.moreMenuContinueEdit),
                        onPositive = {
                            refreshMenu()
                        }
                    )
                }, 200L)
            }
        }

        // メニュー編集モード変更ボタン
        tvEditView.onClickWithAvoidRapidAction {
            // Tapping in edit mode acts as "done": the menu is fetched again and handled by
            // handleMenuAcquired, with errors routed to onErrorReceived.
            if (viewModel.isEditMode()) {
                // 完了ボタン
                AnalyticsTracker.trackAction(
                    "epos_lifeapp_moreMenu",
                    "epos_lifeapp_moreMenu",
                    "epos_lifeapp_moreMenu_TapModeChangeButton",
                    "モアメニューモード変更ボタン(完了ボタン)"
                )

                viewModel.getMenuObservable().observeOnUiThread()
                    .subscribe(
                        {
                            handleMenuAcquired(it)
                        },
                        {
                            onErrorReceived(it)
                        }
                    )
            } else {
                // 編集ボタン
                AnalyticsTracker.trackAction(
                    "epos_lifeapp_moreMenu",
                    "epos_lifeapp_moreMenu",
                    "epos_lifeapp_moreMenu_TapModeChangeButton",
                    "モアメニューモード変更ボタン(編集ボタン)"
                )

                // Entering edit mode switches the adapter first, then the items, then the view
                // model flag.
                moreMenuAdapter.setEditing(true)
                viewModel.updateMenuItems(true)
                viewModel.setEditMode(true)
            }
        }

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The position is stored before the URL check, so it is updated even when the
                // error screen opens.
                coverPagePosition = position

                // URLが無効な場合はエラー画面を表示する
                val url = viewModel.getItemUrl(position)
                // A null or blank URL, or one that needProcess rejects, opens the common error
                // screen with detail code 5030. The return skips the cover-page request.
                if (url.isNullOrBlank() || viewModel.getItemUrl(position)?.needProcess() == false) {
                    startActivity(
                        Intent(
                            this@MainActivity,
                            CommonErrorActivity::class.java
                        ).apply {
                            putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
                        }
                    )
                    return
                }

                // For a disabled item, the fragment at the pager's current item replays its
                // pending URL, and the cover page is requested. The request's result and errors
                // are both discarded.
                if (!viewModel.isItemEnabled(position)) {
                    (view_pager.adapter?.instantiateItem(
                        view_pager,
                        view_pager.currentItem
                    ) as? EPOSWebViewFragment)?.processPendingUrl()

                    viewModel.getCoverPage(position).observeOnUiThread()
                        .subscribe(
                            {},
                            {}
                        )
                }
            }
        })

        btn_next?.apply {
            onClickWithAvoidRapidAction {
                // 現在のアイテムを取得する
                val current = view_pager.currentItem
                // ViewPager clamps the index, so pressing next on the last page stays on it.
                view_pager.setCurrentItem(current + 1)
            }
        }

        btn_back?.apply {
            onClickWithAvoidRapidAction {
                // 現在のアイテムを取得する
                val current = view_pager.currentItem
                // Likewise, pressing back on page 0 stays on page 0.
                view_pager.setCurrentItem(current - 1)
            }
        }

        btnReady?.apply {
            onClickWithAvoidRapidAction {
                // The registered callback runs before the ready state is cleared and the current
                // quest is reloaded.
                mOnReadyCallback.invoke()
                if (!isReadyDone) {
                    setReadyState(false)
                }
                (getCurrentFragment() as? QuestContainerFragment)?.run {
                    (currentQuestFragment() as? QuestFragment)?.reloadQuest()
                }
                // Display-state tracking is turned back on after every press.
                DisplayStateTracker.setEnabled(true)
            }
        }
    }
}
