package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.source.remote.response.CheckPriteRixResponse

/**
 * Captures CheckPriteRixResponse for Gson, since a plain class literal would lose nothing here
 * but keeps usage uniform.
 */
class CheckPriteRixResponseTypeToken : TypeToken<CheckPriteRixResponse>()
