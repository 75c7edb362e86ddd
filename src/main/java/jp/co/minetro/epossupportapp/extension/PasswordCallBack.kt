/*
 * Authentication callback handed to BiometricPrompt. It keeps the prompt it belongs to, which is
 * set through saveBiometricPrompt by the prompt-building helpers in Password.kt.
 */
package jp.co.minetro.epossupportapp.extension

import androidx.biometric.BiometricPrompt

class PasswordCallBack : BiometricPrompt.AuthenticationCallback() {
    private var biometricPrompt: BiometricPrompt? = null

    internal fun saveBiometricPrompt(biometricPrompt: BiometricPrompt) {
        this.biometricPrompt = biometricPrompt
    }
}
