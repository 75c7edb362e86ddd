package app.auth3

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDateTime
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.LoginType
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.convertTimeMillisToLocalDateTime
import jp.co.minetro.epossupportapp.extension.toTimeMillis

/**
 * 生体認証とチュートリアル設定を処理するコントローラークラス.
 */
class AuthManager(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository,
    private val loginRepository: LoginRepository
) {
    companion object {
        /**
         * Read as minutes by isBiometricLocked, so a lock stays active for 30 minutes after the
         * stored lock time.
         */
        private const val LOCK_TIME_TOUCH = 30L // 生体認証ロック判定に使う時間
    }

    /**
     * Both requests emit true here when subscribed and false when they finish or are disposed, so
     * observers can show progress. As a PublishSubject, it does not replay earlier values to late
     * subscribers.
     */
    private val resultSubject = PublishSubject.create<Boolean>()
    /**
     * Kept only in memory on this instance and never written to localRepository, unlike the
     * biometric flags.
     */
    private var enabledFlag = false

    /**
     * デジタルカード認証情報のチュートリアルを既読として登録する.
     */
    fun requestTutorialSetting(): Single<TutorialSettingResponse> {
        // Arguments are evaluated when this method is called, not at subscription. A missing
        // session ID or customer number is sent as an empty string rather than failing on null.
        return eposRepository
            .setTutorialStatus(
                uuid = localRepository.getDeviceUUID(),
                sessionId = localRepository.getLoginInfo().sessionId.orEmpty(),
                scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty(),
                tutorialTargetId = MenuContainer.DIGITAL_CARD_AUTH_INFO.value,
                readFlag = true
            )
            .doOnSubscribe { resultSubject.onNext(true) }
            .doFinally { resultSubject.onNext(false) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // A null loginSessionId leaves the stored session ID unchanged.
                    response.loginSessionId?.let {
                        localRepository.saveSessionId(it)
                    }
                    // Reads the stored data, overwrites only authTutorialFlag with the server's
                    // readFlag, and saves it back, so the other stored fields keep their values.
                    localRepository
                        .getCheckPriteRixData()
                        .apply { authTutorialFlag = response.readFlag }
                        .let { checkPriteRixData ->
                            localRepository.saveCheckPriteRixData(checkPriteRixData)
                        }
                }
            }
    }

    /**
     * 生体認証ログイン方法を登録する.
     */
    fun requestBiometricLoginUpdate(): Single<CertWayUpdateResponse> {
        // loginWay is worked out once from the current auto-login division, and touchIdFlag always
        // sends the touch-ID login type.
        return loginRepository
            .updateLoginMethod(
                uuid = localRepository.getDeviceUUID(),
                sessionId = localRepository.getLoginInfo().sessionId.orEmpty(),
                loginWay = facelessLoginLoader(),
                touchIdFlag = LoginType.USE_TOUCH_ID.type
            )
            .doOnSubscribe { resultSubject.onNext(true) }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // Only a success result code changes stored state. It saves the new session ID
                    // if one is present and sets both biometric flags, so
                    // isUsingBiometricAuthenticate and isLoginWithBiometricSuccess then return
                    // true.
                    response.sessionId?.let { localRepository.saveSessionId(it) }
                    localRepository.setUsingBiometricAuthenticate(true)
                    localRepository.setLoginWithBiometricSuccess(true)
                }
            }
            .doFinally { resultSubject.onNext(false) }
    }

    /**
     * 自動ログイン区分から現在のログイン種別を返す.
     *
     * @return 自動ログイン中はLoginType.AUTO_LOGIN、それ以外はLoginType.LOGIN_ID。
     */
    private fun facelessLoginLoader(): String {
        // Each comparison re-reads the division from localRepository. Either auto-login division
        // maps to AUTO_LOGIN, and every other value, including unknown ones, falls through to
        // LOGIN_ID.
        return if (
            localRepository.getAutoLoginDivision() == AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value
            || localRepository.getAutoLoginDivision() == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value
        ) {
            LoginType.AUTO_LOGIN.type
        } else if (
            localRepository.getAutoLoginDivision() == AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value
            || localRepository.getAutoLoginDivision() == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value
        ) {
            ""
        } else {
            LoginType.LOGIN_ID.type
        }
    }

    /* ---------- Getter / Setter ---------- */
    fun getPriteRixData() = localRepository.getCheckPriteRixData()
    fun getAuthenticBiometricTime() = localRepository.getTimeAuthenticBiometric()
    fun getLegalDocUrl2() = localRepository.getCheckPriteRixData().legalDocUrl
    fun isEnabledFlag() = enabledFlag
    fun isLoginWithBiometricSuccess() = localRepository.isLoginWithBiometricSuccess()
    /**
     * True while now minus 30 minutes is still before the stored lock time. Example: locked at
     * 10:00 and checked at 10:20 gives 9:50, which is before 10:00, so true; at 10:31 it gives
     * 10:01, so false.
     */
    fun isBiometricLocked() = LocalDateTime.now().minusMinutes(LOCK_TIME_TOUCH).isBefore(convertTimeMillisToLocalDateTime(localRepository.getBiometricLockedTime()))
    fun isUsingBiometricAuthenticate() = localRepository.isUsingBiometricAuthenticate()
    /**
     * Returns the subject itself, so callers can subscribe to it and also push values into it.
     */
    fun getResultSubject() = resultSubject

    /**
     * The Int is stored as given, with no unit conversion here.
     */
    fun saveAuthenticBiometricTime(time: Int) {
        localRepository.saveTimeAuthenticBiometric(time)
    }

    fun setBiometricLockedTime(time: LocalDateTime) {
        // Stored as milliseconds, the same form that isBiometricLocked turns back into a
        // LocalDateTime through convertTimeMillisToLocalDateTime.
        val timeToMillis = time.toTimeMillis()
        localRepository.setBiometricLockedTime(timeToMillis)
    }

    /**
     * Changes only the in-memory value that isEnabledFlag returns.
     */
    fun setEnabledFlag(enabled: Boolean) {
        enabledFlag = enabled
    }
}
