/*
 * No-argument callback: if the activity was started from a notification, it shows the
 * finish-application alert; otherwise the fragment loads directly with the given reload flag.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory

import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class ExitOrReloadAction(
    private val activity: BaseActivity,
    private val fragment: UserHistoryFragment,
    private val reload: Boolean
) : () -> Unit {
    override fun invoke() {
        if (activity.isStartedFromNotification()) {
            activity.showAlertFinishApplication()
        } else {
            fragment.loadDirectly(reload)
        }
    }
}
