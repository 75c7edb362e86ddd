/*
 * Gson type token for parsing JSON into a LoginInfo object.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.model.LoginInfo

class LoginInfoTypeToken : TypeToken<LoginInfo>()
