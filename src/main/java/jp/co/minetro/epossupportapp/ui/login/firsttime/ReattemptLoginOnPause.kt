/*
 * Calls reloadCaptcha on the fragment only while areCaptchaViewsVisible returns true; otherwise it
 * does nothing.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

internal class ReattemptLoginOnPause(
    private val fragment: LoginFirstTimeFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.areCaptchaViewsVisible()) {
            fragment.reloadCaptcha()
        }
    }
}
