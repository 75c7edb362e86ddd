/*
 * Logs a screen view and an event, then opens the special-gift URL in the login activity's web
 * view. Closing that view reloads the captcha if it is showing.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

import jp.co.minetro.epossupportapp.ui.login.LoginActivity

import app.analytics.KarteTracker

internal class ReadMembershipSpecialHandler(
    private val fragment: LoginFirstTimeFragment
):(String) -> Unit {
    override fun invoke(it: String) {
        // Screen and event logs share one name.
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_login_ReadMembershipSpecial",
            "epos_lifeapp_\u30ed\u30b0\u30a4\u30f3_\u5165\u4f1a\u7279\u5178"
        )
        KarteTracker.trackEvent("epos_lifeapp_login_ReadMembershipSpecial")
        (fragment.activity as? LoginActivity)?.openWebView(
            fragment.viewModel.getSpecialGiftUrl(),
            closeWebViewCallback = ReattemptLoginAfterSpecial(fragment)
        )
    }
}
