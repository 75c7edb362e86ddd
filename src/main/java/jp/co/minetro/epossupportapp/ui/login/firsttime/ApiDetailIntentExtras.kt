/*
 * Copies the response's own detail code and error message into a start intent, under the same keys
 * the fixed-0104 variant uses.
 */
package jp.co.minetro.epossupportapp.ui.login.firsttime

import android.content.Intent

import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse

internal class ApiDetailIntentExtras(
    private val response: LoginFirstResponse
) : (Intent) -> Unit {
    override fun invoke(startIntent: Intent) {
        startIntent.putExtra("KEY_LS_API_DETAIL_CODE", response.detailCode)
        startIntent.putExtra("KEY_LS_API_DETAIL_MESSAGE", response.errorMessage)
    }
}
