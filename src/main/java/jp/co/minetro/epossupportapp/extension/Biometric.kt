/*
 * Guards an action with a biometric prompt tied to an Android keystore key. authenticateBiometric,
 * for an activity or a fragment, checks through BiometricManager and FingerprintManagerCompat that
 * biometrics can be used, generates an AES key that needs user authentication, initialises an
 * encrypting cipher with it and shows a BiometricPrompt carrying that cipher. Results go to the
 * returned BiometricCallBack. onBiometricDisable runs instead when the checks fail or key setup
 * throws one of the caught exceptions. The other Context helpers report biometric and screen-lock
 * availability.
 */
package jp.co.minetro.epossupportapp.extension

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Handler
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.KeyProperties.PURPOSE_DECRYPT
import android.security.keystore.KeyProperties.PURPOSE_ENCRYPT
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.fragment.app.Fragment
import java.security.InvalidAlgorithmParameterException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.ProviderException
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import jp.co.minetro.epossupportapp.R

/**
 * Returns the callback at once, and results arrive later through it. A device without enrolled
 * fingerprints takes the onBiometricDisable branch even if another biometric is usable.
 */
fun AppCompatActivity.authenticateBiometric(
    title: String = getString(R.string.biometricDialogTitle),
    buttonText: String = getString(R.string.biometricDialogCancel),
    onBiometricDisable: () -> Unit = {}
): BiometricCallBack {
    val callback = BiometricCallBack()
    if (isBiometricEnable() && isFingerprintAvailable()) {
        try {
            // Generates the key under the fixed alias on every call, before the cipher is bound to
            // it.
            generateKey()
            val cipher = getCipher()
            // When initCipher returns false, no prompt is shown and onBiometricDisable is not
            // called.
            if (initCipher(cipher)) {
                createBiometricPrompt(this, callback, cipher, title, buttonText)
            }
        } catch (e: java.security.InvalidAlgorithmParameterException) {
            onBiometricDisable()
        } catch (e: ProviderException) {
            onBiometricDisable()
        } catch (e: NullPointerException) {
            onBiometricDisable()
        } catch (e: KeyStoreException) {
            onBiometricDisable()
        }
    } else {
        onBiometricDisable()
    }
    return callback
}

/**
 * Passes the prompt to the callback before authentication starts, and callback methods run on the
 * main executor.
 */
private fun createBiometricPrompt(
    activity: AppCompatActivity,
    callback: BiometricCallBack,
    cipher: Cipher,
    title: String,
    buttonText: String
) {
    val executor = ContextCompat.getMainExecutor(activity)
    val biometricPrompt = BiometricPrompt(activity, executor, callback)
    callback.saveBiometricPrompt(biometricPrompt)
    val promptInfo = createPromptInfo(activity, title = title, buttonText = buttonText)
    // The CryptoObject lets a successful authentication authorise the cipher, because its key
    // requires user authentication.
    biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
}

/**
 * Confirmation-required asks for an explicit tap after a passive biometric such as face is
 * accepted, and the negative button ends the prompt.
 */
private fun createPromptInfo(
    context: Context,
    title: String,
    buttonText: String
): BiometricPrompt.PromptInfo {
    val promptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(title)
        .setSubtitle(context.getString(R.string.biometricDialogSubTitle))
        .setNegativeButtonText(buttonText)
        .setConfirmationRequired(true)
        .build()
    return promptInfo
}

/**
 * CBC with PKCS7 padding must match getCipher's transformation or cipher init fails. With no
 * validity period set, each use of the key needs authentication.
 */
@RequiresApi(Build.VERSION_CODES.M)
private fun generateKey() {
    val keyGenParameterSpec = KeyGenParameterSpec.Builder(KEY_ALIAS, PURPOSE_ENCRYPT or PURPOSE_DECRYPT)
        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
        .setUserAuthenticationRequired(true)
        .build()
    generateSecretKey(keyGenParameterSpec)
}

@RequiresApi(Build.VERSION_CODES.M)
private fun generateSecretKey(keyGenParameterSpec: KeyGenParameterSpec) {
    val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE)
    keyGenerator.init(keyGenParameterSpec)
    keyGenerator.generateKey()
}

@RequiresApi(Build.VERSION_CODES.M)
@Synchronized
private fun getCipher(): Cipher {
    return Cipher.getInstance(
        KeyProperties.KEY_ALGORITHM_AES + '/' +
                KeyProperties.BLOCK_MODE_CBC + '/' +
                KeyProperties.ENCRYPTION_PADDING_PKCS7
    )
}

/**
 * The keystore must be loaded before lookup. A missing alias makes getKey return null and the cast
 * throw, which initCipher turns into false.
 */
@RequiresApi(Build.VERSION_CODES.M)
private fun getSecretKey(): SecretKey {
    val keyStore = KeyStore.getInstance(KEY_STORE)
    keyStore.load(null)
    return keyStore.getKey(KEY_ALIAS, null) as SecretKey
}

/**
 * Any failure is logged and reported as false rather than thrown.
 */
@RequiresApi(Build.VERSION_CODES.M)
@Synchronized
private fun initCipher(cipher: Cipher): Boolean {
    try {
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey())
    } catch (e: Exception) {
        Log.e("Biometric", "init cipher error", e)
        return false
    }
    return true
}

private const val KEY_ALIAS = "Biometric_Alias"
private const val KEY_STORE = "AndroidKeyStore"

/**
 * Amounts to isBiometricEnable or isDeviceSecure. With a sensor but nothing enrolled,
 * canAuthenticate is neither success nor a hardware error, so the keyguard decides; with no
 * sensor, the keyguard decides as well.
 */
fun Context.isEnableUnlockDevice(): Boolean {
    val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    return if (!this.isDeviceUnSupportBiometric()) {
        if (this.isBiometricEnable()) true else keyguardManager.isDeviceSecure
    } else {
        keyguardManager.isDeviceSecure
    }
}

fun Context.isBiometricEnable(): Boolean {
    return BiometricManager.from(this)
        .canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
}

/**
 * Hardware that is present with nothing enrolled counts as supported, so this returns false.
 */
fun Context.isDeviceUnSupportBiometric(): Boolean {
    val result = BiometricManager.from(this)
        .canAuthenticate()
    return result == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE || result == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
}

/**
 * Checks enrollment only, without the hardware check that isFingerprintAvailable adds.
 */
fun Context.isDeviceSupportFingerPrint(): Boolean {
    val fingerPrintManager = FingerprintManagerCompat.from(this)
    return fingerPrintManager.hasEnrolledFingerprints()
}

fun Context.isFingerprintAvailable(): Boolean {
    val fingerPrintManager = FingerprintManagerCompat.from(this)
    return fingerPrintManager.hasEnrolledFingerprints() && fingerPrintManager.isHardwareDetected
}

fun Fragment.authenticateBiometric(
    title: String = getString(R.string.biometricDialogTitle),
    buttonText: String = getString(R.string.biometricDialogCancel),
    onBiometricDisable: () -> Unit = {}
): BiometricCallBack {
    val callback = BiometricCallBack()
    if (requireContext().isBiometricEnable() && requireContext().isFingerprintAvailable()) {
        try {
            generateKey()
            val cipher = getCipher()
            if (initCipher(cipher)) {
                // The no-argument Handler uses the calling thread's looper, which must exist. The
                // prompt is built in a later message, after the callback has already been
                // returned.
                Handler().post {
                    createBiometricPrompt(
                        this,
                        callback,
                        cipher,
                        title,
                        buttonText
                    )
                }
            }
        } catch (e: InvalidAlgorithmParameterException) {
            onBiometricDisable()
        } catch (e: ProviderException) {
            onBiometricDisable()
        } catch (e: NullPointerException) {
            onBiometricDisable()
        } catch (e: KeyStoreException) {
            onBiometricDisable()
        }
    } else {
        onBiometricDisable()
    }
    return callback
}

private fun createBiometricPrompt(
    fragment: Fragment,
    callback: BiometricCallBack,
    cipher: Cipher,
    title: String,
    buttonText: String

) {
    // If the fragment has no context when the posted message runs, no prompt appears and nothing
    // is reported.
    fragment.context?.let {
        ContextCompat.getMainExecutor(it)?.let { mainExecutor ->
            val biometricPrompt = BiometricPrompt(fragment, mainExecutor, callback)
            callback.saveBiometricPrompt(biometricPrompt)
            val promptInfo = createPromptInfo(
                fragment.requireContext(),
                title = title,
                buttonText = buttonText
            )
            biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
        }
    }
}
