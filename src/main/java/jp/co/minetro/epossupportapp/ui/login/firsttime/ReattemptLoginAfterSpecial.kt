/*
 * Close callback for the special-gift web view: it reloads the captcha, but only while the captcha
 * views are visible.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

internal class ReattemptLoginAfterSpecial(
    private val fragment: LoginFirstTimeFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.areCaptchaViewsVisible()) {
            fragment.reloadCaptcha()
        }
    }
}
