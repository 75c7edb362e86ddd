/*
 * Wraps two remote calls, Google Pay information acquisition and a one-time-password check, as
 * Singles that report progress through one shared loading subject. When a call succeeds and its
 * response carries a new login session id, that id is stored locally. Each call reads the device
 * UUID and session id from LocalRepository when the method is invoked, so a session id saved by
 * one call is used by any call made after it. The caller fills the shared push data object before
 * fetching, and looks up prefecture names in a fixed table built at construction.
 */
package ui


import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.model.GooglePayPushData
import jp.co.minetro.epossupportapp.data.model.JPPrefecture
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.GooglePayRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayInfoAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpCertResponse

class GooglePayInteractor(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
    private val googlePayRepository: GooglePayRepository
) {
    /**
     * Emits true on subscribe and false when a call ends by success, error or dispose. As a
     * PublishSubject it replays nothing, so observers must subscribe before a call starts or they
     * miss its true.
     */
    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    /**
     * One instance for the interactor's lifetime. getPushData hands it out by reference, so
     * callers set stablehardwareid and walletId on it directly.
     */
    private val pushData = GooglePayPushData()
    /**
     * Filled once from init with 47 entries keyed by two-digit, zero-padded codes.
     */
    private val prefectures = mutableListOf<JPPrefecture>()
    
    init {
        initPrefectures()
    }
    
    fun getLoadingSubject(): PublishSubject<Boolean> {
        return loadingSubject
    }
    
    fun getPushData(): GooglePayPushData {
        return pushData
    }
    
    /**
     * Linear search for the first entry whose code matches exactly. "13" yields 東京都, while "1", an
     * unknown code or null yields null.
     */
    fun getPrefectureName(code: String?): String? {
        return prefectures.find { it.code == code }?.name
    }
    
    /**
     * All inputs are read when this method runs, not at subscription, so push data must be set
     * before calling. A null session id, hardware id or wallet id is sent as an empty string.
     */
    fun fetchGooglePayInfo(): Single<GooglePayInfoAcquisitionResponse> {
        val deviceUUID = localRepository.getDeviceUUID()
        val sessionId = localRepository.getLoginInfo().sessionId ?: ""
        val googleOrderAppsId = "YOUR_GOOGLE_ORDER_APPS_ID"
        val stableHardwareId = pushData.stablehardwareid ?: ""
        val walletId = pushData.walletId ?: ""
        
        // doOnSuccess sits downstream of doFinally, so the new session id is saved before the
        // loading false is emitted.
        return googlePayRepository.getGooglePayInformationAcquisition(
            deviceUUID,
            sessionId,
            googleOrderAppsId,
            stableHardwareId,
            walletId
        )
        .doOnSubscribe { disposable -> showGooglePayLoading(disposable) }
        .doFinally { hideGooglePayLoading() }
        .doOnSuccess { response -> saveSessionFromGooglePay(response) }
    }
    
    /**
     * Sends the otp unchanged together with the fixed GOOGLE_PAY function id. A null session id
     * becomes an empty string.
     */
    fun sendOneTimePassword(otp: String): Single<OtpCertResponse> {
        val deviceUUID = localRepository.getDeviceUUID()
        val sessionId = localRepository.getLoginInfo().sessionId ?: ""
        
        return eposRepository.sendOneTimePasswordAuthentication(
            deviceUUID,
            sessionId,
            EOtpFunctionId.GOOGLE_PAY.otpId,
            otp
        )
        .doOnSubscribe { disposable -> showOtpLoading(disposable) }
        .doFinally { hideOtpLoading() }
        .doOnSuccess { response -> saveSessionFromOtp(response) }
    }
    
    private fun initPrefectures() {
        prefectures.add(JPPrefecture("01", "北海道"))
        prefectures.add(JPPrefecture("02", "青森県"))
        prefectures.add(JPPrefecture("03", "岩手県"))
        prefectures.add(JPPrefecture("04", "宮城県"))
        prefectures.add(JPPrefecture("05", "秋田県"))
        prefectures.add(JPPrefecture("06", "山形県"))
        prefectures.add(JPPrefecture("07", "福島県"))
        prefectures.add(JPPrefecture("08", "茨城県"))
        prefectures.add(JPPrefecture("09", "栃木県"))
        prefectures.add(JPPrefecture("10", "群馬県"))
        prefectures.add(JPPrefecture("11", "埼玉県"))
        prefectures.add(JPPrefecture("12", "千葉県"))
        prefectures.add(JPPrefecture("13", "東京都"))
        prefectures.add(JPPrefecture("14", "神奈川"))
        prefectures.add(JPPrefecture("15", "新潟県"))
        prefectures.add(JPPrefecture("16", "富山県"))
        prefectures.add(JPPrefecture("17", "石川県"))
        prefectures.add(JPPrefecture("18", "福井県"))
        prefectures.add(JPPrefecture("19", "山梨県"))
        prefectures.add(JPPrefecture("20", "長野県"))
        prefectures.add(JPPrefecture("21", "岐阜県"))
        prefectures.add(JPPrefecture("22", "静岡県"))
        prefectures.add(JPPrefecture("23", "愛知県"))
        prefectures.add(JPPrefecture("24", "三重県"))
        prefectures.add(JPPrefecture("25", "滋賀県"))
        prefectures.add(JPPrefecture("26", "京都府"))
        prefectures.add(JPPrefecture("27", "大阪府"))
        prefectures.add(JPPrefecture("28", "兵庫県"))
        prefectures.add(JPPrefecture("29", "奈良県"))
        prefectures.add(JPPrefecture("30", "和歌山"))
        prefectures.add(JPPrefecture("31", "鳥取県"))
        prefectures.add(JPPrefecture("32", "島根県"))
        prefectures.add(JPPrefecture("33", "岡山県"))
        prefectures.add(JPPrefecture("34", "広島県"))
        prefectures.add(JPPrefecture("35", "山口県"))
        prefectures.add(JPPrefecture("36", "徳島県"))
        prefectures.add(JPPrefecture("37", "香川県"))
        prefectures.add(JPPrefecture("38", "愛媛県"))
        prefectures.add(JPPrefecture("39", "高知県"))
        prefectures.add(JPPrefecture("40", "福岡県"))
        prefectures.add(JPPrefecture("41", "佐賀県"))
        prefectures.add(JPPrefecture("42", "長崎県"))
        prefectures.add(JPPrefecture("43", "熊本県"))
        prefectures.add(JPPrefecture("44", "大分県"))
        prefectures.add(JPPrefecture("45", "宮崎県"))
        prefectures.add(JPPrefecture("46", "鹿児島"))
        prefectures.add(JPPrefecture("47", "沖縄県"))
    }
    
    private fun showGooglePayLoading(disposable: Disposable) {
        loadingSubject.onNext(true)
    }
    
    private fun hideGooglePayLoading() {
        loadingSubject.onNext(false)
    }
    
    private fun showOtpLoading(disposable: Disposable) {
        loadingSubject.onNext(true)
    }
    
    private fun hideOtpLoading() {
        loadingSubject.onNext(false)
    }
    
    /**
     * Replaces the stored id only when the result code equals SUCCESS and loginSessionId is
     * non-null. Any other response keeps the previous id.
     */
    private fun saveSessionFromGooglePay(response: GooglePayInfoAcquisitionResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            response.loginSessionId?.let { 
                localRepository.saveSessionId(it) 
            }
        }
    }
    
    /**
     * Same rule as saveSessionFromGooglePay, applied to the OTP response.
     */
    private fun saveSessionFromOtp(response: OtpCertResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            response.loginSessionId?.let { 
                localRepository.saveSessionId(it) 
            }
        }
    }
}
