/*
 * Shows a one-button error alert with the temporary-id response's message. Pressing its close
 * button leads on to the finish-application alert.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.remote.response.EposNetTemporaryIdResponse
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

internal class ShowTemporaryIdError(
    private val activity: BaseActivity,
    private val response: EposNetTemporaryIdResponse
) : () -> Unit {
    override fun invoke() {
        // Chaining FinishAppAlertAction as the OK handler means closing this alert opens a second
        // dialog rather than simply dismissing it.
        activity.showErrorAlertOneButton(
            message = response.errorMessage,
            titleButton = activity.getString(R.string.errorAlertCloseTitle),
            onOkButtonClick = FinishAppAlertAction(activity)
        )
    }
}
