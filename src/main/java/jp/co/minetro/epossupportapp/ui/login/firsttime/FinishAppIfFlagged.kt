/*
 * Shows the finish-application alert only while the fragment's captchaPending flag is set.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

internal class FinishAppIfFlagged(
    private val fragment: LoginFirstTimeFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.captchaPending) {
            (fragment.activity as? BaseActivity)?.showAlertFinishApplication()
        }
    }
}
