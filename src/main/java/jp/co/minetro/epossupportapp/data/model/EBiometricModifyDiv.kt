/*
 * Biometric change division codes, sent as one-digit strings "0" through "2".
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * CHCKSCRCPTNUMAPI 生体認証変更区分
 *
 * @property value
 */
enum class EBiometricModifyDiv(val value: String) {
    NONE_USING("0"),
    USING_BIOMETRIC("1"),
    OFF_TO_ON("2")
}
