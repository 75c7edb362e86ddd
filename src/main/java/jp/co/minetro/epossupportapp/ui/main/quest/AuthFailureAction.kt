/*
 * Callback that shows the finish-application alert when the host activity was started from a
 * notification, and otherwise runs the fragment's back handler.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class AuthFailureAction(
    private val fragment: QuestFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.activity?.let { activity ->
            (activity as? BaseActivity)?.let { baseActivity ->
                if (baseActivity.isStartedFromNotification()) {
                    baseActivity.showAlertFinishApplication()
                } else {
                    // Unlike AuthCheckAction, no item notification dialog check is made here.
                    fragment.runBackHandler()
                }
            }
        }
    }
}
