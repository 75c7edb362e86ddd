/*
 * Pairs a required cover-page URL list with an optional value defaulting to null.
 */
package jp.co.minetro.epossupportapp.data.model

data class CoverPageData constructor(
    var listUrlCoverPage: List<String>,
    /**
     * 通知区分を保持
     */
    var notifDiv: String? = null,
)
