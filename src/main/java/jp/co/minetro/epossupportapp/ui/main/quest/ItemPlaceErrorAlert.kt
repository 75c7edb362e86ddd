/*
 * Callback that shows a one-button error alert built from an item place response, with its error
 * message as the body and the shared close title.
 */
package jp.co.minetro.epossupportapp.ui.main.quest

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.remote.response.ItemPlaceResponse
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity

class ItemPlaceErrorAlert(
    private val activity: BaseActivity,
    private val response: ItemPlaceResponse
) : Function0<Unit> {

    override fun invoke() {
        // Unlike the retry variant, no OK callback is passed.
        activity.showErrorAlertOneButton(
            message = response.errorMessage,
            title = activity.getString(R.string.errorAlertCloseTitle)
        )
    }
}
