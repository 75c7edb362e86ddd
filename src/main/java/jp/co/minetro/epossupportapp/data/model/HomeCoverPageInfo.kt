/*
 * Mutable holder pairing a count kept as a string with a CoverPageInfo list; nothing here ties the
 * count to the list size.
 */
package jp.co.minetro.epossupportapp.data.model

data class HomeCoverPageInfo(
    var judgmentResult: String? = null,
    var coverPageInfoCount: String? = null,
    var coverPageInfoList: MutableList<CoverPageInfo>? = mutableListOf(),
)
