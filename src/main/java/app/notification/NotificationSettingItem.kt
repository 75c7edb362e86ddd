/*
 * Data for one settings row; every resource field uses -1 to mean absent.
 */
package app.notification

/**
 * isChecked is the only var, so it is the one field that can change after creation.
 */
data class NotificationSettingItem(
    val titleRes: Int = -1,
    val explainRes: Int = -1,
    val iconExplainRes: Int = -1,
    val iconType: IconType = IconType.NONE,
    var isChecked: Boolean = false,
    val cornerType: CornerType = CornerType.NONE,
    val eventType: EventType = EventType.NONE,
    val marginTopRes: Int = -1
)
