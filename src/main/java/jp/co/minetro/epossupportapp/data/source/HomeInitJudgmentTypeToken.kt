/*
 * Gson type token for parsing JSON into a HomeInitJudgment object.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.model.HomeInitJudgment

class HomeInitJudgmentTypeToken : TypeToken<HomeInitJudgment>()
