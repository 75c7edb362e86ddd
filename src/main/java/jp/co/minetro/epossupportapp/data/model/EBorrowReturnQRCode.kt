/*
 * Division codes for borrow-return QR codes: withdrawal "0", deposit "1".
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * 借入返済のQRコードの引出、返済の定数
 *
 * @property division
 */
enum class EBorrowReturnQRCode(val division: String) {
    WITHDRAWAL("0"),
    DEPOSIT("1")
}
