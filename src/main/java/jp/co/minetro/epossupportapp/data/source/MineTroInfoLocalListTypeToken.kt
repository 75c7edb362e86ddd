package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.model.MineTroInfoLocal

/**
 * Keeps List<MineTroInfoLocal> at runtime so Gson builds that element type instead of generic
 * maps.
 */
class MineTroInfoLocalListTypeToken : TypeToken<List<MineTroInfoLocal>>()
