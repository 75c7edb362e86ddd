/*
 * Invoking it shows the activity's finish-application alert, exactly as FinishAppAlertAction does.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

internal class FinishAppAlertDialog(
    private val activity: BaseActivity
) : () -> Unit {
    override fun invoke() {
        activity.showAlertFinishApplication()
    }
}
