/*
 * Wraps the finish-application alert as a no-argument callback bound to one activity, for use as a
 * dialog button action.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

internal class FinishAppAlertAction(
    private val activity: BaseActivity
) : () -> Unit {
    override fun invoke() {
        activity.showAlertFinishApplication()
    }
}
