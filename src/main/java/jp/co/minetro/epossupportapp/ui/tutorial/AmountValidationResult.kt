/*
 * Amount-check outcomes, each with the error text to show; only PASS is valid, and its text is
 * empty.
 */
package jp.co.minetro.epossupportapp.ui.tutorial

enum class AmountValidationResult(val errorMessage: String, val isValid: Boolean) {
    PASS("", true),
    EMPTY("金額を入力してください。", false),
    LESS("¥10,000以上の金額を入力してください。", false),
    BIGGER("¥3,000,000以下の金額を入力してください。", false)
}
