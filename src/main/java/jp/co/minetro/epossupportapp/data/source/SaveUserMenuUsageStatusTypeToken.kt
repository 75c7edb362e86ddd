/*
 * Keeps Collection<MenuStatusInfo> at runtime so Gson handles that element type.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo

class SaveUserMenuUsageStatusTypeToken : TypeToken<Collection<MenuStatusInfo>>()
