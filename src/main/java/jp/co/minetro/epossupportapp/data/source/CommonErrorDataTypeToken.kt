/*
 * Gson type token for reading JSON into a CommonErrorData object.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.model.CommonErrorData

class CommonErrorDataTypeToken : TypeToken<CommonErrorData>()
