/*
 * Callback that, once run, picks between the finish-application alert and the fragment's back
 * handler by how the host activity started.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class AuthCheckAction(
    private val fragment: QuestFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.activity?.let { activity ->
            (activity as? BaseActivity)?.let { baseActivity ->
                if (baseActivity.isStartedFromNotification()) {
                    baseActivity.showAlertFinishApplication()
                } else if (fragment.itemNotificationDialog == null) {
                    fragment.runBackHandler()
                }
            }
        }
    }
}
