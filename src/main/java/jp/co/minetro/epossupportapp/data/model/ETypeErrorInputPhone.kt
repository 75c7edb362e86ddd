/*
 * Error kinds for phone-number input checks, with NONE for no error.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * 電話番号入力のエラー種別
 */
enum class ETypeErrorInputPhone {
    ALPHABET_OR_FULL_SIZE_ERROR,
    NUMBER_JAPAN_OR_FULL_INPUT,
    MOVE_OTHER_SCREEN,
    CONFIRM_PHONE_MISMATCH,
    NONE
}
