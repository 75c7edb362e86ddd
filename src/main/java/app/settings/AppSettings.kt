/*
 * Declares the app's settings surface: session and device identifiers, biometric lock, enablement
 * and success state, permission-request bookkeeping, a mutable path, PriteRix URL detection and
 * download request creation. LocalAppSettings implements it over LocalRepository.
 */
package app.settings

import org.threeten.bp.LocalDateTime
import android.app.DownloadManager

interface AppSettings {
    val sessionId8: String?

    val appName: String?

    val isBiometricLockExpired: Boolean

    val isBiometricEnabled: Boolean

    val autoLoginDivision: String?

    fun setBiometricLockedTime(localDateTime: LocalDateTime)

    fun createTempImageFile(): String

    fun setBiometricEnabled(appUsedFlag: Boolean)

    /**
     * 生体認証促進表示機能フラグの取得
     */
    val biometricAuthenticationPromotionDisplayFlag: Int

    val deviceUUID: String?

    val timeAuthenticBiometric: Int

    val eposWebViewSvid: String?

    val isLoginWithBiometricSuccess: Boolean

    val isUsingBiometricAuthenticate: Boolean

    var path: String

    /**
     * Reports whether a URL belongs to one of the configured PriteRix PDF locations; the local
     * implementation matches by substring.
     */
    fun isPriteRixUrl(url: String): Boolean

    fun createDownloadRequest(
        url: String,
        contentDisposition: String,
        mimeType: String,
    ): DownloadManager.Request

    fun saveTimeAuthenticBiometric(times: Int)

    fun isPermissionRequested(permission: String): Boolean

    fun savePermissionRequest(permission: String, requested: Boolean)

    /**
     * 生体認証促進表示
     */
    fun setBiometricAuthenticationPromotionDisplayFlag(
        flag: Int,
    )

    /**
     * 生体認証成功時
     */
    fun setLoginWithBiometricSuccess(loginWithBiometricSuccess: Boolean)
}
