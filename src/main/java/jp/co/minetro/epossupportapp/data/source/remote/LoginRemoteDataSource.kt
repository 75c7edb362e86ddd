/*
 * Implements LoginDataSource by sending each login and account-setting call to the ApiService as
 * an XML request body. Every method builds a request object, serialises it with the xml extension,
 * wraps it with createRequestBody and hands it to the matching api method. Sensitive inputs are
 * first encrypted with an initialisation vector obtained from CryptoConfig.generateInitVector.
 * Several methods also store the encrypted user id in CryptoConfig, which is state shared across
 * calls. Calls whose api method returns a Single are passed straight through; calls that return a
 * Retrofit Call are enqueued and bridged into a SingleSubject that emits the result of the
 * response type's decrypt function.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import app.util.CryptoConfig
import io.reactivex.subjects.SingleSubject
import jp.co.minetro.epossupportapp.data.source.datasource.LoginDataSource
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.network.CustomCallback
import jp.co.minetro.epossupportapp.data.source.remote.request.ApplyResultRegistRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.CertwayUpdateRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.EposNetTemporaryIdRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.IDPWUpdateRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.InitSetupForPersonalRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.InitSetupRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.LoginAppPWRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.LoginAutoRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.LoginEposNetIdRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.LoginFirstOnlyPasswordRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.LoginFirstOnlyWithPuzzleRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.LoginFirstWithCVVRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.LoginFirstWithWithCaptchaRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.LogoutRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.PreloginCertImgRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.PreloginCertWayRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.SecurityCodeRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.SettingLoginPassCodeRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.SettingLoginStatusQRCodeRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.SettingLoginStatusTermsOfUseRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.SyncDeviceInfoRequest
import jp.co.minetro.epossupportapp.data.source.remote.request.UpdateAfterLoginRequest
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
import jp.co.minetro.epossupportapp.extension.createRequestBody
import jp.co.minetro.epossupportapp.extension.encrypt
import jp.co.minetro.epossupportapp.extension.xml
import io.reactivex.Single
import retrofit2.Call
import retrofit2.Response

/**
 * The class holds no state of its own besides api; the stored user id lives in CryptoConfig, so
 * when several login calls run on one instance, whichever sets it last wins.
 */
class LoginRemoteDataSource(
        private val api: ApiService
) : LoginDataSource {

    /**
     * Takes the service from ApiClient.getInstance(null); callers that need a different ApiService
     * pass it to the primary constructor instead.
     */
    constructor() : this(ApiClient.getInstance(null).service)

    /**
     * This is the pass-through form: the api method itself returns the Single, so error handling
     * is whatever that Single does, and nothing in this request is encrypted.
     */
    override fun applyResultRegist(uuid: String, bocode: String, resultRecord: String): Single<ApplyResultRegistResponse> = ApplyResultRegistRequest(uuid, bocode, resultRecord).xml.createRequestBody().let(api::applyResultRegist)

    override fun autoLogin(uuid: String, scrambledCustNum: String): Single<LoginAutoResponse> {
        // The subject is returned at once and completed later from the callback. SingleSubject
        // keeps its single terminal event, so a subscriber that arrives after the response still
        // receives it.
        val result = SingleSubject.create<LoginAutoResponse>()
        LoginAutoRequest(uuid, scrambledCustNum).xml.createRequestBody()
                .let(api::autoLogin)
                .enqueue(object : CustomCallback<LoginAutoResponse> {
                    override fun error(e: Throwable?) {
                        // RxJava rejects a null error, so a missing throwable becomes a bare
                        // Throwable with no message.
                        result.onError(e ?: Throwable())
                    }

                    // Reached through CustomCallback, whose own rules decide which responses count
                    // as success; this code does not inspect the HTTP status itself.
                    override fun success(call: Call<LoginAutoResponse>, response: Response<LoginAutoResponse>) {
                        // The stored encrypted user id is reset to an empty string before the
                        // response is emitted. Only this success path does it; a failed auto-login
                        // leaves the stored value as it was.
                        CryptoConfig.setUserIdEncrypted("")
                        result.onSuccess(LoginAutoResponse.decrypt(response))
                    }
                })
        return result
    }

    override fun getEposNetTemporaryIDAcquisition(uuid: String): Single<EposNetTemporaryIdResponse> {
        val result = SingleSubject.create<EposNetTemporaryIdResponse>()
        // This uses the same enqueue-and-bridge pattern as autoLogin, but CryptoConfig's stored
        // user id is left untouched.
        EposNetTemporaryIdRequest(uuid).xml.createRequestBody()
                .let(api::getEposNetTemporaryIDAcquisition)
                .enqueue(object : CustomCallback<EposNetTemporaryIdResponse> {
                    override fun error(e: Throwable?) {
                        result.onError(e ?: Throwable())
                    }

                    override fun success(call: Call<EposNetTemporaryIdResponse>, response: Response<EposNetTemporaryIdResponse>) {
                        result.onSuccess(EposNetTemporaryIdResponse.decrypt(response))
                    }
                })
        return result
    }

    /**
     * Both pre-login lookups send only the uuid and return the api's Single directly.
     */
    override fun getPreLoginCertImg(uuid: String): Single<PreLoginCertImgResponse> = PreloginCertImgRequest(uuid).xml.createRequestBody().let(api::getPreloginCertImg)

    override fun getPreLoginCertWay(uuid: String): Single<PreLoginCertWayResponse> = PreloginCertWayRequest(uuid).xml.createRequestBody().let(api::getPreloginCertWay)

    override fun initSettingUpdate(uuid: String, loginSessionId: String, realId: String, pam: String, firstLogin: String): Single<InitSettingResponse> {
        // The variable is read after generateInitVector returns, so the block must already have
        // run by then. If it had not, the empty initial value would be both stored and sent.
        var newUserIdEncrypted = ""
        CryptoConfig.generateInitVector {
            newUserIdEncrypted = realId.encrypt(iv = it)
        }
        // The value is stored before the request is even built, so the stored id changes even when
        // the server call later fails.
        CryptoConfig.setUserIdEncrypted(newUserIdEncrypted)
        return InitSetupRequest(uuid, loginSessionId, newUserIdEncrypted, pam, firstLogin).xml.createRequestBody()
                .let(api::initSettingUpdate)
    }

    /**
     * This uses the same endpoint as initSettingUpdate, but the request carries no user id and
     * CryptoConfig is not touched.
     */
    override fun initSettingUpdateForPersonal(uuid: String, loginSessionId: String, pam: String, firstLogin: String): Single<InitSettingResponse> = InitSetupForPersonalRequest(uuid, loginSessionId, pam, firstLogin).xml.createRequestBody().let(api::initSettingUpdate)

    override fun loginAppPassCode(uuid: String, customerNumber: String, appPW: String): Single<LoginAppPWResponse> {
        val result = SingleSubject.create<LoginAppPWResponse>()
        // Only the app password is encrypted; uuid and customerNumber go out as given.
        var appPWEncrypted = ""
        CryptoConfig.generateInitVector {
            appPWEncrypted = appPW.encrypt(iv = it)
        }
        LoginAppPWRequest(uuid, customerNumber, appPWEncrypted).xml.createRequestBody()
                .let(api::loginAppPassCode)
                .enqueue(object : CustomCallback<LoginAppPWResponse> {
                    override fun error(e: Throwable?) {
                        result.onError(e ?: Throwable())
                    }

                    override fun success(call: Call<LoginAppPWResponse>, response: Response<LoginAppPWResponse>) {
                        result.onSuccess(LoginAppPWResponse.decrypt(response))
                    }
                })
        return result
    }

    override fun loginEposId(uuid: String, scrambledCustNum: String, userId: String, password: String): Single<LoginEposNetIdReponse> {
        val result = SingleSubject.create<LoginEposNetIdReponse>()
        var userIdEncrypted = ""
        var passwordEncrypted = ""
        // One IV from a single generateInitVector call encrypts both userId and password, so the
        // two ciphertexts share it.
        CryptoConfig.generateInitVector {
            userIdEncrypted = userId.encrypt(iv = it)
            passwordEncrypted = password.encrypt(iv = it)
        }
        // The encrypted id is stored before the request is enqueued, so it is in place whatever
        // the outcome of the call.
        CryptoConfig.setUserIdEncrypted(userIdEncrypted)
        LoginEposNetIdRequest(uuid, scrambledCustNum, userIdEncrypted, passwordEncrypted).xml.createRequestBody()
                .let(api::loginEposId)
                .enqueue(object : CustomCallback<LoginEposNetIdReponse> {
                    override fun error(e: Throwable?) = result.onError(e ?: Throwable())

                    override fun success(call: Call<LoginEposNetIdReponse>, response: Response<LoginEposNetIdReponse>) = result.onSuccess(LoginEposNetIdReponse.decrypt(response))
                })
        return result
    }

    /**
     * All four first-login variants post to api::loginFirstTime. They differ only in the request
     * type and the extra proof sent: none here, then an encrypted CVV2, a captcha answer, or two
     * puzzle values.
     */
    override fun loginFirstOnlyPassword(uuid: String, userId: String, password: String): Single<LoginFirstResponse> {
        val result = SingleSubject.create<LoginFirstResponse>()
        var userIdEncrypted = ""
        var passwordEncrypted = ""
        CryptoConfig.generateInitVector {
            userIdEncrypted = userId.encrypt(iv = it)
            passwordEncrypted = password.encrypt(iv = it)
        }
        CryptoConfig.setUserIdEncrypted(userIdEncrypted)
        LoginFirstOnlyPasswordRequest(uuid, userIdEncrypted, passwordEncrypted).xml.createRequestBody()
                .let(api::loginFirstTime)
                .enqueue(object : CustomCallback<LoginFirstResponse> {
                    override fun error(e: Throwable?) = result.onError(e ?: Throwable())

                    override fun success(call: Call<LoginFirstResponse>, response: Response<LoginFirstResponse>) = result.onSuccess(LoginFirstResponse.decrypt(response))
                })
        return result
    }

    override fun loginFirstWithCVV2(uuid: String, userId: String, password: String, cvv2: String): Single<LoginFirstResponse> {
        val result = SingleSubject.create<LoginFirstResponse>()
        var userIdEncrypted = ""
        var passwordEncrypted = ""
        var cvv2Encrypted = ""
        CryptoConfig.generateInitVector {
            userIdEncrypted = userId.encrypt(iv = it)
            passwordEncrypted = password.encrypt(iv = it)
            // The CVV2 shares the IV already used for the user id and password.
            cvv2Encrypted = cvv2.encrypt(iv = it)
        }
        CryptoConfig.setUserIdEncrypted(userIdEncrypted)
        LoginFirstWithCVVRequest(uuid, userIdEncrypted, passwordEncrypted, cvv2Encrypted).xml.createRequestBody()
                .let(api::loginFirstTime)
                .enqueue(object : CustomCallback<LoginFirstResponse> {
                    override fun error(e: Throwable?) = result.onError(e ?: Throwable())

                    override fun success(call: Call<LoginFirstResponse>, response: Response<LoginFirstResponse>) = result.onSuccess(LoginFirstResponse.decrypt(response))
                })
        return result
    }

    override fun loginFirstWithCaptcha(uuid: String, userId: String, password: String, imageChar: String): Single<LoginFirstResponse> {
        val result = SingleSubject.create<LoginFirstResponse>()
        var userIdEncrypted = ""
        var passwordEncrypted = ""
        CryptoConfig.generateInitVector {
            userIdEncrypted = userId.encrypt(iv = it)
            passwordEncrypted = password.encrypt(iv = it)
        }
        CryptoConfig.setUserIdEncrypted(userIdEncrypted)
        // imageChar is sent in plain form; only the credentials are encrypted.
        LoginFirstWithWithCaptchaRequest(uuid, userIdEncrypted, passwordEncrypted, imageChar).xml.createRequestBody()
                .let(api::loginFirstTime)
                .enqueue(object : CustomCallback<LoginFirstResponse> {
                    override fun error(e: Throwable?) = result.onError(e ?: Throwable())

                    override fun success(call: Call<LoginFirstResponse>, response: Response<LoginFirstResponse>) = result.onSuccess(LoginFirstResponse.decrypt(response))
                })
        return result
    }

    override fun loginFirstWithPuzzle(uuid: String, userId: String, password: String, value1: String?, value2: String?): Single<LoginFirstResponse> {
        val result = SingleSubject.create<LoginFirstResponse>()
        var userIdEncrypted = ""
        var passwordEncrypted = ""
        CryptoConfig.generateInitVector {
            userIdEncrypted = userId.encrypt(iv = it)
            passwordEncrypted = password.encrypt(iv = it)
        }
        CryptoConfig.setUserIdEncrypted(userIdEncrypted)
        // value1 and value2 may be null and are passed through unencrypted, leaving null handling
        // to the request class.
        LoginFirstOnlyWithPuzzleRequest(uuid, userIdEncrypted, passwordEncrypted, value1, value2).xml.createRequestBody()
                .let(api::loginFirstTime)
                .enqueue(object : CustomCallback<LoginFirstResponse> {
                    override fun error(e: Throwable?) = result.onError(e ?: Throwable())

                    override fun success(call: Call<LoginFirstResponse>, response: Response<LoginFirstResponse>) = result.onSuccess(LoginFirstResponse.decrypt(response))
                })
        return result
    }

    /**
     * This shares the certWayUpdate endpoint with updateLoginMethod; this variant adds loginWayDiv
     * and the encrypted app password.
     */
    override fun loginPassCodeMethodSetting(uuid: String, sessionId: String, loginWayDiv: String, appPW: String, touchIdFlag: String): Single<CertWayUpdateResponse> {
        var appPWEncrypted = ""
        CryptoConfig.generateInitVector {
            appPWEncrypted = appPW.encrypt(iv = it)
        }
        return SettingLoginPassCodeRequest(uuid, sessionId, loginWayDiv, appPWEncrypted, touchIdFlag).xml.createRequestBody()
                .let(api::certWayUpdate)
    }

    /**
     * The CVV2 is encrypted on its own, and nothing is stored in CryptoConfig.
     */
    override fun loginSecurityCode(uuid: String, loginSessionId: String, cvv2: String): Single<SecurityCodeResponse> {
        var cvv2Encrypted = ""
        CryptoConfig.generateInitVector {
            cvv2Encrypted = cvv2.encrypt(iv = it)
        }
        return SecurityCodeRequest(uuid, loginSessionId, cvv2Encrypted).xml.createRequestBody()
                .let(api::loginSecurityCode)
    }

    /**
     * Logout is only reported to the server; CryptoConfig's stored user id is not cleared here.
     */
    override fun logout(uuid: String, sessionId: String): Single<LogoutResponse> = LogoutRequest(uuid, sessionId).xml.createRequestBody().let(api::logout)

    override fun settingLoginStatusQRCode(uuid: String, udid: String, enabled: Boolean): Single<SettingLoginStatusResponse> = SettingLoginStatusQRCodeRequest(uuid, udid, enabled).xml.createRequestBody().let(api::settingLoginStatus)

    /**
     * The request constructor takes enabled first, unlike the QR-code variant, which takes it
     * last. Keep this order if either request class changes, since the compiler would not catch
     * swapped String positions.
     */
    override fun settingLoginStatusTermOfUser(uuid: String, udid: String, enabled: Boolean): Single<SettingLoginStatusResponse> = SettingLoginStatusTermsOfUseRequest(enabled, uuid, udid).xml.createRequestBody().let(api::settingLoginStatus)

    /**
     * All notification flags are forwarded as strings exactly as given, with no encryption and no
     * validation.
     */
    override fun syncDeviceInfo(uuid: String, scrambledCustNum: String, deviceToken: String, meyasuNotifFlg: String, realtimeUseNotifFlg: String, pmtNotifFlg: String, revoChgEndNotifFlg: String, eposImportantNotifFlg: String, maruiOtokuNotifFlg: String, maruiNewsNotifFlg: String): Single<SyncDeviceInfoResponse> = SyncDeviceInfoRequest(uuid, scrambledCustNum, deviceToken, meyasuNotifFlg, realtimeUseNotifFlg, pmtNotifFlg, revoChgEndNotifFlg, eposImportantNotifFlg, maruiOtokuNotifFlg, maruiNewsNotifFlg).xml.createRequestBody().let(api::syncDeviceInfo)

    /**
     * The request constructor takes its arguments in a different order from this method's
     * parameters: uuid, udid and loginSessionId come before loginDiv. Matching them by position
     * instead of reading the constructor would swap fields of the same type silently.
     */
    override fun updateAfterLogin(scrambledCustNum: String, value1: String?, loginDiv: String, loginSessionId: String, uuid: String, udid: String, value2: String?, loginWayDiv: String): Single<UpdateAfterLoginResponse> = UpdateAfterLoginRequest(scrambledCustNum, value1, uuid, udid, loginSessionId, loginDiv, value2, loginWayDiv).xml.createRequestBody().let(api::updateAfterLogin)

    override fun updateIDPassword(uuid: String, loginSessionId: String, userId: String, password: String, newUserId: String, newPassword: String): Single<IDPWUpdateResponse> {
        var userIdEncrypted = ""
        var newUserIdEncrypted = ""
        var passwordEncrypted = ""
        var newPasswordEncrypted = ""
        // Empty values are sent as empty strings instead of being encrypted
        CryptoConfig.generateInitVector {
            // Each blank field keeps its empty initial value instead of being encrypted. For
            // example, userId a, newUserId empty, password p and newPassword q sends encrypted a,
            // p and q, plus an empty new user id.
            userIdEncrypted = if (userId.isNotEmpty()) userId.encrypt(iv = it) else userIdEncrypted
            newUserIdEncrypted = if (newUserId.isNotEmpty()) newUserId.encrypt(iv = it) else newUserIdEncrypted
            passwordEncrypted = if (password.isNotEmpty()) password.encrypt(iv = it) else passwordEncrypted
            newPasswordEncrypted = if (newPassword.isNotEmpty()) newPassword.encrypt(iv = it) else newPasswordEncrypted
        }
        // The stored id is replaced only when a new user id was given; a password-only change
        // leaves it as it was.
        if (newUserIdEncrypted.isNotEmpty()) {
            CryptoConfig.setUserIdEncrypted(newUserIdEncrypted)
        }
        return IDPWUpdateRequest(uuid, loginSessionId, userIdEncrypted, passwordEncrypted, newUserIdEncrypted, newPasswordEncrypted).xml.createRequestBody()
                .let(api::updateIDPassword)
    }

    /**
     * This sends the login way and touch-ID flag with no encrypted field, unlike
     * loginPassCodeMethodSetting on the same endpoint.
     */
    override fun updateLoginMethod(uuid: String, sessionId: String, loginWay: String, touchIdFlag: String): Single<CertWayUpdateResponse> = CertwayUpdateRequest(uuid, sessionId, loginWay, touchIdFlag).xml.createRequestBody().let(api::certWayUpdate)
}
