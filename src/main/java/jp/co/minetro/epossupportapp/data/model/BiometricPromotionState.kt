/*
 * Whether to show the biometric prompt; DISPLAY is 0, not 1.
 */
package jp.co.minetro.epossupportapp.data.model

enum class BiometricPromotionState(val value: Int){

    /** 表示しない */
    DO_NOT_DISPLAY(1),
    /** 表示する */
    DISPLAY(0)
}
