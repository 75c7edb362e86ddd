/*
 * Callback that shows a one-button error alert using the quest initial response's error message
 * and the shared close title.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestInitialResponse
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class QuestInitialErrorAlert(
    private val activity: BaseActivity,
    private val response: QuestInitialResponse
) : Function0<Unit> {

    override fun invoke() {
        // No OK callback is passed, unlike QuestInitialErrorAlertWithRetry.
        activity.showErrorAlertOneButton(
            message = response.errorMessage,
            title = activity.getString(R.string.errorAlertCloseTitle)
        )
    }
}
