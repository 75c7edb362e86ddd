/*
 * Gson type token for parsing JSON into a WelroVioAgreementConfirmationResponse object.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreementConfirmationResponse

class WelroVioAgreementConfirmationResponseTypeToken : TypeToken<WelroVioAgreementConfirmationResponse>()
