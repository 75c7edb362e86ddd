/*
 * Marks which of three steps the revolving or installment payment screen is on.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * リボ・分割払い画面のステップ
 *
 */
enum class ERevolvingInstallmentPage {
    FIRST_STEP,

    SECOND_STEP,

    THIRD_STEP
}
