package jp.co.minetro.epossupportapp.ui.main

import app.analytics.KarteTracker
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.widget.SwipeLockableViewPager
import app.home.menu.CoverPageAdapter
import app.attrs.ViewIds

class MainActivity : BaseActivity() {

    private var isAnimating = false

    private var isMenuOpen = false

    private var headerVisible = true

    // ===== Cover Page Management =====
    fun setCoverPageVisible(visible: Boolean) {
        val layout = findViewById<ConstraintLayout>(ViewIds.viewCoverPage)
        layout.handleVisibilityGone(visible)
        val currentFragment = getCurrentFragment()
        if (currentFragment is BaseContainerFragment) {
            // The status bar follows the current fragment's background colour only when it is a
            // BaseContainerFragment.
            applyStatusBarColor(currentFragment.getBackgroundColorRes())
        }
        when(visible){
            true -> {
                // ViewPagerアダプタを設定
                val viewPager = findViewById<SwipeLockableViewPager>(ViewIds.coverPageViewPager)
                if(viewPager != null){
                    // A new adapter is built on every show, so the cover pages reflect the current
                    // menuState.coverPageData.
                    viewPager.adapter = CoverPageAdapter(supportFragmentManager, menuState.coverPageData)
                }
                KarteTracker.enableIamDisplay(false)
            }
            false -> {
                val viewPager = findViewById<SwipeLockableViewPager>(ViewIds.coverPageViewPager)
                if (viewPager != null) {
                    // The pager holds an adapter only while the cover page is visible.
                    viewPager.adapter = null
                }
            }
        }
    }

    fun getHeaderVisible() : Boolean{
        return headerVisible
    }

    fun getPagerLocked() : Boolean {
        // The pager counts as locked while an animation runs.
        return isAnimating
    }

    fun getMenuExpanded() : Boolean {
        return isMenuOpen
    }

    // ===== 補助関数 =====
    fun isSheetShown(): Boolean {
        // Dragging, settling and hidden states all return false, so a sheet that is moving counts
        // as not shown.
        return bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED ||
                bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED ||
                bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED
    }

    companion object
}
