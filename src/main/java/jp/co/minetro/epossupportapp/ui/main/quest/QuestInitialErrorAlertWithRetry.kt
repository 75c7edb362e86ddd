/*
 * Callback that shows a quest initial error alert whose OK button chains AuthFailureAction.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestInitialResponse
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class QuestInitialErrorAlertWithRetry(
    private val activity: BaseActivity,
    private val response: QuestInitialResponse,
    private val fragment: QuestFragment
) : Function0<Unit> {

    override fun invoke() {
        // On OK, AuthFailureAction shows the finish alert if the app was started from a
        // notification, and otherwise runs the fragment's back handler.
        activity.showErrorAlertOneButton(
            message = response.errorMessage,
            title = activity.getString(R.string.errorAlertCloseTitle),
            onOkButtonClick = AuthFailureAction(fragment)
        )
    }
}
