package jp.co.minetro.epossupportapp.ui.main

import analytics.AnalyticsTracker
import android.content.Intent
import android.net.Uri
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.home.menu.HomeMenuContract
import app.home.menu.MainPagerAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PriteRixScreenId
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuEventType
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.MenuItemNativeType
import jp.co.minetro.epossupportapp.data.model.MenuItemType
import jp.co.minetro.epossupportapp.data.source.remote.response.CoverPageReadRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SetUserMenuStatusResponse
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.DorveLinDetailFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioContainerFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.calendar.LorlevioCalendarFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.LorlevioExplainationActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.WelroVioTutorialActivity
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement.UsageStatementFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager
import app.menu.ui.MenuAdapter
import app.attrs.ViewIds

class MainActivity : BaseActivity() {

    private var coverPageMode = false
    private val menuState: HomeMenuContract by viewModels()
    private val bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(findViewById<ConstraintLayout>(ViewIds.moreMenuBottomSheet))
    }
    private lateinit var mainPagerAdapter: MainPagerAdapter

    private var isExpanded = false

    /**
     * ホームメニューDeeplink画面ID
     */
    var innerDeeplinkScreenId: String = ""

    private var onChildMenuSelected: (String) -> Unit = {}

    private var agreementCallback: (Boolean, Boolean) -> Unit = { _, _ -> }

    private var homeAcquisitionInfo: HomeAcquisitionInfoResponse? = null

    private var onCompleteAction: () -> Unit = {}

    /**
     * ホームメニューAdapter
     */
    private var moreMenuAdapter: MenuAdapter? = null

    /**
     *　デジタルカード画面表示処理
     */
    private fun openPriteRix(
        screenId: String,
        index: Int,
        type: MenuEventType,
        isFromMenu: Boolean
    ) {
        if (screenId == PriteRixScreenId.DIGITAL_CARD_007.id) {
            dispatchMenuItemClick(index, type, isFromMenu)
            showProgress(false)
            return
        }
        val container = MenuContainer.DIGITAL_CARD
        startActivityForResult(Intent(this, PriteRixActivity::class.java).apply {
            putExtra(PriteRixActivity.BundleKey.SCREEN_ID.name, screenId)
        }, container.requestCode, null)
        if (screenId == PriteRixScreenId.DIGITAL_CARD_005.id) {
            overridePendingSlideIn()
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out)
        }
    }

    private fun refreshFragmentAt(index: Int) {
        (mainPagerAdapter.getFragment(index) as? DynamicContainerFragment)?.refresh()
    }

    /**
     * メニュークリック時、EPOS Pay・エポログは説明画面へ遷移する
     *
     * @param index          クリックの位置
     * @param menuEventType  遷移する画面トリッガーの種別
     * @param clickEventType 初回クリック時の値
     */
    private fun openMenuItemActivity(
        index: Int,
        menuEventType: MenuEventType,
        clickEventType: MenuEventType
    ) {
        val menuId = when (menuEventType) {
            MenuEventType.OTHER, MenuEventType.USER_GUIDE -> menuState.otherMenuItems[index].id
            MenuEventType.HEADER -> menuState.headerItems[index].id
            MenuEventType.FOOTER -> menuState.footerItems[index].id
            MenuEventType.MORE_MENU -> menuState.moreMenuItems[index].id
        }
        when (menuId) {
            MenuContainer.EPOS_PAY.value -> {
                val container = MenuContainer.EPOS_PAY
                startActivityForResult(
                    Intent(this, WelroVioTutorialActivity::class.java).apply {
                        putExtra(
                            WelroVioTutorialActivity.Param.SCREEN_ID.name,
                            MenuHowToUse.EPOS_PAY_DOWNLOAD.value
                        )
                        putExtra(intentMenuType, menuEventType.name)
                        putExtra(intentMenuId, index)
                        putExtra(intentClickEventType, clickEventType.name)
                    },
                    container.requestCode,
                    null
                )
            }

            MenuContainer.LORLEVIO.value -> {
                val container = MenuContainer.LORLEVIO
                startActivityForResult(
                    Intent(this, LorlevioExplainationActivity::class.java).apply {
                        putExtra(LorlevioExplainationActivity.Param.SCREEN_ID.name, "")
                        putExtra(intentMenuType, menuEventType.name)
                        putExtra(intentMenuId, index)
                        putExtra(intentClickEventType, clickEventType.name)
                    },
                    container.requestCode,
                    null
                )
            }

            else -> {
                dispatchMenuItemClick(index, menuEventType)
            }
        }
    }

    /**
     * Webviewの画面を表示
     *
     * @param url クリックのURL
     */
    private fun openWebView(url: String) {
        if (isExpanded) return
        val currentPage = findViewById<SwipeLockableViewPager>(ViewIds.mainViewPager)?.currentItem
        selectTab(index = currentPage ?: 0, isReturnAdapterRoot = true)
        startActivityForResult(
            Intent(this, EPOSWebViewActivity::class.java).apply {
                putExtra(EPOSWebViewActivity.KEY_URL, url)
                putExtra(EPOSWebViewActivity.KEY_IS_MAIHOME_PAGE, true)
            }, 9463, null
        )
    }

    /**
     * Topドメインチェック
     *
     * @param isTopIconTap トップアイコンをタップした場合
     *
     */
    private fun checkNetDomain(isTopIconTap: Boolean) {
        // ドメインが取得済みで処理不要の場合はエラー画面を表示する
        if (!menuState.getDomain(0).isNullOrBlank()) {
            if (menuState.getDomain(0)?.needProcess() == false &&
                menuState.notificationInfo.notifDiv != "18"
            ) {
                startActivityForResult(
                    Intent(this, CommonErrorActivity::class.java),
                    9463,
                    null
                )
                return
            }
        }
        // Topドメインエラー
        if (!menuState.getDomain(0).isEposNetDomain(this) && !menuState.getDomain(0)
                .isLsDomain() && isTopIconTap
        ) {
            startActivityForResult(
                Intent(this, CommonErrorActivity::class.java),
                9463,
                null
            )
        } else if (isTopIconTap) {
            menuState.sendTopIconTap().observeOnIoThread().subscribe()
        } else {
            // 被り情報取得する
            if (!menuState.getDomain(0).isNullOrBlank() && !coverPageMode) {
                menuState.registerCoverPageRead(0)
                    .observeOnUiThread()
                    .subscribe({ onCoverPageRead(it) }, { ignoreCoverPageError(it) })
            }
        }
    }

    private fun getMenuItemId(type: MenuEventType, index: Int): String? =
        when (type) {
            MenuEventType.OTHER, MenuEventType.USER_GUIDE -> menuState.otherMenuItems[index].id
            MenuEventType.HEADER -> menuState.headerItems[index].id
            MenuEventType.FOOTER -> menuState.footerItems[index].id
            MenuEventType.MORE_MENU -> menuState.moreMenuItems[index].id
        }


    /**
     * 表示中のコンテナをルートに戻す
     */
    private fun refreshContainerFragment() {
        (currentFragment as? BaseContainerFragment)?.let { container ->
            container.popToRoot()
            container.popCallback()
        }
    }

    /**
     * もっと見るダイアログの編集ボタンクリック
     *
     * @param menuItem もっと見る
     */
    private fun showMoreMenuEditDialog(menuItem: MenuItem) {
        if (menuItem.id == MenuItemNativeType.MORE_MENU.value && menuState.isMenuEdited) {
            showErrorAlertTwoButton(
                title = getString(R.string.moreDialogMenuTitle),
                message = getString(R.string.moreMenuMessageEdit),
                closeTitle = getString(R.string.errorAlertCloseTitle),
                continueTitle = getString(R.string.moreMenuContinueEdit),
                closeAction = {
                    menuState.setMenuEditStatus(0)
                    closeMoreMenu()
                    setLoading(false)
                }
            )
        }
    }

    /**
     * メニュー状態更新APIの結果処理
     */
    private fun handleMenuStatusResponse(
        result: SetUserMenuStatusResponse,
        index: Int,
        menuEventType: MenuEventType,
        clickEventType: MenuEventType,
        isFromMenu: Boolean
    ) {
        if (result.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            val menuId = when (menuEventType) {
                MenuEventType.MORE_MENU ->
                    menuState.moreMenuItems[index].id.orEmpty()

                MenuEventType.HEADER ->
                    menuState.headerItems[index].id.orEmpty()

                MenuEventType.OTHER, MenuEventType.USER_GUIDE ->
                    menuState.otherMenuItems[index].id.orEmpty()

                else ->
                    menuState.footerItems[index].id.orEmpty()
            }
            if (menuState.isInnerDeepLink(menuId)) {
                loadBadgeAcquisition(index, menuEventType, clickEventType, isFromMenu)
            } else {
                handleMenuClick(index, menuEventType, clickEventType, isFromMenu)
            }
        } else {
            refreshOnFooterEvent(menuEventType)
            checkErrorMessage(
                result.detailCode,
                result.errorMessage
            ) {
                showErrorAlertOneButton(
                    message = result.errorMessage,
                    closeTitle = getString(R.string.errorAlertCloseTitle)
                ) {
                    refreshOnFooterEvent(clickEventType)
                }
            }
        }
    }

    /**
     * フッターメニュークリック時
     *
     * @param index 選択したフッターの位置
     */
    private fun handleMenuItemClick(index: Int) {
        val isInCurrentPage =
            currentDynamicFragment?.getFooterIndex(menuState.footerItems) == index
        when (menuState.footerItems.getOrNull(index)?.type) {
            MenuItemType.WEB_VIEW_EPOSNET.value, MenuItemType.WEB_VIEW.value -> {
                menuState.footerItems[index].webUrl?.apply {
                    AnalyticsTracker.setCurrentMenu(
                        menuState.footerItems[index].id.orEmpty()
                    )
                    openWebView(this)
                }
            }

            MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value, MenuItemType.WEB_VIEW_NO_FOOTER.value -> {
                refreshFragmentAt(index)
            }

            MenuItemType.EXTERNAL_BROWSER.value -> {
                AnalyticsTracker.setCurrentMenu(
                    menuState.footerItems[index].id.orEmpty()
                )
                menuState.footerItems[index].webUrl?.apply { openExternalUrl(this) }
            }

            MenuItemType.EXTERNAL_APP.value -> {
                AnalyticsTracker.setCurrentMenu(
                    menuState.footerItems[index].id.orEmpty()
                )
                menuState.footerItems[index].deepLinkUrl?.apply { openExternalUrl(this) }
            }

            else -> when (menuState.footerItems.getOrNull(index)?.id) {
                MenuItemNativeType.USER_HISTORY.value -> {
                    if (isInCurrentPage) {
                        (currentFragment as? UserHistoryContainerFragment)?.run {
                            when (currentFragment) {
                                is DorveLinDetailFragment -> {
                                    (currentFragment as? DorveLinDetailFragment)?.shouldPopToHomeWhenBack(
                                        true
                                    )
                                }

                                else -> {
                                    popToRoot()
                                    refreshUserHistory()
                                }
                            }
                        }
                    } else {
                        refreshFragmentAt(index)
                    }
                }

                MenuContainer.GAME.value -> {
                    openGame()
                }

                MenuContainer.LORLEVIO.value -> {
                    if (isInCurrentPage) {
                        (currentFragment as? LorlevioContainerFragment)
                            ?.apply {
                                (currentFragment as? LorlevioFragment)
                                    ?.apply {
                                        if (currentPageIndex == 1) {
                                            selectTabSilently(0, true)
                                            (currentFragment as? LorlevioCalendarFragment)?.loadCalendar(
                                                isPageMove = true,
                                                isClickCurrentPage = true
                                            )
                                        } else {
                                            (currentFragment as? LorlevioCalendarFragment)?.loadCalendar(
                                                isPageMove = true
                                            )
                                            (activity as? BaseActivity)?.showEposKHome()
                                        }
                                    }
                                if (currentFragment is UsageStatementFragment || currentFragment is TalveTorContainerFragment) {
                                    popToRoot()
                                    (currentFragment as? LorlevioFragment)?.apply {
                                        hideBottomSheet()
                                        (currentFragment as? LorlevioCalendarFragment)?.loadCalendar(
                                            isPageMove = true
                                        )
                                    }
                                }
                            }
                    } else {
                        refreshFragmentAt(index)
                    }
                }

                else -> {
                    if (isInCurrentPage) {
                        refreshContainerFragment()
                    } else {
                        refreshFragmentAt(index)
                    }
                    selectTab(index)
                }
            }
        }
    }

    private fun showPage(index: Int) {
        refreshFragmentAt(index)
        findViewById<SwipeLockableViewPager>(ViewIds.mainViewPager).setCurrentItem(index, false)
    }

    /**
     * メニュークリック時
     *
     * @param index          クリック位置
     * @param menuEventType  遷移する画面トリッガーの種別
     * @param clickEventType 初回クリック時の値
     * @param isFromMenu     menuから遷移
     */
    private fun dispatchMenuEvent(
        shouldDispatch: Boolean,
        index: Int,
        menuEventType: MenuEventType,
        clickEventType: MenuEventType,
        isFromMenu: Boolean,
    ) {
        dispatchMenuClick(shouldDispatch, index, menuEventType, clickEventType, isFromMenu)
    }

    companion object {

        private fun onCoverPageRead(value: CoverPageReadRegistrationResponse) {
        }

        private fun ignoreCoverPageError(t: Throwable) {}

        private fun ignoreError(throwable: Throwable) {}

        private fun handleQuestUri(activity: MainActivity, uri: Uri) {
            (activity.currentFragment as? QuestContainerFragment)?.apply {
                this.loadUrl(uri.getQueryParameter("url").orEmpty(), true)
            }

        }

        private fun openNoticeInfo(activity: MainActivity) {
            activity.innerDeeplinkScreenId = MenuHowToUse.NOTICE_INFO.value
            activity.onChildMenuSelected(MenuContainer.NOTICE_INFO.value)
        }
    }


}
