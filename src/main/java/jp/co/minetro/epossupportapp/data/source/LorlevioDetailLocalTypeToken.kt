package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal

/**
 * Subclass of TypeToken so Gson reads JSON straight into LorlevioDetailLocal at runtime.
 */
class LorlevioDetailLocalTypeToken : TypeToken<LorlevioDetailLocal>()
