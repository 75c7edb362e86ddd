/*
 * Gson type token for parsing JSON into an OptionalUpdateIgnoreFlag object.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.model.OptionalUpdateIgnoreFlag

class OptionalUpdateIgnoreFlagTypeToken : TypeToken<OptionalUpdateIgnoreFlag>()
