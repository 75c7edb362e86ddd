/*
 * Holds mutable display settings for one point-investment entry, with defaults so any field may be
 * omitted.
 */
package jp.co.minetro.epossupportapp.data.model

data class PointInvest (
    var subTitleItem: String  = "",
    var colorSubTitle: Int?= null,
    var backGroundSubTitle: Int? = null,
    var isDisplayTitleSeeDetail: Boolean = false,
    var urlWebView: String? = null,
    var valueTrackingAnalytics: String = "",
    var isShowSubTitle: Boolean = false
)
