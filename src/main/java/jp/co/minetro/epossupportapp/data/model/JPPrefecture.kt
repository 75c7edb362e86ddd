/*
 * Holds a prefecture code and name, both nullable and empty by default.
 */
package jp.co.minetro.epossupportapp.data.model

data class JPPrefecture(
    val code: String? = "",
    val name: String? = "")
