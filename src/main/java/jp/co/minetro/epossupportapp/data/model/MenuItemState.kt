/*
 * Lists the six display states a menu item can take.
 */
package jp.co.minetro.epossupportapp.data.model

enum class MenuItemState {
    NONE,
    ACTIVE,
    INACTIVE,
    INACTIVE_CAN_CLICK,
    CAN_EDIT,
    CAN_EDIT_INACTIVE
}
