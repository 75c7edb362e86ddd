/*
 * Keeps the MenuStatusInfo list type at runtime so Gson builds MenuStatusInfo elements.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import java.util.List

import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo

class LoginCountTypeToken : TypeToken<List<MenuStatusInfo>>()
