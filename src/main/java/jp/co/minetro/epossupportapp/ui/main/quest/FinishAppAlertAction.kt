/*
 * Callback that shows the finish-application alert on the fragment's activity; nothing happens if
 * the fragment has no activity or it is not a BaseActivity.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class FinishAppAlertAction(
    private val fragment: QuestFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.activity?.let { activity ->
            (activity as? BaseActivity)?.let { it.showAlertFinishApplication() }
        }
    }
}
