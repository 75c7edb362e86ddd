package jp.co.minetro.epossupportapp.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import app.analytics.FirebaseAnalyticsTracker
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.CoverPageInfo
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuEventType
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.data.model.MenuItemState
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.NotificationInfo
import jp.co.minetro.epossupportapp.data.model.NotificationType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.remote.network.CoverPageDetailErrorCode
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.main.game.GameActivity
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager
import mc.g_2
import app.home.menu.MainPagerAdapter
import app.menu.ui.MenuAdapter
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity() {

    private lateinit var mainPagerAdapter: MainPagerAdapter

    /**
     * While this is true, openExternalUrl and openGame do nothing.
     */
    private var isExpanded: Boolean = false

    private lateinit var moreMenuAdapter: MenuAdapter

    private var isForeground: Boolean = false

    /**
     * Starts as a no-op so that invoking it before assignment has no effect.
     */
    private var agreementCallback: (Boolean, Boolean) -> Unit = { _, _ -> }

    /**
     * This must be assigned before handleLaunchIntent reaches a child-menu deep link, or the
     * lateinit access throws.
     */
    private lateinit var onChildMenuSelected: (String?) -> Unit

    /**
     * This must be assigned before any launch transition runs, or the lateinit access throws.
     */
    private lateinit var onTransitionRequested: (TransitionMenuType, String, String, String) -> Unit

    // Finds the position of the returned menu item in its menu list and opens it again
    private fun handleMenuActivityResult(requestCode: Int, data: Intent?) {
        when (requestCode) {
            MenuContainer.EPOS_PAY.requestCode, MenuContainer.LORLEVIO.requestCode,
            MenuContainer.USER_HISTORY.requestCode, MenuContainer.DIGITAL_CARD.requestCode -> {
                // A missing intent or extra gives position 0.
                var position = data?.getIntExtra("key_position_tab_selected", 0) ?: 0
                // An unknown or missing type string falls back to FOOTER.
                val type = when (data?.getStringExtra("key_type_menu_click")) {
                    MenuEventType.MORE_MENU.value -> MenuEventType.MORE_MENU
                    MenuEventType.HEADER.value -> MenuEventType.HEADER
                    MenuEventType.FOOTER.value -> MenuEventType.FOOTER
                    MenuEventType.OTHER.value -> MenuEventType.OTHER
                    MenuEventType.USER_GUIDE.value -> MenuEventType.USER_GUIDE
                    else -> MenuEventType.FOOTER
                }
                // selectedItem is resolved before position is remapped. A FOOTER event takes the
                // footer at position, and any other type takes the child item of the currently
                // selected footer.
                val selectedItem = if (type == MenuEventType.FOOTER) {
                    getMenuState().getFooterMenus()[position]
                } else {
                    getMenuState().getFooterMenus()[getMenuState().getSelectedFooterIndex()].childMenuItem
                }
                // Uses the footer index read from the intent, before the lookups below remap
                // position. The index must be valid for the footer list or the access throws.
                getMenuState().getFooterMenus()[position].transitionMenuType = TransitionMenuType.TUTORIAL
                when (type) {
                    MenuEventType.MORE_MENU -> {
                        // forEachIndexed keeps overwriting position, so the last matching id wins.
                        // If nothing matches, the index from the intent is kept.
                        getMenuState().getMoreMenus().forEachIndexed { index, menuItem ->
                            if (menuItem.id == selectedItem?.id) {
                                position = index
                            }
                        }
                    }

                    MenuEventType.HEADER -> {
                        getMenuState().getHeaderMenus().forEachIndexed { index, menuItem ->
                            if (menuItem.id == selectedItem?.id) {
                                position = index
                            }
                        }
                    }

                    // OTHER and USER_GUIDE are both looked up in the other-menu list.
                    MenuEventType.OTHER, MenuEventType.USER_GUIDE -> {
                        getMenuState().getOtherMenus().forEachIndexed { index, menuItem ->
                            if (menuItem.id == selectedItem?.id) {
                                position = index
                            }
                        }
                    }

                    else -> {
                    }
                }
                // For FOOTER, position stays the index carried by the intent.
                dispatchMenuItemClick(position, type)
            }
        }
    }

    /**
     * The returned subscription is not kept, which is why the CheckResult lint is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun scheduleLaunchHandling() {
        // The Long from the first callback is passed to handleLaunchIntent as interval. Failures
        // go to ignoreError instead of being rethrown.
        observeOnUiThread(g_2.F(150, TimeUnit.MILLISECONDS))
            .B({
                handleLaunchIntent(this@MainActivity, it)
            }, {
                ignoreError(it)
            })
    }

    private fun openExternalUrl(url: String?) {
        // Before leaving the app, the current tab is re-selected (tab 0 if there is no pager) and
        // the more menu is closed.
        if (!isExpanded) {
            val pager: ViewPager? = findViewById<SwipeLockableViewPager>(R.id.viewPager)
            selectTab(pager?.currentItem ?: 0, true)
            closeMoreMenu()
            openBrowser(url)
        }
    }

    private fun openGame(isFromTop: Boolean = false) {
        // The analytics menu is set even when the menu is expanded and no game is opened.
        FirebaseAnalyticsTracker.setCurrentMenu(MenuContainer.GAME.value)
        if (!isExpanded) {
            val pager: ViewPager? = findViewById<SwipeLockableViewPager>(R.id.viewPager)
            selectTab(pager?.currentItem ?: 0, true)
            if (isStartedFromNotification()) {
                setStartedFromNotification(false)
            }
            // The two branches differ only in request code: 9463 when isFromTop, 2299 otherwise.
            if (isFromTop) {
                val intent = Intent(this, GameActivity::class.java)
                this.startActivityForResult(intent, 9463, null)
            } else {
                val intent = Intent(this, GameActivity::class.java)
                this.startActivityForResult(intent, 2299, null)
            }
            clearIntentData()
        }
    }

    /**
     * Returns null when the page object is not a DynamicContainerFragment.
     */
    private fun getPageFragment(tabNum: Int): DynamicContainerFragment? {
        return mainPagerAdapter.instantiateItem(
            findViewById<SwipeLockableViewPager>(R.id.viewPager),
            tabNum
        ) as? DynamicContainerFragment
    }

    private fun selectDefaultMenu() {
        // Only when the selected position has state NONE does selection fall back to 0 and the
        // menu list get rebuilt.
        if (getMenuState().getMenuItemState(getMenuState().getSelectedPosition()) == MenuItemState.NONE) {
            getMenuState().setSelectedPosition(0)
            moreMenuAdapter.setEditMode(true)
            getMenuState().updateMenuList(true)

            getMenuState().setMenuUpdated(true)
        }
    }

    private fun dispatchMenuClick(
        isSuccess: Boolean,
        position: Int,
        type: MenuEventType,
        fallbackType: MenuEventType,
        isNested: Boolean
    ) {
        if (isSuccess) {
            val selectedMenuId = getMenuItemId(type, position)
            // The digital card path leaves the progress indicator up here. The card is opened from
            // the requestUrl callback after the content reload and menu close.
            if (selectedMenuId == MenuContainer.DIGITAL_CARD.value) {
                updateTabIcon(getMenuState().getTabPosition(MenuContainer.DIGITAL_CARD.value))
                val secondPosition =
                    getMenuState().getMoreMenus().indexOfFirst { it.id == MenuContainer.DIGITAL_CARD.value }
                moreMenuAdapter.N(secondPosition)
                getCurrentDynamicFragment()?.reloadContent()
                closeMoreMenu()
                getCurrentDynamicFragment()?.requestUrl(openIntent = { result ->
                    openPriteRixFromMenu(
                        this,
                        result,
                        position,
                        type,
                        isNested
                    )
                })
            } else {
                // The progress indicator is hidden only after the dispatch.
                dispatchMenuItemClick(position, type, isNested)
                showProgress(false)
            }
        } else {
            // On failure, the progress indicator is hidden before the menu activity is opened with
            // fallbackType.
            showProgress(false)
            openMenuItemActivity(position, type, fallbackType)
        }
    }

    /**
     * Returns moreMenuHeight / (screen height - header height - bottom margin run through
     * convertDpToPx), capped at 0.8665667. For example, 1200 / (2000 - 300 - 100) = 0.75 is kept,
     * while 1500 / 1600 = 0.9375 is capped. A zero divisor gives Infinity, which is capped, unless
     * the menu height is also zero.
     */
    private fun getMoreMenuRatio(): Float {
        val moreMenuHeight = findViewById<ConstraintLayout>(R.id.moreMenuLayout).height
        val maxScrollView =
            getHeightScreen() - findViewById<CardView>(R.id.velroVikHeaderLayout).height - resources.getDimension(R.dimen.moreMenuMarginBottom)
                .toInt().convertDpToPx(this)
        val ratio = moreMenuHeight.toFloat() / maxScrollView.toFloat()
        if (ratio > 0.8665667f) return 0.8665667f
        return ratio
    }

    companion object {
        private fun refreshQuestContainer(activity: MainActivity) {
            // Acts only when the current fragment is a QuestContainerFragment.
            activity.getCurrentFragment().let { uiBaseFragment ->
                if (uiBaseFragment is QuestContainerFragment) {
                    uiBaseFragment.refreshQuestList(false)
                }
            }
        }

        /**
         * The sources are checked in a fixed order: the "url" NotificationInfo extra, then the
         * push cover page extra, then a deep link host. With none of them, only blockUiTemporarily
         * runs.
         */
        private fun handleLaunchIntent(activity: MainActivity, interval: Long) {
            val intent = activity.intent
            val pushCoverPage =
                intent.getParcelableExtra<PushCoverPageResponse?>("key_pus_cover_page")
            val hostView: String? = intent.data?.host

            val notificationInfoUrl = intent.getParcelableExtra<NotificationInfo>("url")
            if (notificationInfoUrl != null) {
                activity.getMenuState().setParam(
                    MenuHowToUse.COVER_PAGE.value,
                    coverPageInfo = CoverPageInfo(
                        notificationInfoUrl.urlCoverPage,
                        coverPageExpired = if (notificationInfoUrl.isCoverPageExpired) "1" else "0",
                        notifDiv = notificationInfoUrl.notifDiv,
                        pushNotifId = notificationInfoUrl.notifId,
                        isTesting = activity.isCoverPageTest(),
                    ),
                )
                activity.blockUiTemporarily()
            } else if (pushCoverPage != null) {
                if (pushCoverPage.resultCode == ApiResultStatus.SUCCESS.code) {
                    // A null pushNoticeMstInfo or nextScreenDiv matches no named value and falls
                    // through to the HOME branch.
                    when (pushCoverPage.pushNoticeMstInfo?.nextScreenDiv) {
                        NotificationType.NOTIFICATION_LIST.value -> {
                            activity.getMenuState().setParam(
                                MenuContainer.NOTICE_INFO.value,
                                childParam = pushCoverPage.pushNoticeMstInfo?.notifInfoCategoryId
                            )
                            activity.blockUiTemporarily()
                        }

                        // Transition branches call onTransitionRequested and do not call
                        // blockUiTemporarily.
                        NotificationType.PAYMENT_INQUIRY_TOP.value -> {
                            activity.onTransitionRequested.invoke(
                                TransitionMenuType.OTHER,
                                MenuContainer.USER_HISTORY.value,
                                NativeScreenType.BASIC_HOME.value,
                                ""
                            )
                        }

                        NotificationType.PAYMENT_INQUIRY_TOP_MEYASU.value -> {
                            activity.onTransitionRequested.invoke(
                                TransitionMenuType.OTHER,
                                MenuContainer.USER_HISTORY.value,
                                NativeScreenType.PAYMENT_INQUIRY_MEYASU.value,
                                ""
                            )
                        }

                        NotificationType.HOME_COVER_PAGE.value -> {
                            activity.getMenuState().setParam(
                                MenuHowToUse.COVER_PAGE.value,
                                coverPageInfo = CoverPageInfo(
                                    coverPageUrl = pushCoverPage.pushNoticeMstInfo?.coverPageInfo?.coverPageUrl,
                                    notifDiv = pushCoverPage.notifDiv,
                                    pushNotifId = pushCoverPage.pushNotifId
                                )
                            )
                            activity.blockUiTemporarily()
                        }

                        // The gold and platinum invitations set no parameter and only block the
                        // UI.
                        NotificationType.HOME_GOLD_INVITATION.value,
                        NotificationType.HOME_PLATINUM_INVITATION.value -> {
                            activity.blockUiTemporarily()
                        }

                        NotificationType.HOME_WEBVIEW.value -> {
                            activity.getMenuState().setParam(
                                NotificationType.HOME_WEBVIEW.value,
                                pushCoverPage.pushNoticeMstInfo?.webviewUrl
                            )
                            activity.blockUiTemporarily()
                        }

                        else -> {
                            activity.getMenuState().setParam(
                                NativeScreenType.HOME.value
                            )
                            activity.blockUiTemporarily()
                        }
                    }
                } else {
                    // 5037 and 5039 open the notice info with an empty child. 5038 opens it with
                    // COVER_PAGE_EXPIRED. Any other failure clears the intent data.
                    val detailCode = pushCoverPage.detailCode
                    if (detailCode == CoverPageDetailErrorCode.API_DETAIL_CODE_5037.code ||
                        detailCode == CoverPageDetailErrorCode.API_DETAIL_CODE_5039.code
                    ) {
                        activity.getMenuState()
                            .setParam(MenuContainer.NOTICE_INFO.value, "")
                        activity.blockUiTemporarily()
                    } else if (detailCode == CoverPageDetailErrorCode.API_DETAIL_CODE_5038.code) {
                        activity.getMenuState().setParam(
                            MenuContainer.NOTICE_INFO.value,
                            childParam = NativeScreenType.COVER_PAGE_EXPIRED.value
                        )
                        activity.blockUiTemporarily()
                    } else {
                        activity.clearIntentData()
                        activity.blockUiTemporarily()
                    }
                }
            } else if (hostView != null) {
                val paths = intent.data?.pathSegments
                val openFrom =
                    intent.getBooleanExtra("key_deeplink_when_app_login", false)
                // The screen is chosen by the second path segment. With fewer than two segments,
                // the UI is only blocked.
                if ((paths?.size ?: 0) > 1) {
                    // A segment that matches no branch does nothing, and it does not block the UI
                    // either.
                    when (val hostFrom = paths?.getOrNull(1)) {
                        MenuHowToUse.QUEST_LIST.value, MenuHowToUse.HOME_009.value,
                        MenuHowToUse.MORE_MENU.value, MenuHowToUse.GAME.value,
                        MenuHowToUse.NOTICE_INFO.value, MenuHowToUse.MEYASU_INTRO.value,
                        MenuHowToUse.REAL_TIME_NOTICE.value -> {
                            activity.getMenuState().setParam(
                                hostFrom,
                                intent.data?.getQueryParameter("url"),
                                openFrom
                            )
                            activity.blockUiTemporarily()
                        }

                        MenuHowToUse.HOME.value, MenuHowToUse.NORMAL_BOOT.value, MenuHowToUse.KARTE_PUSH.value,
                        MenuHowToUse.NO_LOGIN_RE_LOGIN.value -> {
                            activity.getMenuState().setParam(
                                NativeScreenType.HOME.value,
                                isDeeplinkWhenAppLogin = openFrom
                            )
                            activity.blockUiTemporarily()
                        }

                        MenuHowToUse.EPOS_PAY.value, MenuHowToUse.BORROW_RETURN.value,
                        MenuHowToUse.OTOKU.value, MenuHowToUse.LORLEVIO.value,
                        MenuHowToUse.SETTING.value, MenuHowToUse.MY_EPOS.value,
                        MenuHowToUse.INVOICE.value, MenuHowToUse.DIGITAL_CARD.value -> {
                            activity.onChildMenuSelected(hostFrom)
                        }

                        // These MY_EPOS sub-screens store the target screen id first and then open
                        // MY_EPOS.
                        MenuHowToUse.MY_EPOS_SMART_PHONE_PAYMENT.value, MenuHowToUse.MY_EPOS_BENEFITS.value,
                        MenuHowToUse.MY_EPOS_POINT.value, MenuHowToUse.MY_EPOS_CUSTOMER.value -> {
                            activity.setInnerDeeplinkScreenId(hostFrom)
                            activity.onChildMenuSelected(MenuHowToUse.MY_EPOS.value)
                        }

                        MenuHowToUse.PINCH_CLEAR.value -> {
                            activity.onTransitionRequested.invoke(
                                TransitionMenuType.OTHER,
                                MenuContainer.USER_HISTORY.value,
                                NativeScreenType.PINCLEAR.value,
                                ""
                            )
                        }

                        // This is the same transition as PINCH_CLEAR, except the inner deep link
                        // screen id is stored first.
                        MenuHowToUse.PINCH_SIMULATIONS.value -> {
                            activity.setInnerDeeplinkScreenId(hostFrom)
                            activity.onTransitionRequested.invoke(
                                (TransitionMenuType.OTHER),
                                MenuContainer.USER_HISTORY.value,
                                NativeScreenType.PINCLEAR.value,
                                ""
                            )
                        }

                        MenuHowToUse.DORVELIN.value -> {
                            activity.onTransitionRequested.invoke(
                                TransitionMenuType.OTHER,
                                MenuContainer.USER_HISTORY.value,
                                NativeScreenType.DORVELIN_006.value,
                                ""
                            )
                        }

                        MenuHowToUse.DORVELIN_FIXED.value -> {
                            activity.onTransitionRequested.invoke(
                                TransitionMenuType.OTHER,
                                MenuContainer.USER_HISTORY.value,
                                NativeScreenType.DORVELIN_FIXED.value,
                                ""
                            )
                        }

                        MenuHowToUse.DORVELIN_VARIABLE.value -> {
                            activity.onTransitionRequested.invoke(
                                TransitionMenuType.OTHER,
                                MenuContainer.USER_HISTORY.value,
                                NativeScreenType.DORVELIN_VARIABLE.value,
                                ""
                            )
                        }

                        MenuHowToUse.TARGET_ALERT.value -> {
                            activity.onTransitionRequested.invoke(
                                TransitionMenuType.OTHER,
                                MenuContainer.USER_HISTORY.value,
                                NativeScreenType.MEYASU_001.value,
                                ""
                            )
                        }

                        MenuHowToUse.BASIC_HOME.value -> {
                            activity.onTransitionRequested.invoke(
                                TransitionMenuType.OTHER,
                                MenuContainer.USER_HISTORY.value,
                                NativeScreenType.BASIC_HOME.value,
                                ""
                            )
                        }

                        MenuHowToUse.USER_HISTORY.value -> {
                            activity.onTransitionRequested.invoke(
                                TransitionMenuType.OTHER,
                                MenuContainer.USER_HISTORY.value,
                                NativeScreenType.USER_HISTORY_001.value,
                                ""
                            )
                        }

                        // COVER_PAGE deep links take no action here and do not block the UI.
                        MenuHowToUse.COVER_PAGE.value -> {
                        }
                    }
                } else {
                    activity.blockUiTemporarily()
                }
            } else {
                activity.blockUiTemporarily()
            }
        }
    }
}
