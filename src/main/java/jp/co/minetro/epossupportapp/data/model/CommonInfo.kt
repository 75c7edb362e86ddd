/*
 * Bundles menu lists, badge info, home screen info and tutorial confirmations into one mutable
 * holder whose every field defaults to null.
 */
package jp.co.minetro.epossupportapp.data.model

data class CommonInfo constructor(
    var headerMenuList: List<MenuItem>? = null,
    var footerMenuList: List<MenuItem>? = null,
    var moreMenuList: List<MenuItem>? = null,
    var badgeList: List<BadgeMenuInfo>? = null,
    var homeInfoHistoryId: String? = null,
    var homeScreenInfo: HomeScreenInfo? = null,
    var tutorialConfirmList: MutableList<TutorialConfirmInfo>? = null
)
