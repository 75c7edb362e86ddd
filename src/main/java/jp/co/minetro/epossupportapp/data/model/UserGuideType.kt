/*
 * Mutable description of one user guide row; both resource ids default to -1, type to NORMAL.
 */
package jp.co.minetro.epossupportapp.data.model

class UserGuideType(
    var titleResource: Int = -1,
    var iconResource: Int = -1,
    var userGuideItemType: UserGuideItemType = UserGuideItemType.NORMAL,
    var backgroundItem:UserGuideBackground = UserGuideBackground.NONE,
    var appName:String?=""
)
