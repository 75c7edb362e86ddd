package app.setting.list

/**
 * One row of the app settings list. A resource value of -1 means not set; the event type also
 * picks the row layout (see AppSettingAdapter.getItemViewType).
 */
data class AppSettingItem(
    val eventType: AppSettingEventType = AppSettingEventType.NONE,
    val titleRes: Int = -1,
    val explanationRes: Int = -1,
    val descriptionRes: Int = -1,
    val appName: String = "",
    val imgRes: Int = -1,
    val iconRes: Int = -1,
    val iconType: IconType = IconType.NONE,
    val cornerType: CornerType = CornerType.NORMAL,
    var isChecked: Boolean = false,
    val marginTopRes: Int = -1
)

enum class AppSettingEventType {
    NONE, NOTIFICATION, CALENDAR, BIOMETRIC, LOGIN_M_AUTO, LOGIN_M_IDPW, EPOS_PAY, LOGOUT
}

enum class IconType { SWITCH, IMAGE, NONE }

enum class CornerType { TOP, BOTTOM, ALL, NORMAL }
