/*
 * Puts the fixed 0104 detail code and the response's error message into a start intent. The code
 * comes from the error enum, so any detail code the response carries is ignored here.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

import android.content.Intent

import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSLoginDetailCodeError
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse

internal class ApiCode0104IntentExtras(
    private val response: LoginFirstResponse
) : (Intent) -> Unit {
    override fun invoke(startIntent: Intent) {
        // The same two keys are used by ApiDetailIntentExtras, so the receiving screen reads both
        // variants alike.
        startIntent.putExtra(
            "KEY_LS_API_DETAIL_CODE",
            EPOSLoginDetailCodeError.API_DETAIL_CODE_0104.code
        )
        startIntent.putExtra(
            "KEY_LS_API_DETAIL_MESSAGE",
            response.errorMessage
        )
    }
}
