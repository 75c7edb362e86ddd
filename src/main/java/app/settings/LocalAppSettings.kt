/*
 * Backs AppSettings mostly by reading and writing LocalRepository, so those values persist as long
 * as the repository keeps them. Two members live only in this object, the biometric-enabled flag
 * and path, and they return to their initial values with each new instance. Several getters walk
 * nullable chains through the stored startup or version data and yield null when any level is
 * missing. The biometric lock time is converted on the way in and out: setBiometricLockedTime
 * stores epoch milliseconds, and isBiometricLockExpired converts them back before comparing
 * against the clock.
 */
package app.settings

import org.threeten.bp.LocalDateTime
import android.app.DownloadManager
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.convertTimeMillisToLocalDateTime
import jp.co.minetro.epossupportapp.extension.toTimeMillis

class LocalAppSettings(private val repository: LocalRepository) : AppSettings {

    override val sessionId8: String?
        get() = repository.getLoginInfo().sessionId

    /**
     * 生体認証ロックの期限切れ
     */
    override val isBiometricLockExpired: Boolean
        get() {
            // 30 is passed to minusMinutes, and the stored lock time is checked against this value.
            val limit = LocalDateTime.now().minusMinutes(30)
            val lastDateTime = convertTimeMillisToLocalDateTime(repository.biometricLockedTime)
            // True only when the stored lock time is strictly later than now minus 30 minutes; for
            // example, locked at 12:00 and now 12:20 gives a limit of 11:50, which is before
            // 12:00, so true, while now 12:40 gives 12:10, so false.
            return limit.isBefore(lastDateTime)
        }

    /**
     * Held in memory only and never written to the repository.
     */
    private var biometricEnabled: Boolean = false

    override val isBiometricEnabled: Boolean
        get() = biometricEnabled

    /**
     * 自動ログイン区分
     */
    override val autoLoginDivision: String
        get() = repository.autoLoginDivision

    /**
     * Null when the startup data or any level down to the readable name is missing.
     */
    override val appName: String?
        get() = repository.commonStartupData?.generalMaster?.appInformation?.appName?.readValue

    /**
     * 生体認証促進表示機能フラグの取得
     */
    override val biometricAuthenticationPromotionDisplayFlag: Int
        get() = repository.getBiometricAuthenticationPromotionDisplayFlag()

    override val deviceUUID: String?
        get() = repository.deviceUUID

    override val timeAuthenticBiometric: Int
        get() = repository.timeAuthenticBiometric

    override fun saveTimeAuthenticBiometric(times: Int) {
        repository.saveTimeAuthenticBiometric(times)
    }

    override val eposWebViewSvid: String?
        get() = repository.getVersionInfoAcquisition().versionMstInfo?.eposwebviewSvid

    override fun savePermissionRequest(permission: String, requested: Boolean) {
        repository.savePermissionRequest(permission, requested)
    }

    override fun setBiometricLockedTime(localDateTime: LocalDateTime) {
        // Stored as milliseconds; isBiometricLockExpired converts them back with
        // convertTimeMillisToLocalDateTime.
        repository.setBiometricLockedTime(localDateTime.toTimeMillis())
    }

    override fun createTempImageFile(): String {
        return repository.createTempImageFile()
    }

    override fun setBiometricEnabled(appUsedFlag: Boolean) {
        biometricEnabled = appUsedFlag
    }

    override fun setBiometricAuthenticationPromotionDisplayFlag(flag: Int) {
        repository.setBiometricAuthenticationPromotionDisplayFlag(flag)
    }

    override fun setLoginWithBiometricSuccess(loginWithBiometricSuccess: Boolean) {
        repository.setLoginWithBiometricSuccess(loginWithBiometricSuccess)
    }

    override val isLoginWithBiometricSuccess: Boolean
        get() = repository.isLoginWithBiometricSuccess

    override val isUsingBiometricAuthenticate: Boolean
        get() = repository.isUsingBiometricAuthenticate

    override fun isPermissionRequested(permission: String): Boolean {
        return repository.isPermissionRequested(permission)
    }

    override var path: String = ""

    override fun isPriteRixUrl(url: String): Boolean {
        val priteRixWebUrl =
            repository.commonStartupData?.generalMenuMaster?.priteRix?.priteRixWebUrl
        val priteRix16PDFUrl = priteRixWebUrl?.priteRix16PDFUrl?.readValue ?: ""
        // The isNotEmpty check is needed because contains with an empty string is true for every
        // url, so an unset pattern would match anything; priteRix16PDFUrl is tried first, and a
        // match returns without reading priteRix17PDFUrl.
        if (priteRix16PDFUrl.isNotEmpty() && url.contains(priteRix16PDFUrl)) {
            return true
        }
        val priteRix17PDFUrl = priteRixWebUrl?.priteRix17PDFUrl?.readValue ?: ""
        return priteRix17PDFUrl.isNotEmpty() && url.contains(priteRix17PDFUrl)
    }

    override fun createDownloadRequest(
        url: String,
        contentDisposition: String,
        mimeType: String,
    ): DownloadManager.Request {
        return repository.getRequestDownloadManager(url, contentDisposition, mimeType)
    }
}
