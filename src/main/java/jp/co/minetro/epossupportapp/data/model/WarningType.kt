/*
 * type runs from 0 to 3 in declaration order and equals each constant's ordinal.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * ホームの警告表示の種類: 表示なし、リボ支払の案内、ステップアップの案内、上限の案内。
 */
enum class WarningType(val type: Int) {
    NOT_DISPLAY_WARNING(0),
    WARNING_PAYMENT(1),
    WARNING_CUSTOMER(2),
    WARNING_MAXIMUM(3)
}
