/*
 * Callback that shows an item place error alert whose OK button chains AuthCheckAction.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.remote.response.ItemPlaceResponse
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class ItemPlaceErrorAlertWithRetry(
    private val activity: BaseActivity,
    private val response: ItemPlaceResponse,
    private val fragment: QuestFragment
) : Function0<Unit> {

    override fun invoke() {
        // On OK, AuthCheckAction shows the finish alert if the app was started from a
        // notification, and otherwise runs the back handler unless an item notification dialog is
        // open.
        activity.showErrorAlertOneButton(
            message = response.errorMessage,
            title = activity.getString(R.string.errorAlertCloseTitle),
            onOkButtonClick = AuthCheckAction(fragment)
        )
    }
}
