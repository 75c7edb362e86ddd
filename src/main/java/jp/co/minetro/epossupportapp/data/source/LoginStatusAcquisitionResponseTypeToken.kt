/*
 * Gson type token for parsing JSON into a LoginStatusAcquisitionResponse object.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.source.remote.response.LoginStatusAcquisitionResponse

class LoginStatusAcquisitionResponseTypeToken : TypeToken<LoginStatusAcquisitionResponse>()
