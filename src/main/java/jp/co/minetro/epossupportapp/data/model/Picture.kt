/*
 * Wraps an image path, plus selection flags excluded from equals and copy.
 */
package jp.co.minetro.epossupportapp.data.model

data class Picture(
    val path: String?=""
) {
    internal var isSelected: Boolean=false
    internal var isSelectedAll: Boolean=false


}
