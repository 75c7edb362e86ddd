/*
 * Keeps List<String> at runtime so Gson yields a list of strings.
 */
package jp.co.minetro.epossupportapp.data.source

import com.google.gson.reflect.TypeToken

class ListVersionUsedTypeToken : TypeToken<List<String>>()
