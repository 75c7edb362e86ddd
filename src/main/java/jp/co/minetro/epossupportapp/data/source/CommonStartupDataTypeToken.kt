/*
 * Gson type token letting JSON be read into a CommonStartupData object.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.model.CommonStartupData

class CommonStartupDataTypeToken: TypeToken<CommonStartupData>()
