package jp.co.minetro.epossupportapp.ui.main

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.u_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.rd.PageIndicatorView
import app.keyboard.MainTabItemView
import java.util.concurrent.TimeUnit
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.BadgeMenu
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuEventType
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.VelroVikContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager
import me.grantland.widget.AutofitTextView
import app.menu.ui.MenuAdapter
import app.home.menu.CoverPageAdapter
import app.home.menu.MainPagerAdapter
import app.perf.StartupTracer

class MainActivity : BaseActivity() {
    private var currentTabIndex = 0

    private lateinit var mainPagerAdapter: MainPagerAdapter
    private lateinit var moreMenuAdapter: MenuAdapter
    private var isHomeLoaded = false
    private var onMenuDismissed: () -> Unit = {}
    /**
     * This must be assigned before selectAdapter(0) reaches this branch, or a lateinit access
     * exception is thrown.
     */
    private lateinit var onChildMenuSelected: (String) -> Unit

    private fun moveToFirstTab() {
        // Menu state is reset before onMenuDismissed runs, so the callback sees the cleared state.
        updateCardViewVisibility(menuState.tabItems[0].id ?: "")
        selectTab(0, true)
        resetScreenState()
        menuState.reset()
        onMenuDismissed()
    }

    private fun selectAdapter(count: Int) {
        val tabCount = tabCount
        // When count equals tabCount and the pager already shows that page, the page is refreshed
        // in place instead of being reselected.
        if (count == tabCount) {
            if (findViewById<SwipeLockableViewPager>(R.id.tabContainer).getCurrentItem() == tabCount) {
                getPageFragment(count)?.run {
                    refresh()
                    updateCardViewVisibility(currentMenuId ?: "")
                }
            } else {
                val menuItem = menuState.tabItems[count]
                menuItem.childMenuItem?.let { updateCardViewVisibility(it.id ?: "") }
                selectTab(count, true)
                findViewById<SwipeLockableViewPager>(R.id.tabContainer).setCurrentItem(count, false)
                selectTab(findViewById<SwipeLockableViewPager>(R.id.tabContainer).getCurrentItem())
            }
        } else {
            updateCardViewVisibility(menuState.tabItems[count].id ?: "")
            // If the first tab has no inner fragment yet, the home child menu is loaded before
            // switching to it.
            if (count == 0) {
                if (getPageFragment(count)?.getCurrentFragment() == null) {
                    onChildMenuSelected(MenuContainer.HOME.value)
                }
            }
            // The page switch is not animated. The tab is then selected again from the pager's
            // actual current item, so the two stay in step.
            findViewById<SwipeLockableViewPager>(R.id.tabContainer).setCurrentItem(count, false)
            selectTab(count, true)
            selectTab(findViewById<SwipeLockableViewPager>(R.id.tabContainer).getCurrentItem())
        }
    }

    private fun logMoreMenuFooterOpen(eventMenu: MenuEventType?) {
        // Only footer events reselect the current tab. Other event types do nothing here.
        if (eventMenu == MenuEventType.FOOTER) {
            selectTab(findViewById<SwipeLockableViewPager>(R.id.tabContainer).getCurrentItem())
            selectTab(findViewById<SwipeLockableViewPager>(R.id.tabContainer).getCurrentItem(), true)
        }
    }

    private fun setupMoreMenu() {
        // The menu starts hidden, with the button in its non-save state.
        getBottomSheetBehavior().state = BottomSheetBehavior.STATE_HIDDEN
        updateMoreMenuButton(false)
        moreMenuAdapter = MenuAdapter(menuState.moreMenuItems, menuState.badgeMenus).apply {
            setOnItemClick(MoreMenuClickHandler(this@MainActivity))
        }
        findViewById<RecyclerView>(R.id.recyclerViewMoreMenu).apply {
            adapter = moreMenuAdapter
            (itemAnimator as? u_2)?.R(false) //itemAnimator設定
        }
    }

    private fun setupPagers() {
        findViewById<TabLayout>(R.id.mainTabLayout).post {
            val h = android.os.Handler()
            // Touch input is re-enabled 200 ms after the tab layout has been laid out. Until then,
            // FLAG_NOT_TOUCHABLE, if set, keeps the window from taking touches.
            h.postDelayed(Runnable { window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) }, 200)
        }

        setupMoreMenu() //「もっとみる」メニュー設定

        //メインのコンテナフラグメントアダプターを設定
        mainPagerAdapter = MainPagerAdapter(supportFragmentManager, menuState.tabItems)
        findViewById<SwipeLockableViewPager>(R.id.tabContainer).apply {
            adapter = mainPagerAdapter
            setOffscreenPageLimit(5) //キャッシュサイズ
            setCurrentItem(0) //初期表示先
        }

        //メニューを設定
        for (i in menuState.tabItems.indices) {
            addMenuTab(menuState.tabItems[i], i)
        }

        //カバーページアダプターを設定
        findViewById<SwipeLockableViewPager>(R.id.coverPageContainer).run {
            adapter = CoverPageAdapter(supportFragmentManager, menuState.coverPageData)
            setOffscreenPageLimit(5) //キャッシュサイズ
            // The indicator is bound after the adapter is set, so it can read the page count.
            this@MainActivity.findViewById<PageIndicatorView>(R.id.pageIndicatorView).setViewPager(this)
        }
    }

    private fun refreshFragmentAt(position: Int) {
        (mainPagerAdapter.getFragmentAt(position) as? DynamicContainerFragment)?.reload()
    }

    private fun updateTabIcon(index: Int) {
        (findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(index)?.customView as? MainTabItemView)?.updateViews()
    }

    private fun blockUiTemporarily() {
        showBlockUi(true)
        // Two independent timers run here. The block is lifted after 2500 ms, but the first tab is
        // reloaded and reselected at 500 ms, while input is still blocked. Errors from either
        // timer are ignored.
        mc.g_2.F(2500L, TimeUnit.MILLISECONDS).observeOnUiThread().B({
            showBlockUi(false)
        }, {
            //エラーハンドリング
        })
        mc.g_2.F(500L, TimeUnit.MILLISECONDS).observeOnUiThread().B({
            refreshFragmentAt(0)
            selectTab(0)
        }, {
            //エラーハンドリング
        })
    }

    private fun updateCoverArrows(position: Int) {
        // With a single cover page, both arrows are hidden whatever the position. Otherwise,
        // visibility depends on whether position is the first or the last page.
        if (menuState.coverPages.size == 1) {
            findViewById<ImageView>(R.id.imgCoverPageArrowLeft).makeGone()
            findViewById<ImageView>(R.id.imgCoverPageArrowRight).makeGone()
        } else {
            findViewById<ImageView>(R.id.imgCoverPageArrowRight).handleVisibilityGone(position != menuState.coverPages.size - 1)
            findViewById<ImageView>(R.id.imgCoverPageArrowLeft).handleVisibilityGone(position != 0)
        }
    }

    private fun updateMoreMenuButton(isSave: Boolean) {
        val view = findViewById<AutofitTextView>(R.id.textViewMoreMenuSwap)
        if (isSave) {
            view.setTextColor(getColor(R.color.colorWhite))
            view.setBackground(v.b_2.e(this, R.drawable.bg_save_more_menu))
            view.text = getString(R.string.moreMenuComplete)
        } else {
            view.setBackground(v.b_2.e(this, R.drawable.bg_edit_more_menu))
            view.setTextColor(getColor(R.color.colorScorpion))
            view.text = getString(R.string.moreMenuSwap)
        }
    }

    /**
     * True only when both the tracked index and the pager's page equal tabCount.
     */
    private val isHomeTabSelected: Boolean get() = currentTabIndex == tabCount && findViewById<SwipeLockableViewPager>(R.id.tabContainer).currentItem == tabCount

    // Shows or hides the tab bar card depending on the selected menu
    private fun updateCardViewVisibility(menuId: String) {
        // USER_GUIDE, NOTICE_INFO and APP_SETTING hide the tab card. MY_EPOS and HOME are passed
        // to the current page's inner fragment. Any other id, including the empty string used for
        // null ids, shows the card.
        when (menuId) {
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
                    // The card is shown only when the inner fragment is not a
                    // QuestContainerFragment, which handles home selection itself.
                    if (questFragment != null) {
                        questFragment.onHomeMenuSelected()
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

    val isCoverPageVisible: Boolean get() = findViewById<ConstraintLayout>(R.id.viewCoverPage).visibility == View.VISIBLE

    val isUiBlocked: Boolean get() = isHomeLoaded

    val badgeMenus: List<BadgeMenu> get() = menuState.badgeMenus

    fun refreshCurrentFragment() {
        currentDynamicFragment?.refresh()
    }

    val currentDynamicFragment: DynamicContainerFragment?
        get() = mainPagerAdapter.instantiateItem(
            findViewById<SwipeLockableViewPager>(R.id.tabContainer), findViewById<SwipeLockableViewPager>(
                R.id.tabContainer).currentItem
        ) as? DynamicContainerFragment

    fun openUrl(url: String) {
        // A quest page loads the URL in place. Any other page opens the resolved URL in a separate
        // web view, and its result arrives under request code 9463.
        if (currentFragment is QuestContainerFragment) {
            (currentFragment as? QuestContainerFragment)?.loadUrl(url, true)
        } else {
            resolveEposUrl(url) { eposUrl ->
                val intent = Intent(this, EPOSWebViewActivity::class.java).apply {
                    putExtra(EPOSWebViewActivity.EXTRA_URL, eposUrl)
                }
                startActivityForResult(intent, 9463, null)
            }
        }
    }

    val currentFragment: BaseFragment?
        get() = currentDynamicFragment?.getCurrentFragment()

    val currentCoverPageId get() = menuState.coverPageId(findViewById<SwipeLockableViewPager>(R.id.coverPageContainer).currentItem)
        ?: ""

    fun returnToHome(clearMenuHistory: Boolean, updateTab: Boolean, refreshRequired: Boolean) {
        // The refresh flag is set before refreshContainerFragment runs, so that the refresh can
        // see it.
        setRefreshRequired(refreshRequired)

        updateCardViewVisibility(MenuContainer.HOME.value)
        selectTab(0, updateTab)

        refreshContainerFragment()
        currentTabIndex = 0

        resetScreenState()

        // Menu history is cleared, and the dismissal callback run, only when the caller asks for
        // it.
        if (clearMenuHistory) {
            menuState.reset()
            onMenuDismissed()
        }
    }

    private fun loadBadgeAcquisition(position: Int, eventMenu: MenuEventType, eventOpen: MenuEventType, showRootTitle: Boolean) {
        menuState.loadBadges(eventMenu)
            .observeOnUiThread()
            .s({ response ->
                handleBadgeResult(response, position, eventMenu, eventOpen, showRootTitle)
            }, {
                //エラーハンドリング
                StartupTracer.stopTrace("change_menu_process")
                showApiError(it, eventOpen)
            })
    }

    //もっとみるメニューを閉じる
    private fun closeMoreMenu() {
        with(getBottomSheetBehavior()) {
            // The state is set only when it differs, which avoids a redundant transition to
            // hidden.
            if (state != BottomSheetBehavior.STATE_HIDDEN) { state = BottomSheetBehavior.STATE_HIDDEN }
        }
    }

    /**
     * The fade runs from 0 to 1 over 400 ms and decelerates. AnimationSet(false) keeps the child's
     * own interpolator.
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
        // The menu opens only from the hidden state, to half height. The backdrop fades in only if
        // it was not already visible, and the list is scrolled back to its first item.
        if (getBottomSheetBehavior().state == BottomSheetBehavior.STATE_HIDDEN) {
            getBottomSheetBehavior().state = BottomSheetBehavior.STATE_HALF_EXPANDED //メニュー表示
            if (findViewById<View>(R.id.viewContainer).visibility != View.VISIBLE) {
                findViewById<View>(R.id.viewContainer).makeVisible()
                findViewById<View>(R.id.viewContainer).animation = createFadeAnimation() //フェードアニメーションを発生
            }
            findViewById<RecyclerView>(R.id.recyclerViewMoreMenu).smoothScrollToPosition(0)
        }
    }
}
