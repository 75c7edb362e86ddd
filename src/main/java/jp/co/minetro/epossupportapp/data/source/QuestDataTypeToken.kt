/*
 * Gson type token for parsing JSON into a QuestData object.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.model.QuestData

class QuestDataTypeToken : TypeToken<QuestData>()
