/*
 * Runs the app's entry screen: onCreate starts AppsFlyer, keeps the screen on, clears cookies and
 * shows SplashFragment. The other public methods let other code swap in the terms of use or a web
 * page, or inspect the launch intent's deep link, reading intent.data afresh on every call.
 */
package jp.co.minetro.epossupportapp.ui.splash

import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import app.analytics.FirebaseAnalyticsTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DigitalDeeplinkDefinitions
import jp.co.minetro.epossupportapp.extension.removeAllCookies
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import jp.co.minetro.epossupportapp.ui.webview.term.TermOfUseFragment

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        AppsFlyerLib.getInstance().start(this)
        keepScreenOn()
        removeAllCookies()
        showSplashFragment()
        FirebaseAnalyticsTracker.setCurrentMenu("")
    }

    override fun onResumeRefresh() {
        // NOP
    }

    override fun getContainerId(): Int = R.id.frSplashContainer

    private fun showSplashFragment() {
        replaceFragment(
            getContainerId(),
            SplashFragment.newInstance(),
            addToBackStack = true,
        )
    }

    /**
     * Swaps the container content for the terms screen with the slide-in-right animation.
     */
    fun showTermsOfUse() {
        replaceFragment(
            getContainerId(),
            TermOfUseFragment.newInstance(),
            SplashSlideInRightTransition,
            true,
        )
    }

    /**
     * The web view allows zoom on every page, whether or not it was opened from a deep link.
     */
    fun openWebView(url: String, isFromDeepLink: Boolean = false) {
        // openEposNetWebView hands back the URL to load through this callback, and only then is
        // the web view fragment put in the container with the slide-up animation.
        openEposNetWebView(url = url) { eposUrl ->
            replaceFragment(
                getContainerId(),
                EPOSWebViewFragment.create(
                    url = eposUrl,
                ),
                SplashSlideInUpTransition,
            )
        }
    }

    fun isNoLoginDeeplink(): Boolean {
        // Example: path segments holding both the NO_LOGIN value and "relogin" give false; with no
        // data at all, both checks come out false.
        val isNoLoginDeeplink = intent?.data
            ?.pathSegments
            ?.contains(DigitalDeeplinkDefinitions.NO_LOGIN.value) == true
        val isNotReLogin = intent?.data?.pathSegments?.contains("relogin") == false

        return isNoLoginDeeplink && isNotReLogin
    }

    /**
     * Unlike the segment checks, this matches the resource string anywhere inside the path text.
     */
    fun isReLoginLink(): Boolean = intent.data?.path?.contains(getString(R.string.appLinkNoLoginReLogin)) == true

    fun isJoinCompleteLink(): Boolean {
        return intent?.data
            ?.pathSegments
            ?.contains(DigitalDeeplinkDefinitions.JOIN_COMPLETE.value) == true
    }
}
