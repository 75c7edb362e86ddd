package jp.co.minetro.epossupportapp.ui.main

import app.analytics.FirebaseAnalyticsTracker
import android.content.Intent
import android.net.Uri
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuEventType
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.MenuItemNativeType
import jp.co.minetro.epossupportapp.data.model.MenuItemState
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.remote.network.CoverPageDetailErrorCode
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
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
import app.perf.StartupTracer
import app.menu.ui.MenuAdapter
import android.annotation.SuppressLint
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.data.model.CoverPageInfo
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.data.model.NotificationInfo
import jp.co.minetro.epossupportapp.data.model.NotificationType
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.ui.main.game.GameActivity
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import androidx.activity.viewModels
import jp.co.minetro.epossupportapp.data.model.PriteRixScreenId
import jp.co.minetro.epossupportapp.data.source.remote.response.CoverPageReadRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SetUserMenuStatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreementConfirmationResponse
import jp.co.minetro.epossupportapp.extension.isEposNetDomain
import jp.co.minetro.epossupportapp.extension.isLsDomain
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.DorveLinDetailFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioContainerFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.calendar.LorlevioCalendarFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.LorlevioExplainationActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.WelroVioTutorialActivity
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.usagestatement.UsageStatementFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.data.source.remote.response.MenuAcquisitionResponse
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixContainerFragment
import app.keyboard.MainTabItemView
import android.os.Handler
import android.view.View
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomProgressDialog
import jp.co.minetro.epossupportapp.ui.widget.LockableBottomSheetBehavior
import kotlinx.android.synthetic.main.activity_main.*
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.rd.PageIndicatorView
import jp.co.minetro.epossupportapp.data.model.BadgeMenu
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import me.grantland.widget.AutofitTextView
import app.home.menu.CoverPageAdapter
import android.app.Activity
import android.os.Bundle
import androidx.core.content.ContextCompat
import android.os.Looper
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.ui.main.userhistory.targetalert.TargetAlertDialog
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity
import app.analytics.KarteTracker

/**
 * Results of menuState calls are moved to the UI thread with observeOnUiThread before they touch
 * views or the menu lists. The named callables nested at the end hold the activity and either
 * forward to its members or fill in intents.
 */
class MainActivity : BaseActivity() {

    /**
     * The tab the activity treats as current. showPage, onTabSelected, returnToHome and
     * setCurrentTabIndex write it; handleBackNavigation, isHomeTabSelected and
     * updateCardViewVisibility read it, and an untouched (NONE) tab is snapped back to it.
     */
    private var currentTabIndex = 0
    private var homeAcquisitionInfo: HomeAcquisitionInfoResponse? = null

    private var peekHeight: Float = 0f

    /**
     * Footer index of the last open native or footerless web view item, set only by
     * recordOpenItemIndex. Footer opens and updatedSubject emissions reselect it.
     */
    private var lastPosition: Int = 0
    /**
     * True after FooterTabSelect handles a tap on the more-menu tab and false after a tap on any
     * other tab; getMenuExpanded exposes it.
     */
    private var isMenuOpen = false
    /**
     * Read through the companion's isTransitioning. While it is true, tab taps in onTabSelected
     * skip their open and close handling, and a page-type tab only moves the pager.
     */
    private var isLoading = false
    private var isHomeLoaded = false
    /**
     * Holds the visibleCover flag from the last showCoverPages call. While it is true,
     * checkNetDomain does not mark cover page 0 as read.
     */
    private var coverPageMode = false
    /**
     * Set by setPriteRixLaunched and by an OK result for request code 2299; isPriteRixLaunched
     * returns it.
     */
    private var priteRixLaunched = false
    /**
     * Holds the flag passed to setRefreshRequired; isRefreshRequired returns it.
     */
    private var isForeground = false
    /**
     * Holds the flag passed to setNavigationLocked; getPagerLocked returns it.
     */
    private var isAnimating = false

    /**
     * Walks the DynamicContainerFragment entries in the fragment manager's list order and returns
     * the position of the first one whose child fragments include a fragment of the same class,
     * compared by simple name. Because only the class is compared, a newly built instance can be
     * passed in as a type marker, as showPriteRixTab does. When no container matches, the result
     * is 0, the same value a match at the first container gives.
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
    /**
     * Set through setOnCreateCallback.
     */
    var onBackAction: () -> Unit = {}
    /**
     * Set through setOnPermissionCallback. It is invoked with true on an OK result for request
     * code 9877, and with false after a non-empty permission result for request code 1234.
     */
    var onSheetVisibilityChanged: (isVisible: Boolean) -> Unit = {}
    /**
     * Set through setOnResultCallback.
     */
    var onBackPressedAction: () -> Unit = {}
    /**
     * Set through setOnResumeCallback. onReadyCallback returns it, and onResumeRefresh runs it.
     */
    var onCompleteAction: () -> Unit = {}
    var pendingKey: String = ""
    /**
     * Set through setOnPopFallback. It runs after each menuState.reset() on the home, back and
     * page-switch paths, and before any open header item is dispatched.
     */
    var onMenuDismissed: () -> Unit = {}
    /**
     * Set through setOnDisposeListener; onDestroy runs it after menuState has been disposed.
     */
    private var onDisposeListener: () -> Unit = {}
    /**
     * Created on first use, which happens while setupPagers builds the adapters in onCreate. It
     * holds the footer list (menuItems), headerMenuItems, moreMenuItems, masterMenuItems,
     * selectedPosition, edit mode, cover-page data and the subjects observed in observeViewModel.
     * onDestroy disposes it.
     */
    private val menuState: HomeMenuContract by lazy { HomeMenuPresenter(LocalRepository(this), EposRepository()) }
    /**
     * Fetches badges for the event and opens the item only when the result code is a success. On a
     * failed result or a stream error nothing is shown, unlike loadBadgeAcquisition, which reports
     * both cases.
     */
    private fun requestBadgeAndOpen(
        index: Int,
        eventMenu: MenuEventType,
        eventOpen: MenuEventType,
        isColorInvalid: Boolean
    ) {
        menuState.fetchBadges(eventMenu)
            .observeOnUiThread()
            .subscribe(
                { onBadgeSuccess(it, index, eventMenu, eventOpen, isColorInvalid) },
                // Errors are ignored
                { }
            )
    }

    /**
     * Handles the badge response from loadBadgeAcquisition. On success the tap continues to
     * handleMenuClick. On any other code a footer tap first has its highlight put back on the
     * shown page, then the error dialog appears, and its one-button fallback restores the menu the
     * tap came from when closed. The result code comparison is case-sensitive.
     */
    private fun handleBadgeResult(
        response: BadgeAcquisitionResponse,
        index: Int,
        eventMenu: MenuEventType,
        eventOpen: MenuEventType,
        isColorInvalid: Boolean
    ) {
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code, ignoreCase = false)) {
            handleMenuClick(index, eventMenu, eventOpen, isColorInvalid)
        } else {
            logMoreMenuFooterOpen(eventMenu)
            showErrorDialog(response.detailCode, response.errorMessage) {
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    titleButton = getString(R.string.errorAlertCloseTitle),
                    onOkButtonClick = { handleMenuEvent(eventOpen) }
                )
            }
        }
        // Runs on both branches. It ends the trace that requestMenuChange started, and a badge
        // stream error in loadBadgeAcquisition ends it as well.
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

    /**
     * Called by the more-menu adapter through ItemMenuClickedReference with the row position and a
     * flag. When the flag is true, the row is added to the footer menu if it may be moved
     * (placeNotChangeFlag exactly false), the menu id list is not empty and its id is not present
     * yet; otherwise nothing happens. When the flag is false, the tap is logged and open items of
     * a known type are handed on, and maintenance items get an alert.
     */
    private fun onMoreMenuItemTapped(index: Int, isColorInvalid: Boolean) {
        if (isColorInvalid && index >= 0 && index < menuState.moreMenuItems.size &&
            menuState.moreMenuItems[index].placeNotChangeFlag == false &&
            !menuState.isAllMenuIdsEmpty()
        ) {
            // A null id is checked as an empty string.
            val menuId = menuState.moreMenuItems[index].id.orEmpty()
            if (!menuState.containsMenuId(menuId)) {
                menuState.addMenuItem(menuState.moreMenuItems[index])
            }
        } else if (!isColorInvalid) {
            // This branch reads the list without the bounds check used above, so the position must
            // be a valid more-menu row.
            val item = menuState.moreMenuItems[index]
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_moreMenu",
                "epos_lifeapp_moreMenu",
                "epos_lifeapp_moreMenu_TapMenuIcon",
                "\u30e2\u30a2\u30e1\u30cb\u30e5\u30fc\u30a2\u30a4\u30b3\u30f3\u30bf\u30c3\u30d7"
            )
            // Items whose status is neither OPEN nor MAINTENANCE are ignored.
            when (item.status) {
                MenuItemStatus.OPEN.en -> {
                    // Accepts the seven listed types; an open item of any other type does nothing.
                    if (item.type == MenuItemType.WEB_VIEW_NO_FOOTER.value
                        || item.type == MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value
                        || item.type == MenuItemType.NATIVE.value
                        || item.type == MenuItemType.EXTERNAL_APP.value
                        || item.type == MenuItemType.EXTERNAL_BROWSER.value
                        || item.type == MenuItemType.WEB_VIEW.value
                        || item.type == MenuItemType.WEB_VIEW_EPOSNET.value
                    ) {
                        // Menu events come back from menuState on menuEventSubject as a (type
                        // value, index) pair, which observeViewModel passes to onMenuItemClicked;
                        // that method runs the status and badge requests before anything opens.
                        menuState.dispatchMenuEvent(MenuEventType.MORE_MENU, index)
                    }
                }
                MenuItemStatus.MAINTENANCE.en -> {
                    // Closing the alert calls handleMenuEvent(MORE_MENU), which reopens the sheet.
                    showErrorAlertOneButton(
                        message = getString(R.string.tvError055),
                        titleButton = getString(R.string.tvEposWebViewClose)
                    ) {
                        handleMenuEvent(MenuEventType.MORE_MENU)
                    }
                }
            }
        }
    }

    /**
     * Created lazily; its first use is setupMoreMenu, which hides the sheet at once. Inside apply,
     * this is the behavior, so the peekHeight set here is the sheet's, not the activity field of
     * the same name. A peek height of 0 with isFitToContents false makes half-expanded a separate
     * resting state between hidden and expanded.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(findViewById<ConstraintLayout>(ViewIds.bottom_sheet)).apply {
            this.peekHeight = 0
            this.isFitToContents = false
            // The ratio needs measured view heights, so it is computed 200 ms later on the sheet
            // view's queue rather than at creation.
            findViewById<ConstraintLayout>(ViewIds.bottom_sheet)?.postDelayed({
                try {
                    // The Material behavior rejects ratios outside the open range 0 to 1 with
                    // IllegalArgumentException. A zero menu height gives a ratio of 0, which the
                    // catch below replaces with the same cap that getMoreMenuRatio applies.
                    this.halfExpandedRatio = this@MainActivity.getMoreMenuRatio()
                } catch (e: IllegalArgumentException) {
                    this.halfExpandedRatio = 0.8665667f
                }
            }, 200)
        }
    }

    /**
     * Public callback, also exposed as onPageSelected, that takes an index into headerMenuItems.
     * It follows the same rules as a more-menu tap: open items of the seven known types are handed
     * to menuState as HEADER events, and maintenance items get an alert that reopens the sheet
     * when closed.
     */
    var onMenuIndexSelected: (Int) -> Unit = { index ->
        val item = menuState.headerMenuItems[index]
        when (item.status) {
            MenuItemStatus.OPEN.en -> {
                val isSupported = item.type == MenuItemType.WEB_VIEW_EPOSNET.value
                        || item.type == MenuItemType.WEB_VIEW.value
                        || item.type == MenuItemType.NATIVE.value
                        || item.type == MenuItemType.EXTERNAL_APP.value
                        || item.type == MenuItemType.EXTERNAL_BROWSER.value
                        || item.type == MenuItemType.WEB_VIEW_NO_FOOTER.value
                // Together with isSupported this accepts the same seven types as the more-menu
                // check; any other type is ignored.
                if (isSupported || item.type == MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value) {
                    menuState.dispatchMenuEvent(MenuEventType.HEADER, index)
                }
            }
            MenuItemStatus.MAINTENANCE.en -> {
                showErrorAlertOneButton(
                    message = getString(R.string.tvError055),
                    titleButton = getString(R.string.tvEposWebViewClose),
                    onOkButtonClick = { handleMenuEvent(MenuEventType.HEADER) }
                )
            }
        }
    }

    /**
     * Public callback that opens a menu by id, looked up in masterMenuItems and handed on as an
     * OTHER event. The lookup result is used as an index without a check, so the id is expected to
     * be in that list. onCardAction, handleDeeplink, selectAdapter, handleBackNavigation and the
     * launch intent handling all come through here, as does onTransitionRequested for most
     * transition types.
     */
    var onChildMenuSelected: (String) -> Unit = { menu ->
        val indexAlteredMenu = menuState.indexOfMasterMenu(menu)
        val menuModel = menuState.masterMenuItems[indexAlteredMenu]

        when (menuModel.status) {
            MenuItemStatus.MAINTENANCE.en -> {
                showErrorAlertOneButton(
                    message = getString(R.string.tvError055),
                    titleButton = getString(R.string.tvEposWebViewClose),
                    onOkButtonClick = { handleMenuEvent(MenuEventType.OTHER) }
                )
            }
            // A closed item is only handed on when it is the native INVOICE item;
            // dispatchMenuItemClick has a matching CLOSE branch that shows the INVOICE page.
            MenuItemStatus.CLOSE.en -> {
                if (menuModel.id == MenuContainer.INVOICE.value
                    && menuModel.type == MenuItemType.NATIVE.value
                ) {
                    menuState.dispatchMenuEvent(MenuEventType.OTHER, indexAlteredMenu)
                }
            }
            MenuItemStatus.OPEN.en -> {
                val temp = menuState.masterMenuItems[indexAlteredMenu].type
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

    /**
     * The lambda names its parameters menu, key and webview for menu, screenType and
     * webviewContent. The screen id and, for QUEST_DETAIL only, the transition type are stored in
     * menuState before the menu is opened. For example, the DORVELIN deep link calls this with
     * (OTHER, USER_HISTORY, DORVELIN_006, ""): setTransition(DORVELIN_006, null) is stored, no web
     * view content is saved, and onChildMenuSelected opens the usage history menu.
     */
    var onTransitionRequested: (
        transitionType: TransitionMenuType,
        menu: String,
        screenType: String,
        webviewContent: String
    ) -> Unit = { transitionMenuType, menu, key, webview ->

        if (key == NativeScreenType.MEYASU_001.value) {
            // The inner screen shown right now is remembered as the container for the MEYASU_001
            // screen; getCurrentContainerFragment and refreshContainerTab read it later.
            menuState.containerFragment = currentFragment as? BaseContainerFragment
        }

        // Only QUEST_DETAIL is passed on as the transition state
        val transitionState =
            if (transitionMenuType == TransitionMenuType.QUEST_DETAIL) transitionMenuType else null
        menuState.setTransition(key, transitionState)

        if (!webview.isBlank()) {
            // Blank content leaves the menu's stored web view content unchanged.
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
    /**
     * Works like onChildMenuSelected but hands items on as USER_GUIDE events, which later gives
     * the game request code 9463 and the explanation screens their reading-material flag. There is
     * no CLOSE branch, so a closed item does nothing here.
     */
    var onDeepLink: (String) -> Unit = { menu ->
        val indexAlteredMenu = menuState.indexOfMasterMenu(menu)
        val menuModel = menuState.masterMenuItems[indexAlteredMenu]

        when (menuModel.status) {
            MenuItemStatus.MAINTENANCE.en -> {
                showErrorAlertOneButton(
                    message = getString(R.string.tvError055),
                    titleButton = getString(R.string.tvEposWebViewClose),
                    onOkButtonClick = { handleMenuEvent(MenuEventType.USER_GUIDE) }
                )
            }
            MenuItemStatus.OPEN.en -> {
                val temp = menuState.masterMenuItems[indexAlteredMenu].type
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


    /**
     * Assigned in setupPagers. getPageFragment, refreshFragmentAt and currentDynamicFragment all
     * read it, so they throw if called before onCreate has run setupPagers.
     */
    private lateinit var mainPagerAdapter: MainPagerAdapter

    /**
     * True only while selectTab performs a flagged tab select, or while showPriteRixTab moves the
     * pager. openWebView, openExternalUrl and openGame return at once while it is set, so a tab
     * selected in code does not launch the item a second time.
     */
    private var isExpanded: Boolean = false

    /**
     * Set through setOnDialogResult. An OK result for request code 1500 without the
     * back-to-last-tab flag calls it with the settings tutorial flag and true.
     */
    private var agreementCallback: (Boolean, Boolean) -> Unit = { _, _ -> }

    // Finds the position of the returned menu item in its menu list and opens it again
    private fun handleMenuActivityResult(requestCode: Int, data: Intent?) {
        // Only the four container request codes are handled here; any other code that reaches this
        // method is ignored.
        when (requestCode) {
            MenuContainer.EPOS_PAY.requestCode, MenuContainer.LORLEVIO.requestCode,
            MenuContainer.USER_HISTORY.requestCode, MenuContainer.DIGITAL_CARD.requestCode -> {
                // The explanation and card screens return the position they were given. That is
                // the footer index for FOOTER taps and the current tab index for every other event
                // type (see MaterialIntent, ReadingIntent and StartTutorialIntent). A missing
                // extra gives 0.
                var position = data?.getIntExtra("key_position_tab_selected", 0) ?: 0
                // A missing or unknown click type is treated as FOOTER.
                val type = when (data?.getStringExtra("key_type_menu_click")) {
                    MenuEventType.MORE_MENU.value -> MenuEventType.MORE_MENU
                    MenuEventType.HEADER.value -> MenuEventType.HEADER
                    MenuEventType.FOOTER.value -> MenuEventType.FOOTER
                    MenuEventType.OTHER.value -> MenuEventType.OTHER
                    MenuEventType.USER_GUIDE.value -> MenuEventType.USER_GUIDE
                    else -> MenuEventType.FOOTER
                }
                // For a non-footer event the returned item is the child menu of the footer entry
                // at selectedPosition, the slot where such items are shown.
                val selectedItem = if (type == MenuEventType.FOOTER) {
                    menuState.menuItems[position]
                } else {
                    menuState.menuItems[menuState.selectedPosition].childMenuItem
                }
                // The mark is always made on the footer entry at the returned position, before
                // that position is remapped below.
                menuState.menuItems[position].transitionMenuType = TransitionMenuType.TUTORIAL
                when (type) {
                    MenuEventType.MORE_MENU -> {
                        // The position is remapped by id into the list the tap came from, and the
                        // last match wins. For example, a MORE_MENU result with a tab position of
                        // 3 whose child item sits at more-menu row 7 gives position 7. With no
                        // match, the tab position is kept.
                        menuState.moreMenuItems.forEachIndexed { index, menuItem ->
                            if (menuItem.id == selectedItem?.id) {
                                position = index
                            }
                        }
                    }

                    MenuEventType.HEADER -> {
                        menuState.headerMenuItems.forEachIndexed { index, menuItem ->
                            if (menuItem.id == selectedItem?.id) {
                                position = index
                            }
                        }
                    }

                    MenuEventType.OTHER, MenuEventType.USER_GUIDE -> {
                        menuState.masterMenuItems.forEachIndexed { index, menuItem ->
                            if (menuItem.id == selectedItem?.id) {
                                position = index
                            }
                        }
                    }

                    else -> {
                    }
                }
                // Dispatches the tap again with animation, now that the explanation or card screen
                // has finished.
                dispatchMenuItemClick(position, type)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun scheduleLaunchHandling() {
        // Observable.timer emits 0, which is passed on as the interval. The handling runs after
        // the rest of onCreate has returned. The subscription is not kept, which is why the
        // CheckResult lint warning is suppressed.
        Observable.timer(150, TimeUnit.MILLISECONDS).observeOnUiThread()
            .subscribe({
                handleLaunchIntent(this@MainActivity, it)
            }, {
                ignoreError(it)
            })
    }

    private fun openExternalUrl(url: String?) {
        // Skipped while a programmatic tab select is in progress.
        if (!isExpanded) {
            val pager: ViewPager? = findViewById<SwipeLockableViewPager>(R.id.viewPager)
            // The tapped external item never becomes a pager page, so the highlight goes back to
            // the page that is shown; the flag keeps the resulting tab listener from opening
            // anything.
            selectTab(pager?.currentItem ?: 0, true)
            closeMoreMenu()
            openBrowser(url)
        }
    }

    private fun openGame(isFromTop: Boolean = false) {
        // The analytics menu is set even when the isExpanded check below stops the launch.
        FirebaseAnalyticsTracker.setCurrentMenu(MenuContainer.GAME.value)
        if (!isExpanded) {
            val pager: ViewPager? = findViewById<SwipeLockableViewPager>(R.id.viewPager)
            selectTab(pager?.currentItem ?: 0, true)
            if (isStartedFromNotification()) {
                setStartedFromNotification(false)
            }
            // isFromTop is true only for USER_GUIDE events. Only request code 2299 has its own
            // branch in onActivityResult, where an OK result posts on RxBus, reports the shown
            // menu and sets priteRixLaunched; 9463 has no branch of its own.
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
     * Asks the pager adapter for the page object at tabNum and returns it when it is a
     * DynamicContainerFragment, otherwise null.
     */
    private fun getPageFragment(tabNum: Int): DynamicContainerFragment? {
        return mainPagerAdapter.instantiateItem(
            findViewById<SwipeLockableViewPager>(R.id.viewPager),
            tabNum
        ) as? DynamicContainerFragment
    }

    /**
     * Runs when applyMenuChange is about to open the sheet. If the selected slot has never been
     * used (NONE), the selection goes back to 0 and the more menu enters edit mode.
     */
    private fun selectDefaultMenu() {
        if (menuState.getItemState(menuState.selectedPosition) == MenuItemState.NONE) {
            menuState.selectedPosition = 0
            moreMenuAdapter.editMode = true
            menuState.setMenuItems(true)

            // The emission makes observeViewModel rebind every tab icon and reselect lastPosition.
            menuState.updatedSubject.onNext(true)
        }
    }

    /**
     * isSuccess is the isTransitionRequired result computed in handleMenuClick. When it is false,
     * EPOS_PAY and LORLEVIO go to their explanation screens and every other id opens directly;
     * when it is true the item opens now. For DIGITAL_CARD, which tab, sheet row and page to
     * refresh is worked out first, and the screen to show comes back asynchronously from the
     * current page. isNested becomes withoutAnimation, so a footer reload goes to
     * handleMenuItemClick.
     */
    private fun dispatchMenuClick(
        isSuccess: Boolean,
        position: Int,
        type: MenuEventType,
        fallbackType: MenuEventType,
        isNested: Boolean
    ) {
        if (isSuccess) {
            val selectedMenuId = getMenuItemId(type, position)
            if (selectedMenuId == MenuContainer.DIGITAL_CARD.value) {
                // When DIGITAL_CARD has no footer tab the index is -1, and getTabAt returns null,
                // so no icon changes.
                updateTabIcon(menuState.indexOfMenuItem(MenuContainer.DIGITAL_CARD.value))
                val secondPosition =
                    menuState.moreMenuItems.indexOfFirst { it.id == MenuContainer.DIGITAL_CARD.value }
                moreMenuAdapter.notifyItemChanged(secondPosition)
                currentDynamicFragment?.refresh()
                closeMoreMenu()
                // The progress indicator stays up until openPriteRix hides it for DIGITAL_CARD_007
                // or the opened screen takes over.
                currentDynamicFragment?.requestUrl(openIntent = { result ->
                    openPriteRix(
                        result,
                        position,
                        type,
                        isNested
                    )
                })
            } else {
                dispatchMenuItemClick(position, type, isNested)
                showProgress(false)
            }
        } else {
            showProgress(false)
            openMenuItemActivity(position, type, fallbackType)
        }
    }

    /**
     * Returns moreMenuHeight / (screen height - header height - bottom margin in pixels),
     * capped at 0.8665667. For example, 1200 / (2000 - 300 - 100) = 0.75 is kept,
     * while 1500 / 1600 = 0.9375 is capped. A zero divisor gives Infinity, which is capped, unless
     * the menu height is also zero.
     */
    private fun getMoreMenuRatio(): Float {
        // Both heights are 0 until layout has run, which is why bottomSheetBehavior calls this
        // method 200 ms after it is created.
        val moreMenuHeight = findViewById<ConstraintLayout>(R.id.moreMenuLayout).height
        val maxScrollView =
            getHeightScreen() - findViewById<CardView>(R.id.velroVikHeaderLayout).height - resources.getDimensionPixelSize(R.dimen.moreMenuMarginBottom)
        val ratio = moreMenuHeight.toFloat() / maxScrollView.toFloat()
        if (ratio > 0.8665667f) return 0.8665667f
        return ratio
    }

    /**
     * ホームメニューDeeplink画面ID
     */
    var innerDeeplinkScreenId: String = ""

    /**
     *　デジタルカード画面表示処理
     */
    private fun openPriteRix(
        screenId: String,
        index: Int,
        type: MenuEventType,
        isFromMenu: Boolean
    ) {
        // The DIGITAL_CARD_007 screen id opens the item in place instead of starting the card
        // activity.
        if (screenId == PriteRixScreenId.DIGITAL_CARD_007.id) {
            dispatchMenuItemClick(index, type, isFromMenu)
            showProgress(false)
            return
        }
        val container = MenuContainer.DIGITAL_CARD
        // The card activity returns to onActivityResult under the DIGITAL_CARD request code. If it
        // hands back DIGITAL_CARD_005 and the card tutorial is not done, the user is asked to
        // finish the app; otherwise the tap is replayed through handleMenuActivityResult.
        startActivityForResult(Intent(this, PriteRixActivity::class.java).apply(StartTutorialIntent(screenId, type, index, this)),
            container.requestCode, null)
        // The DIGITAL_CARD_005 screen uses the slide-in transition from BaseActivity; every other
        // screen slides in from the right over a fade.
        if (screenId == PriteRixScreenId.DIGITAL_CARD_005.id) {
            overridePendingSlideIn()
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out)
        }
    }

    /**
     * Looks the page up through the adapter's getFragment rather than instantiateItem; a null or
     * non-container result does nothing.
     */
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
        // The when has no else, so it covers every MenuEventType value; the index must be valid
        // for the chosen list.
        val menuId = when (menuEventType) {
            MenuEventType.OTHER, MenuEventType.USER_GUIDE -> menuState.masterMenuItems[index].id
            MenuEventType.HEADER -> menuState.headerMenuItems[index].id
            MenuEventType.FOOTER -> menuState.menuItems[index].id
            MenuEventType.MORE_MENU -> menuState.moreMenuItems[index].id
        }
        when (menuId) {
            MenuContainer.EPOS_PAY.value -> {
                val container = MenuContainer.EPOS_PAY
                // Both explanation screens use their container's request code, so their OK result
                // reaches handleMenuActivityResult, which finds the item again and opens it.
                startActivityForResult(
                    Intent(this, WelroVioTutorialActivity::class.java)
                        .apply(ReadingIntent(menuEventType, index, this, clickEventType)),
                    container.requestCode,
                    null
                )
            }

            MenuContainer.LORLEVIO.value -> {
                val container = MenuContainer.LORLEVIO
                startActivityForResult(
                    Intent(this, LorlevioExplainationActivity::class.java)
                        .apply(MaterialIntent(menuEventType, index, this, clickEventType)),
                    container.requestCode,
                    null
                )
            }

            else -> {
                // Every other id skips the explanation step and opens at once.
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
        // Skipped while a programmatic tab select is in progress; see isExpanded.
        if (isExpanded) return
        val currentPage = findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem
        // The web view is an activity, not a page, so the footer highlight goes back to the page
        // that is shown.
        selectTab(currentPage ?: 0, true)
        startActivityForResult(
            Intent(this, EPOSWebViewActivity::class.java).apply(WebViewIntent(url)), 9463, null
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
        if (!menuState.getCoverPageUrl2(0).isNullOrBlank()) {
            // The error screen opens only when page 0 has a URL, needProcess() returns false for
            // it and the cover data's notifDiv is not "18"; otherwise the domain checks below run.
            if (menuState.getCoverPageUrl2(0)?.needProcess() == false &&
                menuState.getCoverPageData().notifDiv != "18"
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
        if (!menuState.getCoverPageUrl2(0).isEposNetDomain(this) && !menuState.getCoverPageUrl2(0)
                .isLsDomain() && isTopIconTap
        ) {
            startActivityForResult(
                Intent(this, CommonErrorActivity::class.java),
                9463,
                null
            )
        } else if (isTopIconTap) {
            // The log call runs on the IO thread and both its result and its error are dropped.
            menuState.postHomeLog().observeOnIoThread().subscribe({}, {})
        } else {
            // 被り情報取得する
            if (!menuState.getCoverPageUrl2(0).isNullOrBlank() && !coverPageMode) {
                // The read registration result and error go to the companion's empty handlers, so
                // nothing changes on screen either way.
                menuState.markCoverPageRead(0)
                    .observeOnUiThread()
                    .subscribe({ onCoverPageRead(it) }, { ignoreCoverPageError(it) })
            }
        }
    }

    /**
     * Maps an event type and index to the id in the matching menu list; a null id is returned as
     * null.
     */
    private fun getMenuItemId(type: MenuEventType, index: Int): String? =
        when (type) {
            MenuEventType.OTHER, MenuEventType.USER_GUIDE -> menuState.masterMenuItems[index].id
            MenuEventType.HEADER -> menuState.headerMenuItems[index].id
            MenuEventType.FOOTER -> menuState.menuItems[index].id
            MenuEventType.MORE_MENU -> menuState.moreMenuItems[index].id
        }


    /**
     * 表示中のコンテナをルートに戻す
     */
    private fun refreshContainerFragment() {
        (currentFragment as? BaseContainerFragment)?.let { container ->
            container.popToRoot()
            // Runs on the same container right after popToRoot.
            container.backLisener()
        }
    }

    /**
     * もっと見るダイアログの編集ボタンクリック
     *
     * @param menuItem もっと見る
     */
    private fun showMoreMenuEditDialog(menuItem: MenuItem) {
        // Acts only for the more-menu tab item while edit mode is on; for every other tap it does
        // nothing. The companion's openMenuItem calls it at the start of each tab select and
        // reselect.
        if (menuItem.id == MenuItemNativeType.MORE_MENU.value && menuState.isEditMode) {
            showErrorAlertTwoButton(
                title = getString(R.string.moreDialogMenuTitle),
                message = getString(R.string.moreMenuMessageEdit),
                upperButtonTitle = getString(R.string.errorAlertCloseTitle),
                belowButtonTitle = getString(R.string.moreMenuContinueEdit),
                onUpperButtonClick = {
                    menuState.isEditMode = false
                    closeMoreMenu()
                    isLoading = false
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
        // Handles the setMenuStatus response. On success, menus that isMenuAccessible approves get
        // a badge fetch first; others go straight to handleMenuClick. isFromMenu is the isCurrent
        // flag from requestMenuChange and ends up as the reload flag. The result code comparison
        // is case-sensitive.
        if (result.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            val menuId = when (menuEventType) {
                MenuEventType.MORE_MENU ->
                    menuState.moreMenuItems[index].id.orEmpty()

                MenuEventType.HEADER ->
                    menuState.headerMenuItems[index].id.orEmpty()

                MenuEventType.OTHER, MenuEventType.USER_GUIDE ->
                    menuState.masterMenuItems[index].id.orEmpty()

                else ->
                    menuState.menuItems[index].id.orEmpty()
            }
            if (menuState.isMenuAccessible(menuId)) {
                loadBadgeAcquisition(index, menuEventType, clickEventType, isFromMenu)
            } else {
                handleMenuClick(index, menuEventType, clickEventType, isFromMenu)
            }
        } else {
            // On failure a footer tap has its highlight put back on the shown page before the
            // dialog, and again when the fallback alert is closed.
            logMoreMenuFooterOpen(menuEventType)
            showErrorDialog(
                result.detailCode,
                result.errorMessage
            ) {
                showErrorAlertOneButton(
                    message = result.errorMessage,
                    titleButton = getString(R.string.errorAlertCloseTitle)
                ) {
                    logMoreMenuFooterOpen(clickEventType)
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
        // True when the tapped footer slot is the page already shown; that page is then reset in
        // place instead of refreshed from outside.
        val isInCurrentPage =
            currentDynamicFragment?.getFooterIndex(menuState.menuItems) == index
        // getOrNull means an index past the end falls through to the native branch with a null id,
        // which refreshes and selects that index.
        when (menuState.menuItems.getOrNull(index)?.type) {
            MenuItemType.WEB_VIEW_EPOSNET.value, MenuItemType.WEB_VIEW.value -> {
                // Inside apply, this is the URL string; a null URL skips both the analytics call
                // and the launch.
                menuState.menuItems[index].webUrl?.apply {
                    FirebaseAnalyticsTracker.setCurrentMenu(
                        menuState.menuItems[index].id.orEmpty()
                    )
                    openWebView(this)
                }
            }

            MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value, MenuItemType.WEB_VIEW_NO_FOOTER.value -> {
                // A footerless web view only refreshes its own page here; showing it is left to
                // the tab listener.
                refreshFragmentAt(index)
            }

            MenuItemType.EXTERNAL_BROWSER.value -> {
                FirebaseAnalyticsTracker.setCurrentMenu(
                    menuState.menuItems[index].id.orEmpty()
                )
                menuState.menuItems[index].webUrl?.apply { openExternalUrl(this) }
            }

            MenuItemType.EXTERNAL_APP.value -> {
                FirebaseAnalyticsTracker.setCurrentMenu(
                    menuState.menuItems[index].id.orEmpty()
                )
                menuState.menuItems[index].deepLinkUrl?.apply { openExternalUrl(this) }
            }

            else -> when (menuState.menuItems.getOrNull(index)?.id) {
                MenuItemNativeType.USER_HISTORY.value -> {
                    // A screen requested on the slot (a row or link) is read as the history screen is made: the page is made again.
                    if (isInCurrentPage && menuState.menuItems[index].nativeScreen == null) {
                        (currentFragment as? UserHistoryContainerFragment)?.run {
                            when (currentFragment) {
                                is DorveLinDetailFragment -> {
                                    (currentFragment as? DorveLinDetailFragment)?.setResultAndPop(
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
                    // On the current page the Lorlevio screen reloads its calendar, with
                    // selectTab(0, true) and an extra reload flag first when currentPageIndex is
                    // 1. A usage statement or TalveTor screen on top is popped to root and its
                    // bottom sheet hidden before the reload. Off the page, the page is only
                    // refreshed.
                    if (isInCurrentPage) {
                        (currentFragment as? LorlevioContainerFragment)
                            ?.apply {
                                (currentFragment as? LorlevioFragment)
                                    ?.apply {
                                        if (currentPageIndex == 1) {
                                            selectTab(0, true)
                                            (currentFragment as? LorlevioCalendarFragment)?.loadCalendar(true, true)
                                        } else {
                                            (currentFragment as? LorlevioCalendarFragment)?.loadCalendar(true)
                                            (activity as? BaseActivity)?.notifyCurrentFragment()
                                        }
                                    }
                                if (currentFragment is UsageStatementFragment || currentFragment is TalveTorContainerFragment) {
                                    popToRoot()
                                    (currentFragment as? LorlevioFragment)?.apply {
                                        hideBottomSheet()
                                        (currentFragment as? LorlevioCalendarFragment)?.loadCalendar(true)
                                    }
                                }
                            }
                    } else {
                        refreshFragmentAt(index)
                    }
                }

                else -> {
                    // Any other native menu: the shown page returns to its root, another page is
                    // refreshed, and in both cases its tab is selected.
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
        // The shown page's tab is current, so selecting a tab not yet opened does not bounce back.
        currentTabIndex = index
        // The page is refreshed before the pager jumps to it, and the jump has no animation.
        refreshFragmentAt(index)
        findViewById<SwipeLockableViewPager>(R.id.viewPager).setCurrentItem(index, false)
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
        // Passes the same arguments in the same order to dispatchMenuClick, where shouldDispatch
        // is isSuccess.
        dispatchMenuClick(shouldDispatch, index, menuEventType, clickEventType, isFromMenu)
    }
    private var pageTitle: String = ""

    // Dispatches a menu item click according to the menu it came from
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private fun dispatchMenuItemClick(
        index: Int,
        menuEventType: MenuEventType,
        withoutAnimation: Boolean = false,
    ) {
        // The when has no else, so every event type is covered; index must be valid for the list
        // that type selects.
        val item = when (menuEventType) {
            MenuEventType.HEADER -> menuState.headerMenuItems[index]
            MenuEventType.FOOTER -> menuState.menuItems[index]
            MenuEventType.MORE_MENU -> menuState.moreMenuItems[index]
            MenuEventType.OTHER, MenuEventType.USER_GUIDE -> menuState.masterMenuItems[index]
        }
        // Runs for every item except EPOS_PAY and the more-menu item.
        if (item.id != MenuContainer.EPOS_PAY.value && item.id != MenuContainer.MORE_MENU.value) {
            menuState.resetVeldeZo()
        }
        when (menuEventType) {
            MenuEventType.MORE_MENU -> {
                when (item.status) {
                    MenuItemStatus.OPEN.en -> {
                        if (item.id != MenuContainer.DIGITAL_CARD.value) {
                            // DIGITAL_CARD items are never passed to notifyItemChanged. All other open items pass
                            // their more-menu index.
                            moreMenuAdapter.notifyItemChanged(index)
                        }
                        // NATIVE and any other type fall into the else branch below.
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

                            // A footerless web view from the more menu is shown in the page at
                            // menuState.selectedPosition instead of a page of its own.
                            // getTabAt(-1) is null, so selectTab(-1) only clears isExpanded and
                            // re-runs updateTabSelection for the pager's page; the flagged select
                            // that follows highlights that page's tab without reopening anything.
                            MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value,
                            MenuItemType.WEB_VIEW_NO_FOOTER.value,
                            -> {
                                updateCardViewVisibility(item.id ?: "")
                                val idx = menuState.selectedPosition
                                getPageFragment(idx)?.setActive(isHomeTabSelected)
                                findViewById<SwipeLockableViewPager>(R.id.viewPager)
                                    .setCurrentItem(idx, false)
                                selectTab(-1)
                                selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0, true)
                            }

                            else -> {
                                // These menus open their screen on the usage history page, as their links do.
                                val linkScreen = when (item.id) {
                                    MenuContainer.MEYASU.value -> NativeScreenType.MEYASU_001.value
                                    MenuContainer.BASIC_HOME.value -> NativeScreenType.BASIC_HOME.value
                                    MenuContainer.DORVELIN.value -> NativeScreenType.DORVELIN_006.value
                                    MenuContainer.DORVELIN_FIXED.value -> NativeScreenType.DORVELIN_FIXED.value
                                    MenuContainer.DORVELIN_VARIABLE.value -> NativeScreenType.DORVELIN_VARIABLE.value
                                    else -> null
                                }
                                if (item.id == MenuContainer.GAME.value) {
                                    openGame()
                                } else if (linkScreen != null) {
                                    // The transition opens the usage history menu with the mapped
                                    // screen id stored in menuState.
                                    onTransitionRequested(TransitionMenuType.OTHER, MenuContainer.USER_HISTORY.value, linkScreen, "")
                                } else {
                                    updateCardViewVisibility(item.id ?: "")
                                    val idx = menuState.selectedPosition
                                    getPageFragment(idx)?.setActive(isHomeTabSelected)
                                    findViewById<SwipeLockableViewPager>(R.id.viewPager)
                                        .setCurrentItem(idx, false)
                                    selectTab(-1)
                                    selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0, true)
                                }
                            }
                        }
                        // The sheet closes after every open more-menu item, whether it opened a
                        // page, a web view, a browser or the game.
                        closeMoreMenu()
                    }
                    MenuItemStatus.MAINTENANCE.en -> {
                        // Closing the alert reopens the more menu through handleMenuEvent.
                        showErrorAlertOneButton(
                            message = getString(R.string.tvError055),
                            titleButton = getString(R.string.tvEposWebViewClose),
                            onOkButtonClick = { handleMenuEvent(menuEventType) },
                        )
                    }
                    else -> Unit
                }
            }

            MenuEventType.HEADER -> {
                when (item.status) {
                    MenuItemStatus.OPEN.en -> {
                        // Runs for every open header item, before its type is checked.
                        onMenuDismissed()
                        // Header items follow the same type rules as more-menu items, but with no
                        // screen mapping, no adapter row refresh and no sheet closing.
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
                                val idx = menuState.selectedPosition
                                getPageFragment(idx)?.setActive(isHomeTabSelected)
                                findViewById<SwipeLockableViewPager>(R.id.viewPager)
                                    .setCurrentItem(idx, false)
                                selectTab(-1)
                                selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0, true)
                            }

                            else -> {
                                if (item.id == MenuContainer.GAME.value) {
                                    openGame()
                                } else {
                                    updateCardViewVisibility(item.id ?: "")
                                    val idx = menuState.selectedPosition
                                    getPageFragment(idx)?.setActive(isHomeTabSelected)
                                    findViewById<SwipeLockableViewPager>(R.id.viewPager)
                                        .setCurrentItem(idx, false)
                                    selectTab(-1)
                                    selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0, true)
                                }
                            }
                        }
                    }
                    MenuItemStatus.MAINTENANCE.en -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.tvError055),
                            titleButton = getString(R.string.tvEposWebViewClose),
                            onOkButtonClick = { handleMenuEvent(menuEventType) },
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
                        // Same type rules again; GAME opens with request code 9463 when the tap
                        // came from the user guide, and NOTICE_INFO clears the notification launch
                        // state and the intent data before its page is shown.
                        when (item.type) {
                            MenuItemType.WEB_VIEW_EPOSNET.value,
                            MenuItemType.WEB_VIEW.value,
                            ->
                                item.webUrl?.let {
                                    FirebaseAnalyticsTracker.setCurrentMenu(item.id ?: "")
                                    openWebView(it)
                                }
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
                                val idx = menuState.selectedPosition
                                getPageFragment(idx)?.setActive(isHomeTabSelected)
                                findViewById<SwipeLockableViewPager>(R.id.viewPager).setCurrentItem(idx, false)
                                selectTab(-1)
                                selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0, true)
                            }
                            else -> {
                                if (item.id == MenuContainer.GAME.value) {
                                    val isUserGuide = menuEventType == MenuEventType.USER_GUIDE
                                    openGame(isUserGuide)
                                } else {
                                    updateCardViewVisibility(item.id ?: "")
                                    if (item.id == MenuContainer.NOTICE_INFO.value) {
                                        if (isStartedFromNotification()) {
                                            setStartedFromNotification(false)
                                        }
                                        clearIntentData()
                                    }
                                    val idx = menuState.selectedPosition
                                    getPageFragment(idx)?.setActive(isHomeTabSelected)
                                    findViewById<SwipeLockableViewPager>(R.id.viewPager).setCurrentItem(idx, false)
                                    // The shown page's tab is current, so selecting it (not yet opened) does not bounce back.
                                    currentTabIndex = idx
                                    selectTab(-1)
                                    selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0, true)
                                }
                            }
                        }
                    }
                    MenuItemStatus.MAINTENANCE.en -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.tvError055),
                            titleButton = getString(R.string.tvEposWebViewClose),
                            onOkButtonClick = { handleMenuEvent(menuEventType) },
                        )
                    }
                    MenuItemStatus.CLOSE.en -> {
                        // Only INVOICE is shown while closed; any other closed item is ignored.
                        if (item.id == MenuContainer.INVOICE.value) {
                            updateCardViewVisibility(item.id ?: "")
                            val idx = menuState.selectedPosition
                            getPageFragment(idx)?.setActive(isHomeTabSelected)
                            findViewById<SwipeLockableViewPager>(R.id.viewPager).setCurrentItem(idx, false)
                            selectTab(-1)
                            selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0, true)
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
                        // position to notifyItemChanged, and DIGITAL_CARD is always skipped.
                        menuState.moreMenuItems.forEachIndexed { idx, menuItem ->
                            if (menuItem.id == item.id && item.id != MenuContainer.DIGITAL_CARD.value) {
                                moreMenuAdapter.notifyItemChanged(idx)
                            }
                        }
                        if (item.id != MenuContainer.DIGITAL_CARD.value) {
                            // Refreshes the icon of the tapped footer tab except for DIGITAL_CARD,
                            // whose icon dispatchMenuClick refreshes by its own index.
                            updateTabIcon(index)
                        }
                        // A reload (a tap on the page that is already shown) is handled as a reset
                        // in handleMenuItemClick, except for the more-menu tab.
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
                                    // For example, an open NATIVE item at footer index 2 sets
                                    // lastPosition to 2; the pager jumps to page 2, and the two
                                    // selectTab calls then line the footer highlight up with it.
                                    recordOpenItemIndex(item, index)
                                    showPage(index)
                                    selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0, true)
                                    selectTab(lastPosition)
                                }

                                else -> {
                                    if (item.id == MenuContainer.GAME.value) {
                                        openGame()
                                    } else if (item.id == MenuContainer.MORE_MENU.value) {
                                        if (isSheetShown() || withoutAnimation) {
                                            if (bottomSheetBehavior.state != 5 &&
                                                !menuState.hasOpenItems()
                                            ) {
                                                isSheetShown()
                                            }
                                        }
                                    } else {
                                        updateCardViewVisibility(item.id ?: "")
                                        recordOpenItemIndex(menuState.menuItems[index], index)
                                        showPage(index)
                                        selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0, true)
                                        selectTab(lastPosition)
                                    }
                                }
                            }
                        }
                    }
                    MenuItemStatus.MAINTENANCE.en -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.tvError055),
                            titleButton = getString(R.string.tvEposWebViewClose),
                            onOkButtonClick = { handleMenuEvent(menuEventType) },
                        )
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun showApiError(e: Throwable, menuEventType: MenuEventType) {
        // Only ApiException errors show an alert; any other error is dropped. The alert can be
        // cancelled for a no-network code. Its button offers to finish the app when the app was
        // started from a notification, and otherwise restores the menu the tap came from.
        if (e is ApiException) {
            showErrorAlertOneButton(
                message = e.message,
                isCancelable = isNoNetworkError(e.code),
                onOkButtonClick = {
                    if (isStartedFromNotification()) {
                        showAlertFinishApplication()
                    } else {
                        handleMenuEvent(menuEventType)
                    }
                },
            )
        }
    }
    private var statusText: String = ""


    private fun showApiError(e: Throwable) {
        // Same filtering as above, but closing the alert does nothing more.
        if (e is ApiException) {
            val isNetworkError = isNoNetworkError(e.code)
            showErrorAlertOneButton(message = e.message, isCancelable = isNetworkError)
        }
    }

    /**
     * Reports the menu id shown on the current pager page to analytics. A missing id is passed on
     * as an empty string. It opens nothing: onChildMenuSelected opens a menu, and opening the shown
     * one again on each edit-mode refresh closed the more menu and left edit mode.
     */
    private fun updateDisplayedChildMenu() {
        val currentIndex = findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0
        val childMenuTabIndex = menuState.indexOfMoreMenu()

        // On the more-menu slot the shown page holds the footer entry's child menu, so that
        // child's id is reported; for example, with the pager and indexOfMoreMenu both at 4,
        // menuItems[4].childMenuItem.id is sent.
        if (currentIndex == childMenuTabIndex) {
            val currentMenuItem = menuState.menuItems[currentIndex]
            FirebaseAnalyticsTracker.setCurrentMenu(currentMenuItem.childMenuItem?.id ?: "")
        } else {
            val current = getPageFragment(currentIndex)
            current?.let {
                FirebaseAnalyticsTracker.setCurrentMenu(it.getMenuId() ?: "")
            }
        }
    }

    /**
     * Shows the card container in one of three ways. If DIGITAL_CARD has its own footer tab and
     * that page already holds the card container, the tab is selected. Otherwise, a card container
     * found in a container other than the first and other than selectedPosition is jumped to. In
     * every remaining case the more-menu page is refreshed and selectedPosition selected. The
     * progress indicator is hidden afterwards in every case.
     */
    private fun showPriteRixTab() {
        val digitalTargetId = MenuContainer.DIGITAL_CARD.value
        val priteRixIndex = menuState.indexOfMenuItem(digitalTargetId)
        // The new instance is only used for its class name.
        val digitalFragmentIndex = findFragmentIndex(PriteRixContainerFragment())

        val isFragmentAlreadyAdded = priteRixIndex != -1 &&
                getPageFragment(priteRixIndex)?.childFragmentManager?.fragments?.any { it is PriteRixContainerFragment } == true

        when {
            priteRixIndex != -1 && isFragmentAlreadyAdded -> {
                FirebaseAnalyticsTracker.setCurrentMenu(
                    menuState
                        .menuItems[priteRixIndex]
                        .id ?: ""
                )
                selectTab(priteRixIndex, true)
            }

            // findFragmentIndex returns 0 both for no match and for a match at the first
            // container, so > 0 rules out both.
            digitalFragmentIndex > 0 &&
                    digitalFragmentIndex != menuState.selectedPosition -> {
                FirebaseAnalyticsTracker.setCurrentMenu(digitalTargetId)
                // isExpanded is held true across the tab select and pager move, so the tab
                // listener they trigger opens nothing.
                isExpanded = true
                findViewById<TabLayout>(R.id.tabLayout).getTabAt(digitalFragmentIndex)
                    ?.select()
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
                getPageFragment(menuState.indexOfMoreMenu())?.let {
                    it.refresh()
                    FirebaseAnalyticsTracker.setCurrentMenu(it.getMenuId() ?: "")
                    selectTab(menuState.selectedPosition)
                }
            }
        }
        showProgress(false)
    }

    private fun clearTabSelection() {
        // Only tabs with a MainTabItemView custom view are cleared; getTabAt returns null past the
        // last tab.
        for (i in 0 until menuState.menuItems.size) {
            val tabView =
                (findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)?.customView as? MainTabItemView)
            tabView?.setTabSelected(false)
        }
    }

    /**
     * item.first is an event type value and item.second an index into that type's list. A
     * more-menu or header item that is also in the footer is opened through its footer index, and
     * isCurrent marks the tap as a reload when that footer page is shown and its menu id matches.
     * Otherwise the item is opened from its own list, unless it is the more-menu item itself.
     */
    private fun onMenuItemClicked(item: Pair<String, Int>) {
        if (item.first == MenuEventType.MORE_MENU.value) {
            // Only open more-menu items go on; the status of a master-list item is checked later
            // in dispatchMenuItemClick.
            if (menuState.moreMenuItems[item.second].status == MenuItemStatus.OPEN.en) {
                val moreMenu = menuState.moreMenuItems[item.second]
                val moreMenuID = moreMenu.id
                val index = menuState.indexOfMenuItem(moreMenuID ?: "")
                if (index != -1) {
                    // The menu already has a tab
                    val menuItem = menuState.menuItems.find { it.id == moreMenuID }
                    val isSelected = menuItem != null &&
                            index == (findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem
                        ?: 0)
                    val currentMenuId = currentDynamicFragment?.getMenuId() ?: ""
                    val isCurrent = isSelected && currentMenuId == moreMenuID
                    // For example, a more-menu row whose id sits at footer index 2 while page 2
                    // shows that menu gives requestMenuChange(2, isCurrent = true), which later
                    // reloads the page instead of switching to it.
                    requestMenuChange(index, isCurrent = isCurrent)

                    closeMoreMenu()
                    return
                }
                if (moreMenuID == MenuItemNativeType.MORE_MENU.value) {
                    return
                }

                val targetIndex = menuState.selectedPosition
                val currentItem = findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0
                // When the pager already shows the more-menu slot, currentTabIndex is moved there
                // so that a later NONE tab snap-back returns to it.
                if (currentItem == targetIndex) {
                    currentTabIndex = targetIndex
                }
                requestMenuChange(item.second, MenuEventType.MORE_MENU)
            }
        } else if (item.first == MenuEventType.HEADER.value) {
            if (menuState.headerMenuItems[item.second].status == MenuItemStatus.OPEN.en) {
                val eventMenu = menuState.headerMenuItems[item.second]
                val eventMenuId = eventMenu.id
                val index = menuState.indexOfMenuItem(eventMenuId ?: "")
                if (index != -1) {
                    val menuItem = menuState.menuItems.find { it.id == eventMenuId }
                    val isSelected = menuItem != null &&
                            index == (findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem
                        ?: 0)
                    val currentMenuId = currentDynamicFragment?.getMenuId() ?: ""
                    val isCurrent = isSelected && currentMenuId == eventMenuId
                    requestMenuChange(index, isCurrent = isCurrent)

                    closeMoreMenu()
                    return
                }
                if (eventMenuId == MenuItemNativeType.MORE_MENU.value) {
                    return
                }
                val targetIndex = menuState.selectedPosition
                val currentItem = findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0
                if (currentItem == targetIndex) {
                    currentTabIndex = targetIndex
                }
                requestMenuChange(item.second, MenuEventType.HEADER)
            }
        } else if (item.first == MenuEventType.OTHER.value) {
            val eventMenu = menuState.masterMenuItems[item.second]
            val eventMenuId = eventMenu.id
            val index = menuState.indexOfMenuItem(eventMenuId ?: "")
            if (index != -1) {
                val menuItem = menuState.menuItems.find { it.id == eventMenuId }
                val isSelected = menuItem != null &&
                        index == (findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem
                    ?: 0)
                val currentMenuId = currentDynamicFragment?.getMenuId() ?: ""
                val isCurrent = isSelected && currentMenuId == eventMenuId
                // A master-list item with a footer tab is requested as a footer tap; the
                // USER_GUIDE branch below does the same but keeps USER_GUIDE as the open type.
                requestMenuChange(index, MenuEventType.FOOTER, isCurrent = isCurrent)
            } else if (eventMenuId != MenuItemNativeType.MORE_MENU.value) {
                val targetIndex = menuState.selectedPosition
                val currentItem = findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0
                if (currentItem == targetIndex) {
                    currentTabIndex = targetIndex
                }
                requestMenuChange(item.second, MenuEventType.OTHER)
            }
            // Master-list and user-guide taps close the sheet in every case, not just on success.
            closeMoreMenu()
        } else if (item.first == MenuEventType.USER_GUIDE.value) {
            val eventMenu = menuState.masterMenuItems[item.second]
            val eventMenuId = eventMenu.id
            val index = menuState.indexOfMenuItem(eventMenuId ?: "")
            if (index != -1) {
                val menuItem = menuState.menuItems.find { it.id == eventMenuId }
                val isSelected = menuItem != null &&
                        index == (findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem
                    ?: 0)
                val currentMenuId = currentDynamicFragment?.getMenuId() ?: ""
                val isCurrent = currentMenuId == eventMenuId && isSelected
                requestMenuChange(index, MenuEventType.FOOTER, MenuEventType.USER_GUIDE, isCurrent)
            } else if (eventMenuId != MenuItemNativeType.MORE_MENU.value) {
                val targetIndex = menuState.selectedPosition
                val currentItem = findViewById<SwipeLockableViewPager>(R.id.viewPager)?.currentItem ?: 0
                if (currentItem == targetIndex) {
                    currentTabIndex = targetIndex
                }
                requestMenuChange(item.second, MenuEventType.USER_GUIDE, MenuEventType.USER_GUIDE)
            }
            closeMoreMenu()
        }
    }

    /**
     * Subscribes to five menuState streams on the UI thread, and every error handler drops the
     * error. The disposables are not kept here. updatedSubject rebinds all tab icons and restores
     * lastPosition; indexSubject rebinds one icon; menuEventSubject routes taps; edit mode changes
     * restyle the edit button and rebind the whole more-menu list; refreshSubject reports the
     * shown menu.
     */
    private fun observeViewModel() {
        menuState.updatedSubject.observeOnUiThread().subscribe(
            { _ ->
                menuState.menuItems.forEachIndexed { index, _ ->
                    updateTabIcon(index)
                }
                selectTab(lastPosition)
            }, {})
        menuState.indexSubject.observeOnUiThread().subscribe(
            { position ->
                updateTabIcon(position)
            }, {})
        menuState.menuEventSubject.observeOnUiThread().subscribe(
            { event ->
                onMenuItemClicked(event)
            }, {})
        menuState.editModeChanges().observeOnUiThread().subscribe(
            { isEditMode ->
                updateMoreMenuButton(isEditMode)
                moreMenuAdapter.notifyDataSetChanged()
            }, {})
        menuState.refreshSubject.observeOnUiThread().subscribe(
            { shouldRefresh ->
                if (shouldRefresh) {
                    updateDisplayedChildMenu()
                }
            }, {})
    }

    /**
     * First step of every routed tap. The id comes from the list chosen by eventMenu, and a null
     * id is sent as an empty string. The trace started here is stopped in handleBadgeResult or on
     * a badge fetch error. A stream error shows the API alert, and closing it restores the menu
     * named by eventOpen.
     */
    private fun requestMenuChange(
        index: Int,
        eventMenu: MenuEventType = MenuEventType.FOOTER,
        eventOpen: MenuEventType = MenuEventType.FOOTER,
        isCurrent: Boolean = false
    ) {
        val menuId = when (eventMenu) {
            MenuEventType.MORE_MENU -> menuState.moreMenuItems[index].id
            MenuEventType.HEADER -> menuState.headerMenuItems[index].id
            MenuEventType.OTHER, MenuEventType.USER_GUIDE -> menuState.masterMenuItems[index].id
            else -> menuState.menuItems[index].id
        } ?: ""
        StartupTracer.startTrace("change_menu_process")
        menuState.setMenuStatus(menuId).observeOnUiThread().subscribe(
            { response -> handleMenuStatusResponse(response, index, eventMenu, eventOpen, isCurrent) },
            { error -> showApiError(error, eventOpen) })
    }

    /**
     * Toggles the sheet when the id equals the more-menu event value: a current tap closes it, and
     * otherwise the default slot is chosen and the sheet opened. It then sends the status update
     * without waiting for it and opens the item at once.
     */
    private fun applyMenuChange(
        index: Int,
        eventMenu: MenuEventType,
        eventOpen: MenuEventType,
        isCurrent: Boolean
    ) {
        val menuId = when (eventMenu) {
            MenuEventType.MORE_MENU -> menuState.moreMenuItems[index].id
            MenuEventType.HEADER -> menuState.headerMenuItems[index].id
            MenuEventType.OTHER, MenuEventType.USER_GUIDE -> menuState.masterMenuItems[index].id
            else -> menuState.menuItems[index].id
        } ?: ""
        if (menuId == MenuEventType.MORE_MENU.value) {
            if (isCurrent) {
                closeMoreMenu()
            } else {
                selectDefaultMenu()
                showMoreMenu()
            }
        }
        // The result of the status update is not awaited
        menuState.updateMenuStatus(menuId).observeOnUiThread().subscribe({}, {})
        handleMenuClick(index, eventMenu, eventOpen, isCurrent)
    }

    private fun handleMenuAcquisition(response: MenuAcquisitionResponse) {
        // On success, edit mode is switched off in both the view model and the adapter, so the two
        // stay consistent. Any other result code falls through to showErrorDialog, with a
        // one-button alert as the fallback.
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            menuState.isEditMode = false
            // Rebuilds the menu lists with edit mode off.
            menuState.setMenuItems(false)
            moreMenuAdapter.editMode = false
        } else {
            showErrorDialog(response.detailCode, response.errorMessage, onOtherError = {
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    titleButton = getString(R.string.errorAlertCloseTitle)
                )
            })
        }
    }

    private fun isTabSelected(position: Int): Boolean {
        // False for a position with no tab, such as -1.
        return findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.isSelected == true
    }

    private var pendingFlagsCallback: (Boolean, Boolean) -> Unit = { _, _ -> }

    private var pendingFlagCallback: (Boolean) -> Unit = { }

    private var pendingAction: () -> Unit = { }

    // Remembers the index of an open item of a native or footerless web view type.
    private fun recordOpenItemIndex(item: MenuItem, index: Int) {
        val isItemClickable =
            item.status != MenuItemStatus.CLOSE.en &&
                    item.status != MenuItemStatus.MAINTENANCE.en &&
                    item.status != MenuItemStatus.LIMITED.en
        val isItemOpen = item.status == MenuItemStatus.OPEN.en
        val isNativeOrWebView =
            item.type == MenuItemType.NATIVE.value ||
                    item.type == MenuItemType.WEB_VIEW_NO_FOOTER.value ||
                    item.type == MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value
        // Both checks must hold, so only OPEN items of the three page types update lastPosition;
        // an OPEN WEB_VIEW item leaves it unchanged.
        if (isItemClickable and isItemOpen) {
            if (isNativeOrWebView) {
                lastPosition = index
            }
        }
    }

    private fun addMenuTab(item: MenuItem, index: Int) {
        // Tabs are added in list order by setupPagers, so the tag, the tab position and the
        // menuItems index are the same number.
        val tab = findViewById<TabLayout>(R.id.tabLayout).newTab()
        val state = menuState
        val itemView =
            MainTabItemView(this).apply {
                // The view shows the item together with the shared badge list.
                bind(item, state.badgeMenus)
                eventEditClick = ItemMenuClick(item, this@MainActivity, index)
                // A normal tap first moves the highlight, then FooterTabSelect may select the tab,
                // which triggers the tab listener.
                eventClick = {
                    updateTabSelection(index)
                    FooterTabSelect(item, this@MainActivity, index).invoke()
                }
            }
        tab.setCustomView(itemView)
        tab.setTag(index)
        findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
    }

    private fun updateTabSelection(index: Int) {
        // Negative indexes clear every highlight.
        if (index < 0) {
            clearTabSelection()
            return
        }
        val currentFragment = currentDynamicFragment
        val currentPage = currentFragment?.getFooterIndex(menuState.menuItems)
        // When the requested tab is not the shown page, the highlight goes to the shown page's
        // footer slot, or is cleared if that page has no footer slot. For example, a request for 3
        // while page 1 is shown highlights tab 1. selectTab always passes the pager's current
        // item.
        if (currentPage == null || currentPage != index) {
            if (currentPage != null) {
                for (position in 0 until menuState.menuItems.size) {
                    val itemView =
                        findViewById<TabLayout>(R.id.tabLayout)
                            .getTabAt(position)?.customView as? MainTabItemView
                    val isSelected = position == currentPage
                    itemView?.setTabSelected(isSelected)
                }
            } else {
                clearTabSelection()
            }
        } else {
            for (position in 0 until menuState.menuItems.size) {
                val itemView =
                    findViewById<TabLayout>(R.id.tabLayout)
                        .getTabAt(position)?.customView as? MainTabItemView
                val isSelected = position == index
                itemView?.setTabSelected(isSelected)
            }
        }
    }

    private fun handleMenuClick(
        index: Int,
        eventMenu: MenuEventType = MenuEventType.FOOTER,
        eventOpen: MenuEventType = MenuEventType.FOOTER,
        isReload: Boolean = false
    ) {
        // The when has no else. Only master-list ids fall back to an empty string; a null header,
        // more-menu or footer id stops the tap here.
        val menuId = when (eventMenu) {
            MenuEventType.HEADER -> menuState.headerMenuItems[index].id
            MenuEventType.MORE_MENU -> menuState.moreMenuItems[index].id
            MenuEventType.USER_GUIDE, MenuEventType.OTHER -> menuState.masterMenuItems[index].id ?: ""
            MenuEventType.FOOTER -> menuState.menuItems[index].id
        }
        if (menuId == null) return
        // A user-guide open is checked as USER_GUIDE even when the list was the footer.
        val open = menuState.isTransitionRequired(
            menuId, if (eventOpen == MenuEventType.USER_GUIDE) eventOpen
            else eventMenu
        )
        // EPOS_PAY has to pass the agreement confirmation before it opens; see
        // onAgreementConfirmed.
        if (menuId == MenuContainer.EPOS_PAY.value) {
            menuState.confirmWelroVioAgreement()
                .observeOnUiThread()
                .subscribe({ response ->
                    onAgreementConfirmed(open, index, eventMenu, eventOpen, isReload, response)
                }, { e ->
                    showApiError(e, eventOpen)
                })
        } else {
            dispatchMenuClick(open, index, eventMenu, eventOpen, isReload)
        }
    }


    private var isPending = false
    /**
     * Run by the ready button on the cover page before the pending flag is cleared.
     */
    var mOnReadyCallback: () -> Unit = {}
    private var pendingText: String = ""
    private var textHandler: ((String) -> Unit)? = null
    private var textCallback: ((String) -> Unit)? = null
    // Tab and sheet state kept by the tab, sheet and cover-page listeners in setupListeners.
    private var lastTabIndex = 0
    private var isTabSelecting = false
    private var isReselected = false
    /**
     * True after the sheet settles fully expanded, false after it settles half-expanded. It
     * decides whether hiding in edit mode snaps back and whether a blocked swipe asks to leave
     * edit mode.
     */
    private var isMoreMenuFullyExpanded = false
    private var coverPagePosition = 0

    private fun setupListeners() {
        // Each emission says whether the UI should be blocked and is forwarded on the UI thread as
        // the progress indicator, which the menu dispatch hides again; stream errors go to ignoreError.
        menuState.loadingSubject.observeOnUiThread()
            .subscribe(
                { isBlocked ->
                    showProgress(isBlocked)
                },
                {
                    ignoreError(it)
                }
            )

        // Each tab's tag holds its Int index into menuState.menuItems. Tabs without an Int tag are
        // ignored by all three callbacks.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.tag as? Int)?.also { index ->
                    if (menuState.getItemState(index) == MenuItemState.NONE && viewPager.currentItem != index) {
                        menuState.activateItem(index)
                    }

                    // Offers to leave edit mode when this is the more-menu tab and edit mode is
                    // on.
                    openMenuItem(this@MainActivity, menuState.menuItems[index])

                    when (menuState.getItemState(index)) {
                        MenuItemState.ACTIVE, MenuItemState.INACTIVE_CAN_CLICK -> {
                            when (menuState.menuItems[index].type) {
                                // Page-type items are shown in the pager; the types in the next
                                // group never become a page.
                                MenuItemType.NATIVE.value, MenuItemType.WEB_VIEW_NO_FOOTER.value, MenuItemType.WEB_VIEW_NO_FOOTER_EPOSNET.value -> {
                                    when (menuState.menuItems[index].status) {

                                        MenuItemStatus.OPEN.en -> {
                                            // The more-menu tab never becomes the shown page: the
                                            // highlight returns to the page and the sheet is
                                            // toggled.
                                            if (menuState.menuItems[index].id == MenuItemNativeType.MORE_MENU.value) {
                                                if (!isTransitioning(this@MainActivity)) {
                                                    // The shown page's tab is current before it is selected: a page
                                                    // not yet opened (NONE) goes back to currentTabIndex.
                                                    currentTabIndex = viewPager.currentItem
                                                    selectTab(viewPager?.currentItem ?: 0, true)
                                                    lastTabIndex = viewPager?.currentItem ?: 0
                                                    changeMenuItemState(index, isSheetShown = isSheetShown())
                                                }
                                                return
                                            }

                                            // With no transition running, the tap runs the whole
                                            // routed flow; during a transition the pager only
                                            // jumps to the page.
                                            if (!isTransitioning(this@MainActivity)) {
                                                closeMoreMenu()
                                                handleMenuClick(index)
                                                return
                                            }
                                            viewPager.setCurrentItem(index, false)
                                            currentTabIndex = viewPager.currentItem
                                        }

                                        MenuItemStatus.MAINTENANCE.en -> {
                                            showErrorAlertOneButton(
                                                message = getString(R.string.tvError055),
                                                titleButton = getString(R.string.tvEposWebViewClose)
                                            ) {
                                                selectTab(viewPager?.currentItem ?: 0, true)
                                            }
                                        }

                                        else -> {
                                            // Any other status (such as CLOSE or LIMITED) puts the
                                            // highlight back on the shown page.
                                            selectTab(viewPager?.currentItem ?: 0, true)
                                        }
                                    }
                                }
                                MenuItemType.WEB_VIEW_EPOSNET.value, MenuItemType.WEB_VIEW.value, MenuItemType.EXTERNAL_BROWSER.value, MenuItemType.EXTERNAL_APP.value -> {
                                    when (menuState.menuItems[index].status) {
                                        MenuItemStatus.OPEN.en -> {
                                            if (!isTransitioning(this@MainActivity)) {
                                                if (menuState.menuItems[index].status == MenuItemStatus.OPEN.en) {
                                                    handleMenuClick(index)
                                                    closeMoreMenu()
                                                } else {
                                                    selectTab(viewPager?.currentItem ?: 0, true)
                                                }
                                            }
                                        }
                                        MenuItemStatus.MAINTENANCE.en -> {
                                            showErrorAlertOneButton(
                                                message = getString(R.string.tvError055),
                                                titleButton = getString(R.string.tvEposWebViewClose)
                                            ) {
                                                selectTab(viewPager?.currentItem ?: 0, true)
                                            }
                                        }

                                        else -> {
                                            selectTab(viewPager?.currentItem ?: 0, true)
                                        }
                                    }
                                }
                            }
                        }
                        MenuItemState.NONE -> {
                            // The selection of a tab that stays NONE is undone by selecting
                            // currentTabIndex, unless a transition is running.
                            viewPager?.currentItem?.let {
                                if (!isTransitioning(this@MainActivity)) {
                                    selectTab(currentTabIndex)
                                }
                            }
                        }
                        MenuItemState.INACTIVE -> {
                            // Only the more-menu tab bounces back when inactive; other inactive
                            // tabs stay selected with no action.
                            if (menuState.menuItems[index].id == MenuItemNativeType.MORE_MENU.value && !isTransitioning(this@MainActivity)) {
                                selectTab(viewPager?.currentItem ?: 0, true)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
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
                        if (menuState.getItemState(index) == MenuItemState.NONE) {
                            menuState.activateItem(index)
                        }

                        isTabSelecting = false

                        openMenuItem(this@MainActivity, menuState.menuItems[index])

                        when (menuState.getItemState(index)) {
                            MenuItemState.ACTIVE, MenuItemState.INACTIVE_CAN_CLICK -> {
                                if (menuState.menuItems[index].id == MenuItemNativeType.MORE_MENU.value) {
                                    selectTab(viewPager?.currentItem ?: 0, true)
                                    lastTabIndex = index
                                    changeMenuItemState(index, isSheetShown = isSheetShown())
                                } else {
                                    isReselected = true
                                    lastTabIndex = index
                                    // Reselecting a page tab reloads it: isReload later becomes
                                    // withoutAnimation, so a footer item goes through
                                    // handleMenuClick to handleMenuItemClick.
                                    handleMenuClick(index, isReload = true)
                                    closeMoreMenu()
                                }
                            }
                            MenuItemState.NONE -> {
                                viewPager?.currentItem?.let { current ->
                                    if (!isTransitioning(this@MainActivity)) {
                                        selectTab(current, true)
                                        // The sheet is toggled from the page's own slot rather
                                        // than from the reselected tab.
                                        changeMenuItemState(currentTabIndex, isSheetShown = isSheetShown())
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
                // Fades the backdrop along with the sheet.
                updateSwipeOffset(slideOffset)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    // Leaves room below the list for the part of the screen the half sheet does
                    // not cover. For example, a 2000 px screen, a 1800 px bottom layout and a
                    // ratio of 0.8 give 2000 - 1440 = 560 px of padding.
                    recyclerViewMoreMenu.setPadding(0, 0, 0, ((getHeightScreen() - CL_bottom.height * bottomSheetBehavior.halfExpandedRatio).toInt()))
                    isMoreMenuFullyExpanded = false
                }

                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                    recyclerViewMoreMenu.setPadding(0, 0, 0, cardMoreMenu.height)
                    isMoreMenuFullyExpanded = true
                }

                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_DRAGGING) {
                    val params = recyclerViewMoreMenu.layoutParams as ConstraintLayout.LayoutParams
                    params.bottomMargin = 0
                    recyclerViewMoreMenu.layoutParams = params
                }

                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // With a peek height of 0 the collapsed state is not a resting place, so it is
                    // turned into hidden.
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                }

                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // In edit mode a fully expanded sheet that is dismissed drops back to
                    // half-expanded instead of closing; a half sheet closes, and edit mode is then
                    // switched off and the lists rebuilt.
                    if (moreMenuAdapter.editMode && isMoreMenuFullyExpanded) {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    } else {
                        viewContainer.makeGone()
                        if (menuState.isEditMode) {
                            moreMenuAdapter.editMode = false
                            menuState.isEditMode = false
                            menuState.setMenuItems(false, true)
                        }
                    }
                }
            }
        })

        (bottomSheetBehavior as? LockableBottomSheetBehavior<*>)?.onSwipeBlockedListener = {
            // A blocked swipe only matters in edit mode on the half sheet. The sheet is pinned
            // half-expanded, and the user chooses between closing, which runs closeMoreMenu, and
            // continuing to edit.
            if (menuState.isEditMode && !isMoreMenuFullyExpanded) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                // シートの状態変更後に確認ダイアログを表示する
                Handler().postDelayed({
                    showErrorAlertTwoButton(
                        getString(R.string.moreDialogMenuTitle),
                        getString(R.string.moreMenuMessageEdit),
                        upperButtonTitle = getString(R.string.errorAlertCloseTitle),
                        belowButtonTitle = getString(R.string.moreMenuContinueEdit),
                        onUpperButtonClick = {
                            closeMoreMenu()
                        }
                    )
                }, 200L)
            }
        }

        // メニュー編集モード変更ボタン
        tvEditView.onClickWithAvoidRapidAction {
            if (menuState.isEditMode) {
                // 完了ボタン
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_moreMenu",
                    "epos_lifeapp_moreMenu",
                    "epos_lifeapp_moreMenu_TapModeChangeButton",
                    "モアメニューモード変更ボタン(完了ボタン)"
                )

                // In edit mode the button saves the footer layout; handleMenuAcquisition leaves
                // edit mode only on a success code.
                menuState.saveFooterMenu().observeOnUiThread()
                    .subscribe(
                        {
                            handleMenuAcquisition(it)
                        },
                        {
                            showApiError(it)
                        }
                    )
            } else {
                // 編集ボタン
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_moreMenu",
                    "epos_lifeapp_moreMenu",
                    "epos_lifeapp_moreMenu_TapModeChangeButton",
                    "モアメニューモード変更ボタン(編集ボタン)"
                )

                // Entering edit mode sets the adapter flag, rebuilds the lists for editing and
                // then sets the presenter flag.
                moreMenuAdapter.editMode = true
                menuState.setMenuItems(true)
                menuState.isEditMode = true
            }
        }

        coverPageViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // A page with a blank URL, or one needProcess() rejects, opens the error screen with
            // the 5030 detail code and is not marked read.
            override fun onPageSelected(position: Int) {
                coverPagePosition = position

                // URLが無効な場合はエラー画面を表示する
                val url = menuState.getCoverPageUrl2(position)
                if (url.isNullOrBlank() || menuState.getCoverPageUrl2(position)?.needProcess() == false) {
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

                // The first time an unread page is shown, its web view fragment loads its pending
                // URL and the page is registered as read, with both result and error dropped.
                if (!menuState.isCoverPageRead(position)) {
                    (coverPageViewPager.adapter?.instantiateItem(
                        coverPageViewPager,
                        coverPageViewPager.currentItem
                    ) as? EPOSWebViewFragment)?.processPendingUrl()

                    menuState.markCoverPageRead(position).observeOnUiThread()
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
                val current = coverPageViewPager.currentItem
                // ViewPager clamps the index to its page range, so pressing next on the last page,
                // or back on the first, does nothing.
                coverPageViewPager.setCurrentItem(current + 1)
            }
        }

        btn_back?.apply {
            onClickWithAvoidRapidAction {
                // 現在のアイテムを取得する
                val current = coverPageViewPager.currentItem
                coverPageViewPager.setCurrentItem(current - 1)
            }
        }

        btnReady?.apply {
            onClickWithAvoidRapidAction {
                // Runs the ready callback, clears the pending flag, reloads the quest list when a
                // quest screen is shown, and re-enables the in-app messages that showing the cover
                // page turned off.
                mOnReadyCallback.invoke()
                if (isPending) {
                    isPending = false
                }
                (currentFragment as? QuestContainerFragment)?.run {
                    (getCurrentFragment() as? QuestFragment)?.reloadQuest()
                }
                KarteTracker.enableIamDisplay(true)
            }
        }
    }
    /**
     * Assigned in setupMoreMenu. The tab listeners, the edit button, the sheet callback and
     * ReadingIntent read it.
     */
    private lateinit var moreMenuAdapter: MenuAdapter

    private fun moveToFirstTab() {
        // Resets the screen as if it had just opened: the first item's bar card, tab 0, a closed
        // sheet, a cleared menu history and the pop fallback.
        updateCardViewVisibility(menuState.menuItems[0].id ?: "")
        selectTab(0, true)
        resetScreenState()
        menuState.reset()
        onMenuDismissed()
    }

    private fun selectAdapter(count: Int) {
        // getTabCount is the more-menu slot's index, so the first branch is for the slot that
        // shows child menus.
        val tabCount = getTabCount()
        if (count == tabCount) {
            // If the pager is already on the slot, its page is refreshed; otherwise the child
            // menu's card is applied and the pager jumps there, with the highlight synced
            // afterwards.
            if (findViewById<SwipeLockableViewPager>(R.id.viewPager).getCurrentItem() == tabCount) {
                getPageFragment(count)?.run {
                    refresh()
                    updateCardViewVisibility(getMenuId() ?: "")
                }
            } else {
                val menuItem = menuState.menuItems[count]
                menuItem.childMenuItem?.let { updateCardViewVisibility(it.id ?: "") }
                selectTab(count, true)
                findViewById<SwipeLockableViewPager>(R.id.viewPager).setCurrentItem(count, false)
                selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager).getCurrentItem())
            }
        } else {
            updateCardViewVisibility(menuState.menuItems[count].id ?: "")
            if (count == 0) {
                // An empty first tab is filled with the HOME menu before the pager moves there.
                if (getPageFragment(count)?.getCurrentFragment() == null) {
                    onChildMenuSelected(MenuContainer.HOME.value)
                }
            }
            findViewById<SwipeLockableViewPager>(R.id.viewPager).setCurrentItem(count, false)
            selectTab(count, true)
            selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager).getCurrentItem())
        }
    }

    // Restores the menu an event came from once its alert closes: footer events reselect the
    // current tab, every other event type reopens the more-menu sheet.
    fun handleMenuEvent(eventMenu: MenuEventType) {
        if (eventMenu == MenuEventType.FOOTER) logMoreMenuFooterOpen(eventMenu) else showMoreMenu()
    }

    // Toggles the more-menu sheet from its footer tab: a shown sheet closes, a hidden one opens.
    private fun changeMenuItemState(index: Int, isSheetShown: Boolean) {
        if (isSheetShown) closeMoreMenu() else showMoreMenu()
    }

    private fun logMoreMenuFooterOpen(eventMenu: MenuEventType?) {
        // Only footer events change anything: the highlight is re-synced to the shown page, first
        // without and then with the flag that keeps the openers idle.
        if (eventMenu == MenuEventType.FOOTER) {
            selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager).getCurrentItem())
            selectTab(findViewById<SwipeLockableViewPager>(R.id.viewPager).getCurrentItem(), true)
        }
    }

    private fun setupMoreMenu() {
        // This is the first use of bottomSheetBehavior, which creates it and schedules the
        // half-expanded ratio.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        updateMoreMenuButton(false)
        // The adapter shows menuState.moreMenuItems with the shared badges, and sends row taps to
        // onMoreMenuItemTapped.
        moreMenuAdapter = MenuAdapter(menuState.moreMenuItems, menuState.badgeMenus).apply {
            onItemClick = ItemMenuClickedReference(this@MainActivity)
        }
        findViewById<RecyclerView>(R.id.recyclerViewMoreMenu).apply {
            adapter = moreMenuAdapter
            (itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false) //itemAnimator設定
        }
    }

    private fun setupPagers() {
        // onCreate makes the window ignore touches; the flag is lifted 200 ms after the tab layout
        // first runs its queued work.
        findViewById<TabLayout>(R.id.tabLayout).post {
            val h = android.os.Handler()
            h.postDelayed(Runnable { window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) }, 200)
        }

        setupMoreMenu() //「もっとみる」メニュー設定

        //メインのコンテナフラグメントアダプターを設定
        mainPagerAdapter = MainPagerAdapter(supportFragmentManager, menuState.menuItems)
        findViewById<SwipeLockableViewPager>(R.id.viewPager).apply {
            adapter = mainPagerAdapter
            // Up to five pages on each side of the shown one are kept alive, so getPageFragment
            // mostly finds existing pages.
            setOffscreenPageLimit(5) //キャッシュサイズ
            setCurrentItem(0) //初期表示先
        }

        //メニューを設定
        for (i in menuState.menuItems.indices) {
            addMenuTab(menuState.menuItems[i], i)
        }

        //カバーページアダプターを設定
        findViewById<SwipeLockableViewPager>(R.id.coverPageViewPager).run {
            // The cover pager starts with the cover data held now; setCoverPageVisible builds a
            // new adapter each time the covers are shown.
            adapter = CoverPageAdapter(supportFragmentManager, menuState.getCoverPageData())
            setOffscreenPageLimit(5) //キャッシュサイズ
            this@MainActivity.findViewById<PageIndicatorView>(R.id.pageIndicatorView).setViewPager(this)
        }
    }

    private fun updateTabIcon(index: Int) {
        (findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)?.customView as? MainTabItemView)?.updateViews()
    }

    private fun blockUiTemporarily() {
        // Blocks input for 2.5 s. After 0.5 s the first page is refreshed and tab 0 selected.
        // Neither timer subscription is kept. The launch-intent branches that open deep links call
        // this.
        showBlockUi(true)
        Observable.timer(2500L, TimeUnit.MILLISECONDS).observeOnUiThread().subscribe({
            showBlockUi(false)
        }, {
            //エラーハンドリング
        })
        Observable.timer(500L, TimeUnit.MILLISECONDS).observeOnUiThread().subscribe({
            refreshFragmentAt(0)
            selectTab(0)
        }, {
            //エラーハンドリング
        })
    }

    private fun updateCoverArrows(position: Int) {
        // With one page both arrows are hidden; otherwise the right arrow is hidden on the last
        // page and the left on the first. For example, with three pages, position 0 hides only the
        // left arrow and position 2 only the right.
        if (menuState.coverPageUrls.size == 1) {
            findViewById<ImageView>(R.id.imgCoverPageArrowLeft).makeGone()
            findViewById<ImageView>(R.id.imgCoverPageArrowRight).makeGone()
        } else {
            findViewById<ImageView>(R.id.imgCoverPageArrowRight).handleVisibilityGone(position != menuState.coverPageUrls.size - 1)
            findViewById<ImageView>(R.id.imgCoverPageArrowLeft).handleVisibilityGone(position != 0)
        }
    }

    private fun updateMoreMenuButton(isSave: Boolean) {
        val view = findViewById<AutofitTextView>(R.id.textViewMoreMenuSwap)
        // true gives the save look (white text, complete label); false gives the edit look.
        if (isSave) {
            view.setTextColor(getColor(R.color.colorWhite))
            view.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_save_more_menu))
            view.text = getString(R.string.moreMenuComplete)
        } else {
            view.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_edit_more_menu))
            view.setTextColor(getColor(R.color.colorScorpion))
            view.text = getString(R.string.moreMenuSwap)
        }
    }

    /**
     * True when both currentTabIndex and the pager are on getTabCount(), the more-menu slot.
     */
    private val isHomeTabSelected: Boolean get() = currentTabIndex == getTabCount() && findViewById<SwipeLockableViewPager>(R.id.viewPager).currentItem == getTabCount()

    // Shows or hides the tab bar card depending on the selected menu
    private fun updateCardViewVisibility(menuId: String) {
        when (menuId) {
            // These menus hide the bar card. MY_EPOS leaves it as it is and notifies the VelroVik
            // container of the page at currentTabIndex. HOME lets a quest container decide, or
            // shows the card when there is none. Every other id shows it.
            MenuContainer.USER_GUIDE.value, MenuContainer.NOTICE_INFO.value, MenuContainer.APP_SETTING.value -> {
                if (findViewById<CardView?>(R.id.cardViewTabLayout)?.visibility == View.VISIBLE) {
                    findViewById<CardView?>(R.id.cardViewTabLayout)?.makeGone()
                }
            }
            MenuContainer.MY_EPOS.value -> {
                getPageFragment(currentTabIndex)?.let {
                    (it.getCurrentFragment() as? VelroVikContainerFragment)?.onVelroVikMenuSelected()
                }
            }
            MenuContainer.HOME.value -> {
                getPageFragment(currentTabIndex)?.let {
                    val questFragment = it.getCurrentFragment() as? QuestContainerFragment
                    if (questFragment != null) {
                        questFragment.updateNotificationBarVisibility()
                    } else {
                        findViewById<CardView?>(R.id.cardViewTabLayout)?.makeVisible()
                    }
                }
            }
            else -> {
                if (findViewById<CardView?>(R.id.cardViewTabLayout)?.visibility == View.GONE) {
                    findViewById<CardView?>(R.id.cardViewTabLayout)?.makeVisible()
                }
            }
        }
    }

    /**
     * True when the cover page overlay is visible.
     */
    val isCoverPageVisible: Boolean get() = findViewById<ConstraintLayout>(R.id.viewCoverPage).visibility == View.VISIBLE

    val isUiBlocked: Boolean get() = isHomeLoaded

    /**
     * The same list the tab views and the more-menu adapter were built with.
     */
    val badgeMenus: List<BadgeMenu>? get() = menuState.badgeMenus

    fun refreshCurrentFragment() {
        // Does nothing when the shown page is not a container.
        currentDynamicFragment?.refresh()
    }

    val currentDynamicFragment: DynamicContainerFragment?
        get() = mainPagerAdapter.instantiateItem(
            findViewById<SwipeLockableViewPager>(R.id.viewPager), findViewById<SwipeLockableViewPager>(
                R.id.viewPager).currentItem
        ) as? DynamicContainerFragment

    fun openUrl(url: String) {
        // A quest screen opens the URL itself; otherwise the URL goes through BaseActivity's
        // openEposNetWebView and opens in the web view activity from the bottom, with request code
        // 9463.
        if (currentFragment is QuestContainerFragment) {
            (currentFragment as? QuestContainerFragment)?.openUrl(url, true)
        } else {
            openEposNetWebView(url) { eposUrl ->
                val intent = Intent(this, EPOSWebViewActivity::class.java).apply(WebViewBottomIntent(eposUrl))
                startActivityForResult(intent, 9463, null)
            }
        }
    }

    val currentFragment: BaseFragment?
        get() = currentDynamicFragment?.getCurrentFragment()

    /**
     * Id of the cover page shown now, or an empty string.
     */
    val currentCoverPageId get() = menuState.coverPageId(findViewById<SwipeLockableViewPager>(R.id.coverPageViewPager).currentItem)
        ?: ""

    fun returnToHome(clearMenuHistory: Boolean, updateTab: Boolean, refreshRequired: Boolean) {
        // The refresh flag is stored first, then the HOME card is applied, tab 0 selected, the
        // shown container popped to root and the sheet closed. With clearMenuHistory the menu
        // history is also reset and the pop fallback run.
        setRefreshRequired(refreshRequired)

        updateCardViewVisibility(MenuContainer.HOME.value)
        selectTab(0, updateTab)

        refreshContainerFragment()
        currentTabIndex = 0

        resetScreenState()

        if (clearMenuHistory) {
            menuState.reset()
            onMenuDismissed()
        }
    }

    private fun loadBadgeAcquisition(position: Int, eventMenu: MenuEventType, eventOpen: MenuEventType, showRootTitle: Boolean) {
        // The last flag travels through handleBadgeResult to handleMenuClick as isReload.
        menuState.fetchBadgesAndNotify(eventMenu)
            .observeOnUiThread()
            .subscribe({ response ->
                handleBadgeResult(response, position, eventMenu, eventOpen, showRootTitle)
            }, {
                //エラーハンドリング
                StartupTracer.stopTrace("change_menu_process")
                showApiError(it, eventOpen)
            })
    }

    //もっとみるメニューを閉じる
    private fun closeMoreMenu() {
        with(bottomSheetBehavior) {
            // Hiding makes the sheet callback run its hidden branch, which may half-expand again
            // in edit mode.
            if (state != BottomSheetBehavior.STATE_HIDDEN) { state = BottomSheetBehavior.STATE_HIDDEN }
        }
    }

    /**
     * A 400 ms decelerating fade-in wrapped in an AnimationSet.
     */
    private fun createFadeAnimation(): Animation = AlphaAnimation(0f, 1f).also {
        it.interpolator = DecelerateInterpolator()
        it.duration = 400
    }.let {
        AnimationSet(false).apply {
            addAnimation(it)
        }
    }

    //もっとみるメニューを開く
    fun showMoreMenu() {
        // Acts only from the hidden state; an open sheet is left alone. It half-expands the sheet,
        // fades the backdrop in if it was not visible, and scrolls the list to the top.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED //メニュー表示
            if (findViewById<View>(R.id.viewContainer).visibility != View.VISIBLE) {
                findViewById<View>(R.id.viewContainer).makeVisible()
                findViewById<View>(R.id.viewContainer).animation = createFadeAnimation() //フェードアニメーションを発生
            }
            findViewById<RecyclerView>(R.id.recyclerViewMoreMenu).smoothScrollToPosition(0)
        }
    }

    /**
     * Holds views found by findCachedView, keyed by id, for the life of the activity.
     */
    private val viewCache = mutableMapOf<Int, View>()

    val onCardAction: (String) -> Unit = { url ->
        MenuContainer.values().firstOrNull { it.value == url }?.let { onChildMenuSelected(it.value) }
    }

    fun handleDeeplink(uri: Uri) {
        // The screen to open is the second path segment of the deep link
        val screenId = uri.pathSegments?.getOrNull(1)
        when (screenId) {
            MenuHowToUse.QUEST_LIST.value -> {
                // Quest actions need the home quest screen: when it is not shown, HOME is opened
                // and the action runs 1.5 s later on whatever screen is current then.
                if (currentFragment is QuestContainerFragment) {
                    (currentFragment as? QuestContainerFragment)?.showQuestList(false)
                } else {
                    onChildMenuSelected(MenuContainer.HOME.value)
                    Handler(Looper.getMainLooper()).postDelayed({
                        (currentFragment as? QuestContainerFragment)?.showQuestList(false)
                    }, 1500L)
                }
            }
            MenuHowToUse.NOTICE_INFO.value -> {
                if (currentFragment is QuestContainerFragment) {
                    innerDeeplinkScreenId = MenuHowToUse.NOTICE_INFO.value
                    onChildMenuSelected(MenuContainer.NOTICE_INFO.value)
                } else {
                    onChildMenuSelected(MenuContainer.HOME.value)
                    Handler(Looper.getMainLooper()).postDelayed({
                        innerDeeplinkScreenId = MenuHowToUse.NOTICE_INFO.value
                        onChildMenuSelected(MenuContainer.NOTICE_INFO.value)
                    }, 1500L)
                }
            }
            MenuHowToUse.MORE_MENU.value -> {
                showMoreMenu()
            }
            MenuHowToUse.HOME_009.value -> {
                if (currentFragment is QuestContainerFragment) {
                    (currentFragment as? QuestContainerFragment)?.openUrl(uri.getQueryParameter("url") ?: "", true)
                } else {
                    onChildMenuSelected(MenuContainer.HOME.value)
                    Handler(Looper.getMainLooper()).postDelayed({
                        (currentFragment as? QuestContainerFragment)?.openUrl(uri.getQueryParameter("url") ?: "", true)
                    }, 1500L)
                }
            }
            MenuHowToUse.EPOS_PAY.value,
            MenuHowToUse.BORROW_RETURN.value,
            MenuHowToUse.OTOKU.value,
            MenuHowToUse.LORLEVIO.value,
            MenuHowToUse.GAME.value,
            MenuHowToUse.MY_EPOS.value,
            MenuHowToUse.INVOICE.value,
            MenuHowToUse.DIGITAL_CARD.value -> {
                onChildMenuSelected(screenId)
            }
            MenuHowToUse.NO_LOGIN_RE_LOGIN.value -> {
                // Re-login, normal boot and a missing screen id restart the app through the splash
                // screen with the same URI and close this task.
                val intent = Intent(this, SplashActivity::class.java)
                intent.data = uri
                startActivityForResult(intent, 9463, null)
                finishAffinity()
            }
            MenuHowToUse.COVER_PAGE_TEST.value -> {
                // Shows a single cover page built from the url query parameter, with isResume
                // true, so checkNetDomain treats it as a top-icon tap.
                val url = uri.getQueryParameter("url")
                val list = mutableListOf<CoverPageInfo>()
                list.add(CoverPageInfo(url))
                showCoverPages(list, isResume = true)
            }
            MenuHowToUse.KARTE_PUSH.value,
            MenuHowToUse.HOME.value -> {
                onChildMenuSelected(MenuContainer.HOME.value)
            }
            MenuHowToUse.NORMAL_BOOT.value -> {
                isLoading = false
                val intent = Intent(this, SplashActivity::class.java)
                intent.data = uri
                startActivityForResult(intent, 9463, null)
                finishAffinity()
            }
            null -> {
                isLoading = false
                val intent = Intent(this, SplashActivity::class.java)
                intent.data = uri
                startActivityForResult(intent, 9463, null)
                finishAffinity()
            }
            MenuHowToUse.REAL_TIME_NOTICE.value,
            MenuHowToUse.MEYASU_INTRO.value -> {
                // The tutorial returns under request code 5759, whose OK result opens MEYASU_001
                // in usage history.
                val intent = Intent(this, TutorialActivity::class.java).apply(TutorialIntent(screenId))
                startActivityForResult(intent, 5759, null)
            }
            MenuHowToUse.MY_EPOS_SMART_PHONE_PAYMENT.value,
            MenuHowToUse.MY_EPOS_BENEFITS.value,
            MenuHowToUse.MY_EPOS_POINT.value,
            MenuHowToUse.MY_EPOS_CUSTOMER.value -> {
                // The sub screen id is stored for the MY_EPOS menu to read once it opens.
                innerDeeplinkScreenId = screenId
                onChildMenuSelected(MenuHowToUse.MY_EPOS.value)
            }
            MenuHowToUse.PINCH_SIMULATIONS.value -> {
                innerDeeplinkScreenId = screenId
                onTransitionRequested(
                    TransitionMenuType.OTHER,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.PINCLEAR.value,
                    ""
                )
            }
            MenuHowToUse.PINCH_CLEAR.value -> {
                onTransitionRequested(
                    TransitionMenuType.OTHER,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.PINCLEAR.value,
                    ""
                )
            }
            // The remaining ids open usage history with a stored screen id through
            // onTransitionRequested. A non-null id not listed here is ignored.
            MenuHowToUse.TARGET_ALERT.value -> {
                onTransitionRequested(
                    TransitionMenuType.OTHER,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.MEYASU_001.value,
                    ""
                )
            }
            MenuHowToUse.BASIC_HOME.value -> {
                onTransitionRequested(
                    TransitionMenuType.OTHER,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.BASIC_HOME.value,
                    ""
                )
            }
            MenuHowToUse.DORVELIN.value -> {
                onTransitionRequested(
                    TransitionMenuType.OTHER,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.DORVELIN_006.value,
                    ""
                )
            }
            MenuHowToUse.USER_HISTORY.value -> {
                onTransitionRequested(
                    TransitionMenuType.OTHER,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.USER_HISTORY_001.value,
                    ""
                )
            }
            MenuHowToUse.DORVELIN_FIXED.value -> {
                onTransitionRequested(
                    TransitionMenuType.OTHER,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.DORVELIN_FIXED.value,
                    ""
                )
            }
            MenuHowToUse.DORVELIN_VARIABLE.value -> {
                onTransitionRequested(
                    TransitionMenuType.OTHER,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.DORVELIN_VARIABLE.value,
                    ""
                )
            }
        }
    }

    /**
     * Returns whatever onCompleteAction holds at the time of the call.
     */
    val onReadyCallback: () -> Unit get() = onCompleteAction

    val onPageSelected: (Int) -> Unit get() = onMenuIndexSelected

    val onTransition: (TransitionMenuType, String, String, String) -> Unit
        get() = onTransitionRequested

    val onMenuSelected: (String) -> Unit get() = onChildMenuSelected

    fun setPriteRixLaunched(launched: Boolean) {
        priteRixLaunched = launched
    }

    /**
     * Finds a view once and caches it; a missing view is looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun getCurrentContainerFragment(): BaseContainerFragment? =
        menuState.containerFragment

    fun restoreCurrentTab() {
        // Moves the pager to currentTabIndex without animation.
        val viewPager = (findCachedView(R.id.viewPager) as SwipeLockableViewPager)
        viewPager.setCurrentItem(getCurrentTabIndex(), false)
    }

    val menuItems: List<MenuItem>
        get() = menuState.headerMenuItems

    fun setRefreshRequired(isRequired: Boolean) {
        isForeground = isRequired
    }

    override fun onResumeRefresh() {
        // Runs the callback set through setOnResumeCallback.
        onReadyCallback()
    }

    fun setOnResumeCallback(callback: () -> Unit) {
        onCompleteAction = callback
    }

    /**
     * Returns the more-menu slot's index.
     */
    fun getTabCount(): Int = menuState.indexOfMoreMenu()

    fun setOnPopFallback(callback: () -> Unit) {
        onMenuDismissed = callback
    }

    fun setTabsLocked(locked: Boolean) {
        // Stores the flag that getHeaderVisible returns.
        headerVisible = locked
    }

    /**
     * Footer index of the menu id, as given by menuState.
     */
    fun findMenuIndex(menuId: String): Int = menuState.indexOfMenuItem(menuId)

    fun setNavigationLocked(locked: Boolean) {
        isAnimating = locked
    }

    fun getCurrentTabIndex(): Int = currentTabIndex

    /** The first (home) tab is shown: back there offers to finish the app. */
    fun isHomeTabRoot(): Boolean = currentTabIndex == 0

    fun setOnDisposeListener(listener: () -> Unit) {
        onDisposeListener = listener
    }

    fun setHomeAcquisitionInfo(info: HomeAcquisitionInfoResponse) {
        homeAcquisitionInfo = info
    }

    fun setOnDialogResult(callback: (isDialogSuccess: Boolean, isCloseCoverPage: Boolean) -> Unit) {
        agreementCallback = callback
    }

    fun setOnPermissionCallback(callback: (Boolean) -> Unit) {
        onSheetVisibilityChanged = callback
    }

    fun setOnResultCallback(callback: () -> Unit) {
        onBackPressedAction = callback
    }

    fun resetTabState() {
        selectTab(currentTabIndex, true)
        // Reselects currentTabIndex with the openers kept idle, then asks BaseActivity for its
        // fragment check.
        scheduleFragmentCheck(true)
    }

    fun setOnCreateCallback(callback: () -> Unit) {
        onBackAction = callback
    }

    fun setCurrentTabIndex(index: Int) {
        currentTabIndex = index
    }

    fun handleBackNavigation() {
        // On the more-menu slot with the pager there, the page goes back to its root. On the slot
        // but with the pager elsewhere, the pager returns to the slot and its child menu's card.
        // On any other tab that tab is reselected, and an empty first tab is first filled with
        // HOME.
        when {
            currentTabIndex == getTabCount() && (findCachedView(R.id.viewPager) as SwipeLockableViewPager).currentItem == getTabCount() -> {
                val fragment = getPageFragment(currentTabIndex)
                if (fragment != null) {
                    fragment.backToRoot()
                    updateCardViewVisibility(fragment.getMenuId() ?: "")
                }
            }
            currentTabIndex == getTabCount() -> {
                val childTabIndex = currentTabIndex
                val childMenuItem = menuState.menuItems[childTabIndex].childMenuItem
                if (childMenuItem != null) {
                    updateCardViewVisibility(childMenuItem.id ?: "")
                }
                selectTab(childTabIndex, true)
                (findCachedView(R.id.viewPager) as SwipeLockableViewPager).setCurrentItem(childTabIndex, false)
                updateTabSelection((findCachedView(R.id.viewPager) as SwipeLockableViewPager).currentItem)
            }
            else -> {
                val item = menuState.menuItems[currentTabIndex]
                updateCardViewVisibility(item.id ?: "")
                if (currentTabIndex == 0) {
                    val fragment = getPageFragment(currentTabIndex)
                    if (fragment?.getCurrentFragment() == null) {
                        onChildMenuSelected(MenuContainer.HOME.value)
                    }
                }
                selectTab(currentTabIndex, true)
            }
        }
    }

    fun showCoverPages(coverPages: List<CoverPageInfo>?, visibleCover: Boolean = false, isResume: Boolean) {
        // The visibleCover flag is kept for checkNetDomain, which then skips marking page 0 read.
        coverPageMode = visibleCover
        val newList = ArrayList<CoverPageInfo>()
        newList.clear()
        coverPages?.let {
            for (item in it) {
                // Items with notifyDiv "18" are dropped when needProcess() accepts their URL, and
                // every item with a blank URL is dropped. For example, [A("18", URL needProcess
                // accepts), B("01", blank), C("01", URL)] keeps only C.
                if (item.notifyDiv == "18") {
                    val coverPageUrl = item.coverPageUrl
                    if (coverPageUrl != null && coverPageUrl.needProcess()) {
                        continue
                    }
                }
                if (!item.coverPageUrl.isNullOrBlank()) {
                    newList.add(item)
                }
            }
        }
        // 表示するものがない場合は通常処理
        setCoverPageVisible(newList.isNotEmpty())
        menuState.setCoverPageInfos(newList)

        // A screen's own cover (its tutorial) keeps that screen's page under it.
        if (!visibleCover) selectAdapter(0)
        (findCachedView(R.id.coverPageViewPager) as SwipeLockableViewPager).adapter?.notifyDataSetChanged()
        // isResume is passed as the top-icon flag.
        checkNetDomain(isResume)
    }

    fun refreshContainerTab() {
        // Shows the page of the stored container, or the first page when none is stored, then asks
        // BaseActivity for its fragment check.
        selectAdapter(menuState.containerFragment?.let { findFragmentIndex(it) } ?: 0)
        scheduleFragmentCheck(true)
    }

    fun showCopySuccessDialog() {
        val uiContent = getString(R.string.priteRixInformationTvAlertCopySuccess)
        // Shows the copy message in a TargetAlertDialog created with 1000L.
        val fragment = TargetAlertDialog.newInstance(uiContent, 1000L)
        fragment.show(supportFragmentManager, TargetAlertDialog::class.java.name)
    }
    fun selectTab(position: Int, isTabSelected: Boolean = false) {
        // isExpanded is true only for the length of the tab select, and only when the flag is
        // passed.
        isExpanded = isTabSelected
        // An already selected tab is not selected again, so neither the select nor the reselect
        // listener runs for it.
        if (!isTabSelected(position)) {
            (findCachedView(R.id.tabLayout) as TabLayout).getTabAt(position)?.select()
        }
        isExpanded = false
        // The highlight always follows the pager's current page, not the position passed in:
        // selectTab(3) while page 1 is shown selects tab 3, runs its listener, then highlights
        // whatever page the pager shows afterwards.
        updateTabSelection((findCachedView(R.id.viewPager) as SwipeLockableViewPager).currentItem)
    }

    fun setCardVisible(visible: Boolean) {
        (findCachedView(R.id.cardView) as CardView).setVisibility(
            if (visible) android.view.View.VISIBLE else android.view.View.GONE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results are handled; cancelled results are ignored.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 9877) {
                onSheetVisibilityChanged(true)
            } else if (requestCode == 1500) {
                // Request code 1500 either goes back to the last tab or reports the settings
                // tutorial flag to the dialog callback.
                if (data?.getBooleanExtra("key_back_to_last_tab", false) == true) {
                    handleBackNavigation()
                } else {
                    agreementCallback(
                        data?.getBooleanExtra(
                            "KEY_OPEN_HOME_TUTORIAL_FROM_SETTING",
                            false
                        ) == true, true
                    )
                }
            } else if (requestCode == 2299) {
                RxBus.behavior(Any())
                updateDisplayedChildMenu()
                priteRixLaunched = true
            } else if (requestCode == 5759) {
                onTransitionRequested(
                    TransitionMenuType.OTHER,
                    MenuContainer.USER_HISTORY.value,
                    NativeScreenType.MEYASU_001.value,
                    ""
                )
            } else if (requestCode == MenuContainer.DIGITAL_CARD.requestCode
                && data?.getStringExtra(KEY_MENU_ID_DIGITAL_CARD) == PriteRixScreenId.DIGITAL_CARD_005.id){
                // A card result that hands back DIGITAL_CARD_005 replays the tap only once the
                // card tutorial is done; otherwise the user is told and then asked to finish the
                // app. Other card results reach handleMenuActivityResult through the last branch.
                if(menuState.isPriteRixTutorialDone()) {
                    handleMenuActivityResult(requestCode, data)
                } else {
                    showErrorAlertOneButton(
                        message = getString(R.string.digitalArticleWebView1617ErrorMessage),
                        titleButton = getString(R.string.errorAlertCloseTitle)
                    ) {
                        this.showAlertFinishApplication()
                    }
                }
            } else {
                handleMenuActivityResult(requestCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Touches are blocked until setupPagers' delayed task clears the flag.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // The pagers and the more-menu adapter come first, because the listeners and subscriptions
        // that follow use them.
        setupPagers()
        setupListeners()
        observeViewModel()
        scheduleLaunchHandling()
    }
    override fun onDestroy() {
        super.onDestroy()
        // menuState is disposed before the dispose listener runs.
        menuState.dispose()
        onDisposeListener()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any non-empty result for request code 1234 counts, whatever the grant values are.
        if(grantResults.isNotEmpty() && requestCode == 1234) {
            menuState.clearGoogleCalendarFirstTime()
            onSheetVisibilityChanged(false)
            if(currentFragment is LorlevioContainerFragment){
                scheduleFragmentCheck(true)
            }
        }
    }

    override fun getContainerId(): Int {
        return -1234
    }

    fun switchMenuPage(isSetTab: Boolean, isCloseCoverPage: Boolean) {
        // Either closes the cover page, optionally reselecting the current tab, or shows the card
        // container and clears the menu history.
        if (isCloseCoverPage) {
            closeCoverPage(isSetTab)
        } else {
            showPriteRixTab()
            menuState.reset()
            onMenuDismissed()
        }
    }

    fun navigateBack() {
        // Off the first tab this behaves like back navigation and also clears the menu history; on
        // the first tab it resets the screen fully.
        if (currentTabIndex != 0) {
            handleBackNavigation()
            menuState.reset()
            onMenuDismissed()
        } else {
            moveToFirstTab()
        }
    }

    // Leaves a screen opened over the tabs (the user guide): the bar card shows again as asked,
    // then the tabs go back as the back key does.
    fun updateMainState(isShowSecondAppBar: Boolean) {
        setCardVisible(isShowSecondAppBar)
        navigateBack()
    }

    fun isPriteRixLaunched(): Boolean {
        return priteRixLaunched
    }

    fun isRefreshRequired(): Boolean {
        return isForeground
    }

    /**
     * True by default; setTabsLocked overwrites it and getHeaderVisible returns it.
     */
    private var headerVisible = true

    // ===== Cover Page Management =====
    fun setCoverPageVisible(visible: Boolean) {
        val layout = findViewById<ConstraintLayout>(ViewIds.viewCoverPage)
        layout.handleVisibilityGone(visible)
        val currentFragment = currentFragment
        if (currentFragment is BaseContainerFragment) {
            // The status bar takes the colour of the shown container.
            applyStatusBarColor(currentFragment.backgroundColorRes)
        }
        when(visible){
            true -> {
                // ViewPagerアダプタを設定
                val viewPager = findViewById<SwipeLockableViewPager>(R.id.coverPageViewPager)
                if(viewPager != null){
                    // A new adapter is built on every show, so the cover pages reflect the current
                    // menuState.getCoverPageData().
                    viewPager.adapter = CoverPageAdapter(supportFragmentManager, menuState.getCoverPageData())
                }
                // Showing covers turns in-app messages off; the ready button turns them back on.
                KarteTracker.enableIamDisplay(false)
            }
            false -> {
                val viewPager = findViewById<SwipeLockableViewPager>(R.id.coverPageViewPager)
                if (viewPager != null) {
                    // Hiding drops the adapter, so the cover pages are removed with it.
                    viewPager.adapter = null
                }
            }
        }
    }

    fun getHeaderVisible() : Boolean{
        return headerVisible
    }

    fun getPagerLocked() : Boolean {
        return isAnimating
    }

    fun getMenuExpanded() : Boolean {
        return isMenuOpen
    }

    // The backdrop fades with the sheet: clear when hidden (-1), opaque from collapsed up.
    private fun updateSwipeOffset(slideOffset: Float) {
        // For example, a slide offset of -0.25 gives an alpha of 0.75.
        findViewById<View>(R.id.viewContainer).alpha = (1f + slideOffset).coerceIn(0f, 1f)
    }

    // Leaves the screen as the home tab shows it: the sheet closed and no transition running.
    private fun resetScreenState() {
        closeMoreMenu()
        isLoading = false
    }

    // Same outcome handling as handleBadgeResult: success opens the menu, any other code alerts.
    private fun onAgreementConfirmed(
        open: Boolean,
        index: Int,
        eventMenu: MenuEventType,
        eventOpen: MenuEventType,
        isReload: Boolean,
        response: WelroVioAgreementConfirmationResponse
    ) {
        // Success continues to dispatchMenuClick with the transition flag computed earlier; on
        // failure, the fallback alert restores the menu the tap came from when closed.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            dispatchMenuClick(open, index, eventMenu, eventOpen, isReload)
        } else {
            showErrorDialog(response.detailCode, response.errorMessage) {
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    titleButton = getString(R.string.errorAlertCloseTitle),
                    onOkButtonClick = { handleMenuEvent(eventOpen) }
                )
            }
        }
    }

    private fun closeCoverPage(isSetTab: Boolean) {
        // Hides the covers and optionally reselects currentTabIndex with the openers kept idle.
        setCoverPageVisible(false)
        if (isSetTab) selectTab(currentTabIndex, true)
    }

    // ===== 補助関数 =====
    fun isSheetShown(): Boolean {
        // Expanded, collapsed and half-expanded count as shown; hidden, dragging and settling do
        // not.
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED ||
                bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED ||
                bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED
    }


    /**
     * Edit-mode click handler for one footer tab, built in addMenuTab with that tab's item and
     * index.
     */
    class ItemMenuClick(private val item: MenuItem, private val activity: MainActivity, private val index: Int) : () -> Unit {
        override fun invoke() {
            if (item.id == MenuItemNativeType.MORE_MENU.value) {
                // Ask the user whether to leave the menu editing
                val message = activity.getString(R.string.moreMenuMessageEdit)
                val title = activity.getString(R.string.moreDialogMenuTitle)
                val closeTitle = activity.getString(R.string.errorAlertCloseTitle)
                val continueTitle = activity.getString(R.string.moreMenuContinueEdit)
                activity.showErrorAlertTwoButton(
                    title,
                    message,
                    upperButtonTitle = closeTitle,
                    belowButtonTitle = continueTitle,
                    onUpperButtonClick = MoreMenuCloseAction(activity)
                )
            } else {
                // Any other item is taken out of its footer slot and offered again in the more menu.
                activity.menuState.resetMenuItem(index, false)
            }
        }
    }

    /**
     * Normal click handler for one footer tab. An untouched (NONE) item is ignored while the sheet
     * is open; every other tap is logged and selects the tab, which runs the tab listener.
     */
    class FooterTabSelect(private val item: MenuItem, private val activity: MainActivity, private val index: Int) : () -> Unit {
        override fun invoke() {
            if (item.state == MenuItemState.NONE && !activity.isSheetShown() || item.state != MenuItemState.NONE) {
                FirebaseAnalyticsTracker.trackAction("epos_lifeapp_TOP",
                    "epos_lifeapp_TOP",
                    "epos_lifeapp_TOP_TapFooterIcon",
                    "epos_lifeapp_TOP_\u30d5\u30c3\u30bf\u30fc\u30a2\u30a4\u30b3\u30f3\u30bf\u30c3\u30d7")
                activity.tabLayout.getTabAt(index)?.select()
                // Records whether the tapped tab is the more-menu tab.
                activity.isMenuOpen = item.id == MenuItemNativeType.MORE_MENU.value
            }
        }
    }

    object NoOp1 : () -> Unit {
        override fun invoke() {}
    }

    object NoOp2 : () -> Unit {
        override fun invoke() {}
    }

    object NoOp3 : () -> Unit {
        override fun invoke() {}
    }

    object NoOp4 : () -> Unit {
        override fun invoke() {}
    }

    /**
     * Reopens the more menu, as do HeaderOtherMenuAction and HeaderMenuAction below, since
     * handleMenuEvent only treats FOOTER differently.
     */
    class OtherMenuAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            activity.handleMenuEvent(MenuEventType.OTHER)
        }
    }

    class HeaderOtherMenuAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            activity.handleMenuEvent(MenuEventType.OTHER)
        }
    }

    class HeaderMenuAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            activity.handleMenuEvent(MenuEventType.HEADER)
        }
    }

    /**
     * Forwards the more-menu adapter's row taps and their flag to onMoreMenuItemTapped.
     */
    class ItemMenuClickedReference(private val activity: MainActivity) : (Int, Boolean) -> Unit {
        override fun invoke(position: Int, isChecked: Boolean) {
            activity.onMoreMenuItemTapped(position, isChecked)
        }
    }

    object NoOp5 : (Boolean, Boolean) -> Unit {
        override fun invoke(p1: Boolean, p2: Boolean) {}
    }

    object NoOp6 : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {}
    }

    /**
     * Offers to finish the app when it was started from a notification; otherwise it restores the
     * given menu. FinishOrMenuEvent1 is the same.
     */
    class FinishOrMenuEvent(private val activity: MainActivity, private val type: MenuEventType) : () -> Unit {
        override fun invoke() {
            if (activity.isStartedFromNotification()) {
                activity.showAlertFinishApplication()
            } else {
                activity.handleMenuEvent(type)
            }
        }
    }

    class FinishOrMenuEvent1(private val activity: MainActivity, private val type: MenuEventType) : () -> Unit {
        override fun invoke() {
            if (activity.isStartedFromNotification()) {
                activity.showAlertFinishApplication()
            } else {
                activity.handleMenuEvent(type)
            }
        }
    }

    /**
     * Marks the tutorial as opened for reading and names its type.
     */
    class TutorialIntent(private val tutorialType: String) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("key_is_from_reading", true)
            intent.putExtra("key_tutorial_type", tutorialType)
        }
    }

    /**
     * type is the list the tap came from and type1 the open type. The position extra is the footer
     * index for footer taps and the current tab index for all others; handleMenuActivityResult
     * reads it back together with the click type.
     */
    class MaterialIntent(private val type: MenuEventType, private val index: Int, private val activity: MainActivity, private val type1: MenuEventType) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_OPEN_FROM_MAIN", true)
            if (type == MenuEventType.FOOTER) {
                intent.putExtra("key_position_tab_selected", index)
            } else {
                intent.putExtra("key_position_tab_selected", activity.getCurrentTabIndex())
            }
            intent.putExtra("key_is_reading_material", type1 == MenuEventType.USER_GUIDE)
            intent.putExtra("key_type_menu_click", type.value)
        }
    }

    /**
     * Same extras as MaterialIntent without the open-from-main flag, plus whether the adapter has
     * a web version of EPOS_PAY.
     */
    class ReadingIntent(private val type: MenuEventType, private val index: Int, private val activity: MainActivity, private val type1: MenuEventType) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            if (type == MenuEventType.FOOTER) {
                intent.putExtra("key_position_tab_selected", index)
            } else {
                intent.putExtra("key_position_tab_selected", activity.getCurrentTabIndex())
            }
            intent.putExtra("key_type_menu_click", type.value)
            intent.putExtra("key_is_reading_material", type1 == MenuEventType.USER_GUIDE)
            intent.putExtra("key_is_reading_tutorial", activity.moreMenuAdapter.hasWebVersion(MenuContainer.EPOS_PAY.value))
        }
    }

    /**
     * Passes the card screen id under the key that onActivityResult reads back, plus the position
     * and the click type.
     */
    class StartTutorialIntent(private val key: String, private val type: MenuEventType, private val index: Int, private val activity: MainActivity) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_MENU_ID_DIGITAL_CARD", key)
            if (type == MenuEventType.FOOTER) {
                intent.putExtra("key_position_tab_selected", index)
            } else {
                intent.putExtra("key_position_tab_selected", activity.getCurrentTabIndex())
            }
            intent.putExtra("key_type_menu_click", type.value)
        }
    }

    /**
     * The same 5030 detail code the cover page listener puts on its error screen intent.
     */
    object ErrorCodeIntent : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_LS_API_DETAIL_CODE", EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
        }
    }

    /**
     * Opens the URL in a web view that slides up from the bottom and has a close icon.
     */
    class WebViewIntent(private val url: String) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_WEB_VIEW_FROM_API", url)
            intent.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            intent.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
        }
    }

    /**
     * Puts the cover page 111 detail code on the intent.
     */
    object CoverPageErrorIntent : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_LS_API_DETAIL_CODE", CoverPageDetailErrorCode.COVER_PAGE_ERROR_CODE_111.code)
        }
    }

    /**
     * Sets the given URI, possibly null, as the intent data; SetDataIntent2 and SetDataIntent3 do
     * the same.
     */
    class SetDataIntent(private val uri: Uri?) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.data = uri
        }
    }

    /**
     * Same as WebViewIntent, plus the invite flag set to false.
     */
    class WebViewBottomIntent(private val url: String) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_WEB_VIEW_FROM_API", url)
            intent.putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            intent.putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
            intent.putExtra("KEY_IS_INVITE_WEB_VIEW", false)
        }
    }

    class SetDataIntent2(private val uri: Uri?) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.data = uri
        }
    }

    class SetDataIntent3(private val uri: Uri?) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.data = uri
        }
    }

    /**
     * Hides the sheet.
     */
    class MoreMenuCloseAction(private val activity: MainActivity) : () -> Unit {
        override fun invoke() {
            activity.closeMoreMenu()
        }
    }

    companion object {
        private fun refreshQuestContainer(activity: MainActivity) {
            // The type check also filters out a null current screen.
            activity.currentFragment.let { uiBaseFragment ->
                if (uiBaseFragment is QuestContainerFragment) {
                    uiBaseFragment.showQuestList(false)
                }
            }
        }

        /**
         * Chooses one source in order: notification info in the extras, then a push cover page
         * response, then a deep link host, and otherwise just blocks input briefly. The interval
         * argument is the timer value and is not read.
         */
        private fun handleLaunchIntent(activity: MainActivity, interval: Long) {
            val intent = activity.intent
            val pushCoverPage =
                intent.getParcelableExtra<PushCoverPageResponse?>("key_pus_cover_page")
            val hostView: String? = intent.data?.host

            // A push's own extras hold its url as text under the same key
            val notificationInfoUrl = intent.extras?.get("url") as? NotificationInfo
            if (notificationInfoUrl != null) {
                // The expired flag is passed on as "1" or "0".
                activity.menuState.openDeepLink(
                    MenuHowToUse.COVER_PAGE.value,
                    coverPageInfo = CoverPageInfo(
                        notificationInfoUrl.urlCoverPage,
                        coverPageExpiredFlg = if (notificationInfoUrl.isCoverPageExpired) "1" else "0",
                        notifyDiv = notificationInfoUrl.notifDiv,
                        pushNotifyId = notificationInfoUrl.notifId,
                        isCoverPageForTesting = activity.isCoverPageTest(),
                    ),
                )
                activity.blockUiTemporarily()
            } else if (pushCoverPage != null) {
                if (pushCoverPage.resultCode == ApiResultStatus.SUCCESS.code) {
                    // On a success code, the next-screen value picks the target. The payment
                    // inquiry targets open usage history directly and do not block input.
                    when (pushCoverPage.pushNoticeMstInfo?.nextScreenDiv) {
                        NotificationType.NOTIFICATION_LIST.value -> {
                            activity.menuState.openDeepLink(
                                MenuContainer.NOTICE_INFO.value,
                                deepLinkUrl = pushCoverPage.pushNoticeMstInfo?.notifInfoCategoryId
                            )
                            activity.blockUiTemporarily()
                        }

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
                            activity.menuState.openDeepLink(
                                MenuHowToUse.COVER_PAGE.value,
                                coverPageInfo = CoverPageInfo(
                                    coverPageUrl = pushCoverPage.pushNoticeMstInfo?.coverPageInfo?.coverPageUrl,
                                    notifyDiv = pushCoverPage.notifDiv,
                                    pushNotifyId = pushCoverPage.pushNotifId
                                )
                            )
                            activity.blockUiTemporarily()
                        }

                        // The invitation types only block input.
                        NotificationType.HOME_GOLD_INVITATION.value,
                        NotificationType.HOME_PLATINUM_INVITATION.value -> {
                            activity.blockUiTemporarily()
                        }

                        NotificationType.HOME_WEBVIEW.value -> {
                            activity.menuState.openDeepLink(
                                NotificationType.HOME_WEBVIEW.value,
                                pushCoverPage.pushNoticeMstInfo?.webviewUrl
                            )
                            activity.blockUiTemporarily()
                        }

                        else -> {
                            activity.menuState.openDeepLink(
                                NativeScreenType.HOME.value
                            )
                            activity.blockUiTemporarily()
                        }
                    }
                } else {
                    val detailCode = pushCoverPage.detailCode
                    // Failure codes 5037 and 5039 open the notice list, 5038 opens it on the
                    // expired cover page screen, and any other code clears the intent data.
                    if (detailCode == CoverPageDetailErrorCode.API_DETAIL_CODE_5037.code ||
                        detailCode == CoverPageDetailErrorCode.API_DETAIL_CODE_5039.code
                    ) {
                        activity.menuState
                            .openDeepLink(MenuContainer.NOTICE_INFO.value, "")
                        activity.blockUiTemporarily()
                    } else if (detailCode == CoverPageDetailErrorCode.API_DETAIL_CODE_5038.code) {
                        activity.menuState.openDeepLink(
                            MenuContainer.NOTICE_INFO.value,
                            deepLinkUrl = NativeScreenType.COVER_PAGE_EXPIRED.value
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
                // A deep link needs at least two path segments; the second one picks the target,
                // as in handleDeeplink.
                if ((paths?.size ?: 0) > 1) {
                    when (val hostFrom = paths?.getOrNull(1)) {
                        MenuHowToUse.QUEST_LIST.value, MenuHowToUse.HOME_009.value,
                        MenuHowToUse.MORE_MENU.value, MenuHowToUse.GAME.value,
                        MenuHowToUse.NOTICE_INFO.value, MenuHowToUse.MEYASU_INTRO.value,
                        MenuHowToUse.REAL_TIME_NOTICE.value -> {
                            activity.menuState.openDeepLink(
                                hostFrom,
                                intent.data?.getQueryParameter("url"),
                                openFrom
                            )
                            activity.blockUiTemporarily()
                        }

                        MenuHowToUse.HOME.value, MenuHowToUse.NORMAL_BOOT.value, MenuHowToUse.KARTE_PUSH.value,
                        MenuHowToUse.NO_LOGIN_RE_LOGIN.value -> {
                            activity.menuState.openDeepLink(
                                NativeScreenType.HOME.value,
                                isOffStateOnHistoryStack = openFrom
                            )
                            activity.blockUiTemporarily()
                        }

                        // These menus open at once without blocking input; unlike handleDeeplink,
                        // SETTING is accepted here.
                        MenuHowToUse.EPOS_PAY.value, MenuHowToUse.BORROW_RETURN.value,
                        MenuHowToUse.OTOKU.value, MenuHowToUse.LORLEVIO.value,
                        MenuHowToUse.SETTING.value, MenuHowToUse.MY_EPOS.value,
                        MenuHowToUse.INVOICE.value, MenuHowToUse.DIGITAL_CARD.value -> {
                            activity.onChildMenuSelected(hostFrom)
                        }

                        MenuHowToUse.MY_EPOS_SMART_PHONE_PAYMENT.value, MenuHowToUse.MY_EPOS_BENEFITS.value,
                        MenuHowToUse.MY_EPOS_POINT.value, MenuHowToUse.MY_EPOS_CUSTOMER.value -> {
                            activity.innerDeeplinkScreenId = hostFrom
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

                        MenuHowToUse.PINCH_SIMULATIONS.value -> {
                            activity.innerDeeplinkScreenId = hostFrom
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

                        // A cover page link does nothing here, and so does any segment not listed,
                        // with no input block.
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
    

        /**
         * Receives the read registration result from checkNetDomain and ignores it.
         */
        private fun onCoverPageRead(value: CoverPageReadRegistrationResponse) {
        }

        private fun ignoreCoverPageError(t: Throwable) {}

        private fun ignoreError(throwable: Throwable) {}

        /**
         * Opens the url query parameter in the quest screen when one is shown, using an empty
         * string when it is missing.
         */
        private fun handleQuestUri(activity: MainActivity, uri: Uri) {
            (activity.currentFragment as? QuestContainerFragment)?.apply {
                this.openUrl(uri.getQueryParameter("url").orEmpty(), true)
            }

        }

        /**
         * Stores the notice screen id before opening the notice menu, as the deep link does.
         */
        private fun openNoticeInfo(activity: MainActivity) {
            activity.innerDeeplinkScreenId = MenuHowToUse.NOTICE_INFO.value
            activity.onChildMenuSelected(MenuContainer.NOTICE_INFO.value)
        }
    

        /**
         * Runs at the start of every tab select and reselect; see showMoreMenuEditDialog.
         */
        fun openMenuItem(activity: MainActivity, item: MenuItem) {
            activity.showMoreMenuEditDialog(item)
        }

        /**
         * True while the activity's isLoading flag is set.
         */
        fun isTransitioning(activity: MainActivity): Boolean = activity.isLoading
    

        /**
         * The same key StartTutorialIntent writes the card screen id under.
         */
        private const val KEY_MENU_ID_DIGITAL_CARD =  "KEY_MENU_ID_DIGITAL_CARD"
    
    }
}
