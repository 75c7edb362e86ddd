/*
 * Turns BiometricPrompt authentication events into lambdas that the caller assigns, and counts
 * failed scans along the way. Each failure or lockout raises failTime and reports the new count.
 * When the count hits exactly three, an OTHER-type prompt is closed. When it hits exactly five,
 * any prompt is closed and the five-failure event fires, at most once per instance. Call
 * saveBiometricPrompt first so closing works, and call setBiometricType before scanning starts.
 */
package jp.co.minetro.epossupportapp.extension

import androidx.biometric.BiometricPrompt

class BiometricCallBack : BiometricPrompt.AuthenticationCallback() {
    private var biometricPrompt: BiometricPrompt? = null
    private var failTime: Int = 0

    /**
     * Only ever set to true in this class, so the five-failure callback fires once per instance
     * even after a success resets failTime.
     */
    private var isFiveTimeInvoke: Boolean = false

    internal var onCancelClicked: () -> Unit = {}
    internal var onOutOfFiveTimeValidate: () -> Unit = {}
    internal var onOutOfThreeTimeValidate: () -> Unit = {}
    internal var onAuthenticFailed: (Int) -> Unit = {}
    internal var onAuthenticSucceeded: () -> Unit = {}
    internal var onUserCanceled: () -> Unit = {}
    internal var onAuthenticPermanent: () -> Unit = {}
    internal var onCanceledByMinimize: () -> Unit = {}

    private fun updateFailFiveTimeEvent() {
        if (!isFiveTimeInvoke) {
            isFiveTimeInvoke = true
            onOutOfFiveTimeValidate()
        }
    }

    private fun updateFailTime() {
        onAuthenticFailed(++failTime)
    }

    internal fun closeAuthenticPopup() {
        // Does nothing if no prompt has been saved.
        biometricPrompt?.cancelAuthentication()
    }

    /* OTHER closes after 3 failed scans, other types after 5 */
    private var biometricType: BiometricType = BiometricType.OTHER

    internal fun isOverFailFiveTime(): Boolean {
        // The comparison is strictly greater: five failures give false, while a sixth (for example
        // a lockout after five failed scans) gives true.
        return failTime > FIVE_TIME_VALIDATE_FAIL
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        when (errorCode) {
            BiometricPrompt.ERROR_CANCELED -> { onCanceledByMinimize() }
            BiometricPrompt.ERROR_USER_CANCELED -> { onUserCanceled() /* back from phone action or touch outside biometric popup */ }
            BiometricPrompt.ERROR_TIMEOUT -> { onUserCanceled() }
            BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> { onAuthenticPermanent() }
            BiometricPrompt.ERROR_NEGATIVE_BUTTON -> { onCancelClicked() /* canceled manually from cancel button */ }
            BiometricPrompt.ERROR_LOCKOUT -> {
                /* Too many failed attempts, biometrics can no longer be used temporarily. */

                updateFailTime()
                // Fires the five-failure event whatever the current count is, unless it has
                // already fired.
                updateFailFiveTimeEvent()
            }
        }
    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()

        updateFailTime()

        // Only exact matches act here, so counts above five trigger nothing beyond
        // onAuthenticFailed, and a seeded count that jumps past 3 or 5 skips that step.
        when (failTime) {
            FIVE_TIME_VALIDATE_FAIL -> {
                closeAuthenticPopup()
                updateFailFiveTimeEvent()
            }
            THREE_TIME_VALIDATE_FAIL -> {
                if (biometricType == BiometricType.OTHER) {
                    closeAuthenticPopup()
                    onOutOfThreeTimeValidate()
                }
            }
        }
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        onAuthenticSucceeded()
        // The reset comes after the callback, so code inside it still reads the old count through
        // isOverFailFiveTime. The five-failure flag stays set.
        failTime = 0
    }

    internal fun saveBiometricPrompt(biometricPrompt: BiometricPrompt) {
        this.biometricPrompt = biometricPrompt
    }

    internal fun setBiometricType(type: BiometricType) {
        biometricType = type
    }

    /**
     * Seeds the counter. For example, setting 2 here makes the next failed scan reach 3.
     */
    internal fun setTimeFail(failTime: Int) {
        this.failTime = failTime
    }

    companion object {
        const val THREE_TIME_VALIDATE_FAIL = 3
        const val FIVE_TIME_VALIDATE_FAIL = 5
    }
}
