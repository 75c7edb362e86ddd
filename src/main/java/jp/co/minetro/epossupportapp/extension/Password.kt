/*
 * Starts a device-credential-capable authentication prompt from an activity or fragment and
 * returns the PasswordCallBack that receives its results. Each entry point first generates a fresh
 * Android Keystore key under a random UUID name. It then builds a BiometricPrompt on the main
 * executor, stores the prompt in the callback and calls authenticate with a PromptInfo that
 * carries the title.
 */
package jp.co.minetro.epossupportapp.extension

import android.content.Context
import android.os.Handler
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import java.security.spec.ECGenParameterSpec
import java.util.UUID

import javax.crypto.KeyGenerator

import jp.co.minetro.epossupportapp.R

fun AppCompatActivity.authenticatePassword(
    title: String = getString(R.string.biometricDialogTitle),
    buttonText: String = getString(R.string.biometricDialogCancel)
): PasswordCallBack {
    // A new random name is used on every call, so each call creates another keystore entry.
    val keyName = UUID.randomUUID().toString()
    val biometricCallback = PasswordCallBack()
    generateKey(keyName)
    createPasswordBiometricPrompt(this, biometricCallback, title, buttonText)
    return biometricCallback
}

fun Fragment.authenticatePassword(
    title: String = this.getString(R.string.biometricDialogTitle),
    buttonText: String = this.getString(R.string.biometricDialogCancel)
): PasswordCallBack {
    val keyName = UUID.randomUUID().toString()
    val biometricCallback = PasswordCallBack()
    generateKey(keyName)
    // Handler() uses the calling thread's looper, so the prompt is built in a later message, after
    // this method has already returned the callback.
    Handler().post {
        createPasswordBiometricPrompt(this, biometricCallback, title, buttonText)
    }
    return biometricCallback
}

private fun createPasswordBiometricPrompt(
    activity: AppCompatActivity,
    biometricCallBack: PasswordCallBack,
    promptTitle: String,
    navigationButtonText: String
) {
    val executor = ContextCompat.getMainExecutor(activity)
    val biometricPrompt = BiometricPrompt(activity, executor, biometricCallBack)
    // The prompt is stored in the callback before authenticate is called.
    biometricCallBack.saveBiometricPrompt(biometricPrompt)
    biometricPrompt.authenticate(createPasswordPromptInfo(activity, promptTitle, navigationButtonText))
}

private fun createPasswordBiometricPrompt(
    fragment: Fragment,
    biometricCallBack: PasswordCallBack,
    promptTitle: String,
    navigationButtonText: String
) {
    // requireActivity and requireContext throw if the fragment is not attached when the posted
    // block runs.
    val executor = ContextCompat.getMainExecutor(fragment.requireActivity())
    val biometricPrompt = BiometricPrompt(fragment, executor, biometricCallBack)
    biometricCallBack.saveBiometricPrompt(biometricPrompt)
    biometricPrompt.authenticate(createPasswordPromptInfo(fragment.requireContext(), promptTitle, navigationButtonText))
}

private fun createPasswordPromptInfo(context: Context, promptTitle: String, navigationButtonText: String): BiometricPrompt.PromptInfo {
    return BiometricPrompt.PromptInfo.Builder()
        .setTitle(promptTitle)
        .setDeviceCredentialAllowed(true)
        .build()
}

private fun generateKey(keyName: String) {
    val keyGenParams = KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
        .setDigests(KeyProperties.DIGEST_SHA256)
        .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
        .build()
    generateSecretKey(keyGenParams)
}

private fun generateSecretKey(keyGenParameterSpec: KeyGenParameterSpec) {
    // The key is created inside the "AndroidKeyStore" provider rather than returned as raw bytes.
    // Its name and parameters come from generateKey.
    val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
    keyGenerator.init(keyGenParameterSpec)
    keyGenerator.generateKey()
}
