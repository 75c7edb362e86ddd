/*
 * Picks which payment screen to show: a code to display, or a scanner.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * 支払い画面の種類(コード表示、スキャン)
 *
 */
enum class EPaymentCodeScan {
    PAYMENT_CODE,
    PAYMENT_SCAN
}
