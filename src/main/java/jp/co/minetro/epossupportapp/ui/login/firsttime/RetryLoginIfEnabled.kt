/*
 * Serves as the EposNet join web view's close callback. It reloads the captcha only while the
 * captcha views are visible.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

internal class RetryLoginIfEnabled(
    private val fragment: LoginFirstTimeFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.areCaptchaViewsVisible()) {
            fragment.reloadCaptcha()
        }
    }
}
