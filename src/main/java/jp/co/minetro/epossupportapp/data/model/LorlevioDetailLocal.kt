/*
 * Holds local record details; each field is nullable yet defaults to an empty string or list.
 */
package jp.co.minetro.epossupportapp.data.model

data class LorlevioDetailLocal(
    var recNumber: String? = "",
    var heart_flag: String? = "",
    var cardUseDate: String? = "",
    var comments: MutableList<LorleVioComment>? = mutableListOf(),
    var imageList: MutableList<LorleVioImg>? = mutableListOf(),
    var editFlag: String? = ""
) {
}
