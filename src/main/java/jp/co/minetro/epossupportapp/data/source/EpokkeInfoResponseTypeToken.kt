/*
 * Gson type token for parsing JSON into an EpokkeInfoResponse object.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.source.remote.response.EpokkeInfoResponse

class EpokkeInfoResponseTypeToken : TypeToken<EpokkeInfoResponse>()
