/*
 * Plain holder of a notice's date, message and url, with no id.
 */
package jp.co.minetro.epossupportapp.data.model

data class MineTroInfoLocal(
        val date: String? = "",
        val message: String? = "",
        val url: String? = ""
)
