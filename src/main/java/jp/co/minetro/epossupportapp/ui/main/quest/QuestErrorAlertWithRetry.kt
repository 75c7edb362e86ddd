/*
 * Callback that shows a one-button error alert with the common initial process response's error
 * message and the close title.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class QuestErrorAlertWithRetry(
    private val activity: BaseActivity,
    private val response: CommonInitialProcessResponse,
    private val fragment: QuestFragment
) : Function0<Unit> {

    override fun invoke() {
        // OK runs ReloadQuestAction, which calls the fragment's runExitHandler.
        activity.showErrorAlertOneButton(
            message = response.errorMessage,
            title = activity.getString(R.string.errorAlertCloseTitle),
            onOkButtonClick = ReloadQuestAction(fragment)
        )
    }
}
