/*
 * Callback that shows a one-button error alert with the home cover page response's error message
 * and the close title; pressing OK runs ReloadHomeAction.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeCoverPageInfoResponse
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class HomeErrorAlertWithRetry(
    private val activity: BaseActivity,
    private val response: HomeCoverPageInfoResponse,
    private val fragment: QuestFragment
) : Function0<Unit> {

    override fun invoke() {
        // ReloadHomeAction, when run, calls the fragment's runFinishAlertHandler.
        activity.showErrorAlertOneButton(
            message = response.errorMessage,
            title = activity.getString(R.string.errorAlertCloseTitle),
            onOkButtonClick = ReloadHomeAction(fragment)
        )
    }
}
