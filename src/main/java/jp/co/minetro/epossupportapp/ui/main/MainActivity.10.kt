package jp.co.minetro.epossupportapp.ui.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import androidx.cardview.widget.CardView
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.CoverPageInfo
import jp.co.minetro.epossupportapp.data.model.PriteRixScreenId
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuHowToUse
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.NativeScreenType
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.remote.network.RxBus
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.targetalert.TargetAlertDialog
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import jp.co.minetro.epossupportapp.ui.tutorial.TutorialActivity
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager

class MainActivity : BaseActivity() {

    private var onBackAction: (() -> Unit) = {}
    private var agreementCallback: (Boolean, Boolean) -> Unit = { _, _ -> }
    private var onSheetVisibilityChanged: (Boolean) -> Unit = {}
    private var onBackPressedAction: (() -> Unit) = {}
    private var onCompleteAction: (() -> Unit) = {}
    private var onMenuDismissed: (() -> Unit) = {}

    private val viewCache = mutableMapOf<Int, View>()

    private var currentTabIndex: Int = 0
    private var isExpanded: Boolean = false
    private var homeAcquisitionInfo: HomeAcquisitionInfoResponse? = null
    private var coverPageMode: Boolean = false
    private var priteRixLaunched: Boolean = false

    private var innerDeeplinkScreenId: String = ""
    private var isForeground: Boolean = false
    private var isAnimating: Boolean = false
    private var headerVisible: Boolean = false

    companion object {
        private const val KEY_MENU_ID_DIGITAL_CARD =  "KEY_MENU_ID_DIGITAL_CARD"
    }

    private val onMenuIndexSelected: (Int) -> Unit = { selectedPosition: Int ->
        if (currentTabIndex != selectedPosition && !isAnimating) {
            currentTabIndex = selectedPosition
            selectTab(selectedPosition, false)
            (findCachedView(R.id.viewPager) as SwipeLockableViewPager).setCurrentItem(selectedPosition, false)
            onTabChanged((findCachedView(R.id.viewPager) as SwipeLockableViewPager).currentItem)
        }
    }

    private val onChildMenuSelected: (String) -> Unit = select@ { menuId: String ->
        val menuIndex = menuState.findMenuIndex(menuId)

        if (isExpanded) return@select

        if (menuIndex != -1) {
            if (currentTabIndex != menuIndex && !isAnimating) {

                currentTabIndex = menuIndex

                (findCachedView(R.id.viewPager) as SwipeLockableViewPager).setCurrentItem(menuIndex, false)
                selectTab(menuIndex, false)
            }
        }
    }

    private val onTransitionRequested: (TransitionMenuType, String, String, String) -> Unit =
        transition@ { _: TransitionMenuType, menuContainer: String, _: String, _: String ->
            val index = menuState.findMenuIndex(menuContainer)

            if (index != -1) {
                if (isExpanded) return@transition

                onChildMenuSelected(menuContainer)
            }
        }

    private val onCardAction: (String) -> Unit = { url ->
        MenuContainer.values().firstOrNull { it.value == url }?.let { onChildMenuSelected(it.value) }
    }

    fun handleDeeplink(uri: Uri) {
        // The screen to open is the second path segment of the deep link
        val screenId = uri.pathSegments?.getOrNull(1)
        when (screenId) {
            MenuHowToUse.QUEST_LIST.value -> {
                if (getCurrentFragment() is QuestContainerFragment) {
                    (getCurrentFragment() as? QuestContainerFragment)?.refreshQuestList(false)
                } else {
                    onChildMenuSelected(MenuContainer.HOME.value)
                    Handler(Looper.getMainLooper()).postDelayed({
                        (getCurrentFragment() as? QuestContainerFragment)?.refreshQuestList(false)
                    }, 1500L)
                }
            }
            MenuHowToUse.NOTICE_INFO.value -> {
                if (getCurrentFragment() is QuestContainerFragment) {
                    setInnerDeeplinkScreenId(MenuHowToUse.NOTICE_INFO.value)
                    onChildMenuSelected(MenuContainer.NOTICE_INFO.value)
                } else {
                    onChildMenuSelected(MenuContainer.HOME.value)
                    Handler(Looper.getMainLooper()).postDelayed({
                        setInnerDeeplinkScreenId(MenuHowToUse.NOTICE_INFO.value)
                        onChildMenuSelected(MenuContainer.NOTICE_INFO.value)
                    }, 1500L)
                }
            }
            MenuHowToUse.MORE_MENU.value -> {
                showMoreMenu()
            }
            MenuHowToUse.HOME_009.value -> {
                if (getCurrentFragment() is QuestContainerFragment) {
                    (getCurrentFragment() as? QuestContainerFragment)?.loadUrl(uri.getQueryParameter("url") ?: "", true)
                } else {
                    onChildMenuSelected(MenuContainer.HOME.value)
                    Handler(Looper.getMainLooper()).postDelayed({
                        (getCurrentFragment() as? QuestContainerFragment)?.loadUrl(uri.getQueryParameter("url") ?: "", true)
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
                val intent = Intent(this, SplashActivity::class.java)
                intent.data = uri
                startActivityForResult(intent, 9463, null)
                finishAffinity()
            }
            MenuHowToUse.COVER_PAGE_TEST.value -> {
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
                setLoading(false)
                val intent = Intent(this, SplashActivity::class.java)
                intent.data = uri
                startActivityForResult(intent, 9463, null)
                finishAffinity()
            }
            null -> {
                setLoading(false)
                val intent = Intent(this, SplashActivity::class.java)
                intent.data = uri
                startActivityForResult(intent, 9463, null)
                finishAffinity()
            }
            MenuHowToUse.REAL_TIME_NOTICE.value,
            MenuHowToUse.MEYASU_INTRO.value -> {
                val intent = Intent(this, TutorialActivity::class.java)
                intent.putExtra("screen_id", screenId)
                startActivityForResult(intent, 5759, null)
            }
            MenuHowToUse.MY_EPOS_SMART_PHONE_PAYMENT.value,
            MenuHowToUse.MY_EPOS_BENEFITS.value,
            MenuHowToUse.MY_EPOS_POINT.value,
            MenuHowToUse.MY_EPOS_CUSTOMER.value -> {
                setInnerDeeplinkScreenId(screenId)
                onChildMenuSelected(MenuHowToUse.MY_EPOS.value)
            }
            MenuHowToUse.PINCH_SIMULATIONS.value -> {
                setInnerDeeplinkScreenId(screenId)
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

    fun getOnReadyCallback(): () -> Unit = onCompleteAction

    fun getOnPageSelected(): (Int) -> Unit = onMenuIndexSelected

    fun getOnTransition(): (TransitionMenuType, String, String, String) -> Unit =
        onTransitionRequested

    fun getOnMenuSelected(): (String) -> Unit = onChildMenuSelected
    fun getOnCardAction(): (String) -> Unit = onCardAction

    fun setInnerDeeplinkScreenId(screenId: String) {
        innerDeeplinkScreenId = screenId
    }

    fun getInnerDeeplinkScreenId(): String {
        return innerDeeplinkScreenId
    }

    fun setPriteRixLaunched(launched: Boolean) {
        priteRixLaunched = launched
    }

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
        menuState.getCurrentContainer()

    fun restoreCurrentTab() {
        val viewPager = (findCachedView(R.id.viewPager) as SwipeLockableViewPager)
        viewPager.setCurrentItem(getCurrentTabIndex(), false)
    }

    fun getMenuItems(): List<MenuItem> {
        return menuState.getMenuItems()
    }

    fun setRefreshRequired(isRequired: Boolean) {
        isForeground = isRequired
    }

    override fun onResumeRefresh() {
    }

    fun setOnResumeCallback(callback: () -> Unit) {
        onCompleteAction = callback
    }

    fun getTabCount(): Int = menuState.getTabCount()

    fun setOnPopFallback(callback: () -> Unit) {
        onMenuDismissed = callback
    }

    fun setTabsLocked(locked: Boolean) {
        headerVisible = locked
    }

    fun findMenuIndex(menuId: String): Int = menuState.findMenuIndex(menuId)

    fun setNavigationLocked(locked: Boolean) {
        isAnimating = locked
    }

    fun getCurrentTabIndex(): Int = currentTabIndex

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
        notifyFragmentDelayed()
    }

    fun setOnCreateCallback(callback: () -> Unit) {
        onBackAction = callback
    }

    fun setCurrentTabIndex(index: Int) {
        currentTabIndex = index
    }

    fun handleBackNavigation() {
        when {
            currentTabIndex == getTabCount() && (findCachedView(R.id.viewPager) as SwipeLockableViewPager).currentItem == getTabCount() -> {
                val fragment = getPageFragment(currentTabIndex)
                if (fragment != null) {
                    fragment.backToRoot()
                    updateCardViewVisibility(fragment.getCurrentMenuId() ?: "")
                }
            }
            currentTabIndex == getTabCount() -> {
                val childTabIndex = currentTabIndex
                val childMenuItem = menuState.getMenus()[childTabIndex].childMenuItem
                if (childMenuItem != null) {
                    updateCardViewVisibility(childMenuItem.id ?: "")
                }
                selectTab(childTabIndex, true)
                (findCachedView(R.id.viewPager) as SwipeLockableViewPager).setCurrentItem(childTabIndex, false)
                onTabChanged((findCachedView(R.id.viewPager) as SwipeLockableViewPager).currentItem)
            }
            else -> {
                val item = menuState.getMenus()[currentTabIndex]
                updateCardViewVisibility(item.id ?: "")
                if (currentTabIndex == 0) {
                    val fragment = getPageFragment(currentTabIndex)
                    if (fragment?.getCurrentPage() == null) {
                        onChildMenuSelected(MenuContainer.HOME.value)
                    }
                }
                selectTab(currentTabIndex, true)
            }
        }
    }

    fun showCoverPages(coverPages: List<CoverPageInfo>?, visibleCover: Boolean = false, isResume: Boolean) {
        coverPageMode = visibleCover
        val newList = ArrayList<CoverPageInfo>()
        newList.clear()
        coverPages?.let {
            for (item in it) {
                if (item.notifyDiv == "18") {
                    val coverPageUrl = item.coverPageUrl
                    if (coverPageUrl != null && needProcess(coverPageUrl)) {
                        continue
                    }
                }
                if (item.notifyDiv != "18" && !item.coverPageUrl.isNullOrBlank()) {
                    newList.add(item)
                }
            }
        }
        // 表示するものがない場合は通常処理
        setCoverPageVisible(newList.isNotEmpty())
        menuState.setCoverPages(newList)

        selectTab2()
        (findCachedView(R.id.coverPageViewPager) as SwipeLockableViewPager).adapter?.notifyDataSetChanged()
        checkNetDomain(isResume)
    }

    fun refreshContainerTab() {
        val currentContainer = menuState.getCurrentContainer()
        selectTab2(currentContainer?.let { findFragmentIndex(it) } ?: 0)
        notifyFragmentDelayed()
    }

    fun showCopySuccessDialog() {
        val uiContent = getString(R.string.priteRixInformationTvAlertCopySuccess)
        val fragment = TargetAlertDialog.newInstance(uiContent, 1000L)
        fragment.show(supportFragmentManager, TargetAlertDialog::class.java.name)
    }
    fun selectTab(position: Int, isTabSelected: Boolean) {
        isExpanded = isTabSelected
        if (!isTabSelected(position)) {
            (findCachedView(R.id.tabLayout) as TabLayout).getTabAt(position)?.select()
        }
        isExpanded = false
        onTabChanged((findCachedView(R.id.viewPager) as SwipeLockableViewPager).currentItem)
    }

    fun setCardVisible(visible: Boolean) {
        (findCachedView(R.id.cardView) as CardView).setVisibility(
            if (visible) android.view.View.VISIBLE else android.view.View.GONE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == 9877) {
                onSheetVisibilityChanged(true)
            } else if (requestCode == 1500) {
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
                if(menuState.isPriteRixAvailable()) {
                    handleMenuResult(requestCode, data)
                } else {
                    showErrorAlertOneButton(
                        message = getString(R.string.digitalArticleWebView1617ErrorMessage),
                        buttonTitle = getString(R.string.errorAlertCloseTitle)
                    ) {
                        this.showAlertFinishApplication()
                    }
                }
            } else {
                handleMenuResult(requestCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        setupPagers()
        setupListeners()
        observeViewModel()
        scheduleLaunchHandling()
    }
    override fun onDestroy() {
        super.onDestroy()
        menuState.dispose()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(grantResults.isNotEmpty() && requestCode == 1234) {
            menuState.onPermissionGranted()
            onSheetVisibilityChanged(false)
            if(getCurrentFragment() is LorlevioContainerFragment){
                notifyFragmentDelayed()
            }
        }
    }

    override fun getContainerId(): Int {
        return -1234
    }

    fun switchMenuPage(isSetTab: Boolean, isCloseCoverPage: Boolean) {
        if (isCloseCoverPage) {
            closeCoverPage(isSetTab)
        } else {
            showPriteRixTab()
            menuState.resetMenuState()
            onMenuDismissed()
        }
    }

    fun navigateBack() {
        if (currentTabIndex != 0) {
            handleBackNavigation()
            menuState.resetMenuState()
            onMenuDismissed()
        } else {
            resetToHome()
        }
    }

    fun isPriteRixLaunched(): Boolean {
        return priteRixLaunched
    }

    fun isRefreshRequired(): Boolean {
        return isForeground
    }

}
