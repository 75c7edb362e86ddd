/*
 * Base for fragments that host their own child back stack in a container view. A listener added in
 * onViewCreated runs on every child back stack change. It tells the hosting BaseActivity about the
 * new current fragment, unless markSkipNextNavigation or an ongoing popToRoot suppresses it, and
 * resets the status bar colour. Web pages open either as a separate activity or as a child
 * fragment in the container.
 */
package jp.co.minetro.epossupportapp.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.extension.addChildFragment
import jp.co.minetro.epossupportapp.extension.animSlideInUpSlideOutUp
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment

abstract class BaseContainerFragment : BaseFragment() {

    /**
     * Skips the activity notification on the next back stack change.
     */
    fun markSkipNextNavigation() {
        // One-shot flag, cleared by the listener after the next change, but only when
        // shouldHandleBack is true; otherwise it stays set.
        skipNextNavigation = true
    }

    @IdRes
    abstract fun getContainerId(): Int

    open val shouldHandleBack: Boolean
        get() = true

    /**
     * Defaults to a no-op and is not read anywhere in this class.
     */
    var backLisener: () -> Unit  = {}

    open val backgroundColorRes: Int
        get() = R.color.colorWhite

    /**
     * With four entries, popToRoot sets this flag, so the pops to 3 and 2 notify nothing. The pop
     * to 1 clears the flag first and then notifies once.
     */
    private var isPoppingToRoot = false
    private var skipNextNavigation = false
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    override fun onBackStateChanged(isBackState: Boolean) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs again when the view is recreated, so the old listener is removed to
        // avoid stacking duplicates.
        backStackListener?.let { childFragmentManager.removeOnBackStackChangedListener(it) }
        backStackListener = FragmentManager.OnBackStackChangedListener {
            if (childFragmentManager.backStackEntryCount <= 1) {
                isPoppingToRoot = false
            }
            // If the host is not a BaseActivity, neither the notification nor the colour update
            // happens.
            val activity = activity as? BaseActivity ?: return@OnBackStackChangedListener
            if (shouldHandleBack) {
                if (!skipNextNavigation) {
                    if (!isPoppingToRoot) {
                        activity.notifyCurrentFragment()
                    }
                }
                // Cleared even if the pop-to-root check suppressed the notification.
                skipNextNavigation = false
            }

            // A web view fragment on top always gets a white status bar, regardless of
            // backgroundColorRes.
            val colorRes = if (getCurrentFragment() is EPOSWebViewFragment) R.color.colorWhite else backgroundColorRes
            activity.applyStatusBarColor(colorRes)

        }.also { childFragmentManager.addOnBackStackChangedListener(it) }
    }

    open fun getCurrentFragment(): Fragment? {
        // Returns whatever fragment currently sits in the container view, or null if it is empty.
        return childFragmentManager.findFragmentById(getContainerId())
    }

    open fun popToRoot() {
        // Set only when there is something to pop, so calling this at the root leaves the flag
        // false.
        isPoppingToRoot = childFragmentManager.backStackEntryCount > 1
        while (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * Does nothing if the host activity is not a MainActivity. getScreenTitle reads the same field
     * back.
     */
    fun openInnerDeeplink(innerDeeplinkScreenId : String) {
        (activity as? MainActivity)?.innerDeeplinkScreenId = innerDeeplinkScreenId
    }


    fun getScreenTitle(): String? {
        return (activity as? MainActivity)?.innerDeeplinkScreenId
    }

    /**
     * Without replacement, the page opens in EPOSWebViewActivity and its result returns to this
     * fragment under request code 9463. The enum options travel as ordinals, so the receiver must
     * map them back with the same enum order.
     */
    fun openWebView(url: String, isUseReplaceFragment: Boolean = false) {
        openWebViewForUrl(url) {
            if (!isUseReplaceFragment) {
                val intent = Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
                    putExtra("KEY_WEB_VIEW_FROM_API", url)
                    putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
                    putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                }
                startActivityForResult(intent, 9463, null)
            } else {
                val webViewFragment = EPOSWebViewFragment.create(url, EWebViewToolbarIconClose.CLOSE.ordinal)
                // The fragment is tagged with its class name and given the slide animation in the
                // block.
                addChildFragment(getContainerId(), webViewFragment, EPOSWebViewFragment::class.java.name) {
                    animSlideInUpSlideOutUp() //animation webview
                }

            }
        }
    }

    companion object
}
