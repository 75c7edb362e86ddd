package jp.co.minetro.epossupportapp.data.source.datasource

import jp.co.minetro.epossupportapp.data.source.remote.response.ApplyResultRegistResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.EposNetTemporaryIdResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.IDPWUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InitSettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAppPWResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAutoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginEposNetIdReponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LogoutResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PreLoginCertImgResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PreLoginCertWayResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SecurityCodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse

import io.reactivex.Single

/**
 * Login Data Source interface
 */
interface LoginDataSource {
    /**
     * ログイン画面情報取得
     * @param uuid アプリケーションデバイスを識別するID
     */
    fun getPreLoginCertWay(uuid: String): Single<PreLoginCertWayResponse>

    /**
     * ログイン画面イメージ取得
     * @param uuid アプリケーションデバイスを識別するID
     */
    fun getPreLoginCertImg(uuid: String): Single<PreLoginCertImgResponse>

    /**
     *  ログイン画面イメージ認証
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 顧客番号
     * @param securityCode セキュリティコード
     */
    fun loginSecurityCode(
            uuid: String,
            custNum: String,
            securityCode: String
    ): Single<SecurityCodeResponse>

    /**
     * ログイン認証
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 顧客番号
     * @param password パスワード
     * @param captcha
     */
    fun loginFirstWithCaptcha(
            uuid: String,
            custNum: String,
            captcha: String,
            password: String
    ): Single<LoginFirstResponse>

    /**
     * ログイン認証 ・ QA認証
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 顧客番号
     * @param puzzle
     * @param answer
     * @param password パスワード
     */
    fun loginFirstWithPuzzle(
            uuid: String,
            userId: String,
            password: String,
            puzzleId: String?,
            puzzleAnswer: String?
    ): Single<LoginFirstResponse>

    /**
     * ログイン認証
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 顧客番号
     * @param cvv2
     * @param password パスワード
     */
    fun loginFirstWithCVV2(
            uuid: String,
            custNum: String,
            cvv2: String,
            password: String
    ): Single<LoginFirstResponse>

    /**
     * ログイン認証
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 顧客番号
     * @param password パスワード
     */
    fun loginFirstOnlyPassword(
            uuid: String,
            custNum: String,
            password: String
    ): Single<LoginFirstResponse>

    /**
     * App入口ログイン認証
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 顧客番号
     * @param passCode
     */
    fun loginAppPassCode(
            uuid: String,
            custNum: String,
            passCode: String
    ): Single<LoginAppPWResponse>

    /**
     * 初回ログインの場合（アプリ未登録）
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 顧客番号
     * @param password パスワード
     * @param passCode
     * @param token デバイストークン
     */
    fun initSettingUpdate(
            uuid: String,
            custNum: String,
            password: String,
            passCode: String,
            token: String
    ): Single<InitSettingResponse>

    /**
     * 初回ログインの場合（アプリ未登録）
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 顧客番号
     * @param URLpassCode パスワード
     * @param token デバイストークン
     */
    fun initSettingUpdateForPersonal(
            uuid: String,
            custNum: String,
            URLpassCode: String,
            token: String
    ): Single<InitSettingResponse>

    /**
     * 各パスコード設定変更
     * @param methodType
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 顧客番号
     * @param passCode
     * @param token デバイストークン
     */
    fun loginPassCodeMethodSetting(
            uuid: String,
            custNum: String,
            passCode: String,
            methodType: String,
            token: String
    ): Single<CertWayUpdateResponse>

    /**
     * ログイン認証(ユーザ自身のメールアドレス指定)
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 顧客番号
     * @param password パスワード
     * @param passCode
     * @param token デバイストークン
     * @param refCertificationMethod
     * @param refEmail
     */
    fun updateAfterLogin(
            scrambledCustNum: String,
            secondaryCustNum: String?,
            loginDiv: String,
            loginSessionId: String,
            uuid: String,
            udid: String,
            alternateUdid: String?,
            loginWayDiv: String
    ): Single<UpdateAfterLoginResponse>

    /**
     * ログイン認証
     * @param uuid アプリケーションデバイスを識別するID
     * @param eposID
     * @param loginPW
     * @param token
     */
    fun loginEposId(
            uuid: String,
            eposID: String,
            loginPW: String,
            token: String
    ): Single<LoginEposNetIdReponse>

    /**
     * EPOSNETID/パスワード更新処理
     *
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum
     * @param eposID
     * @param password
     * @param newPassword
     * @param deviceToken
     */
    fun updateIDPassword(
            uuid: String,
            loginSessionId: String,
            userId: String,
            password: String,
            newUserId: String,
            newPassword: String
    ): Single<IDPWUpdateResponse>

    /**
     * 認証方法更新処理
     *
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum
     * @param certificationMethod
     * @param deviceToken
     */
    fun updateLoginMethod(
            uuid: String,
            sessionId: String,
            loginWay: String,
            touchIdFlag: String
    ): Single<CertWayUpdateResponse>

    /**
     * EPOSNET仮ID同時発行
     *
     * @param uuid アプリケーションデバイスを識別するID
     */
    fun getEposNetTemporaryIDAcquisition(uuid: String): Single<EposNetTemporaryIdResponse>

    /**
     * 自動ログイン
     *
     * @param uuid アプリケーションデバイスを識別するID
     * @param token デバイストークン
     */
    fun autoLogin(uuid: String, token: String): Single<LoginAutoResponse>

    /**
     * デバイス情報同期
     *
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 暗号化顧客番号
     * @param token デバイストークン
     * @param noticeFlag
     * @param usageNoticeFlag
     * @param couponTicketFlag
     * @param informationNoticeFlag
     * @param duplicateLoginPreventionFlag
     * @param multiPurposeUseFlag
     * @param notificationNumber
     */
    fun syncDeviceInfo(uuid: String,
                       scrambledCustNum: String,
                       deviceToken: String,
                       meyasuNotifFlg: String,
                       realtimeUseNotifFlg: String,
                       pmtNotifFlg: String,
                       revoChgEndNotifFlg: String,
                       eposImportantNotifFlg: String,
                       maruiOtokuNotifFlg: String,
                       maruiNewsNotifFlg: String
    ): Single<SyncDeviceInfoResponse>

    /**
     * ログアウトAPI
     * @param uuid アプリケーションデバイスを識別するID
     * @param scrambledCustNum 暗号化顧客番号
     */
    fun logout(uuid: String,
               scrambledCustNum: String): Single<LogoutResponse>

    /**
     * ログイン画面QRコード設定
     *
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 暗号化顧客番号
     * @param usageNoticeFlag
     */
    fun settingLoginStatusQRCode(
        uuid: String,
        custNum: String,
        usageNoticeFlag: Boolean
    ): Single<SettingLoginStatusResponse>

    /**
     * ログイン画面利用規約設定
     *
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 暗号化顧客番号
     * @param couponTicketFlag
     */
    fun settingLoginStatusTermOfUser(
        uuid: String,
        custNum: String,
        couponTicketFlag: Boolean
    ): Single<SettingLoginStatusResponse>

    /**
     * 申込審査結果登録
     *
     * @param uuid アプリケーションデバイスを識別するID
     * @param custNum 暗号化顧客番号
     * @param applyResultCode
     */
    fun applyResultRegist(
        uuid: String,
        custNum: String,
        applyResultCode: String): Single<ApplyResultRegistResponse>
}
