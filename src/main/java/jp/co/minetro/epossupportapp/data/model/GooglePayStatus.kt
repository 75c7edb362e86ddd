/*
 * Ties each status constant to its own distinct string code, held in type.
 */
package jp.co.minetro.epossupportapp.data.model

enum class GooglePayStatus(val type: String) {
    // 登録失敗
    REGISTRATION_NG("3"),
    // 未登録
    NON_REGISTERED("2"),
    // 登録済
    REGISTERED("1"),
}
