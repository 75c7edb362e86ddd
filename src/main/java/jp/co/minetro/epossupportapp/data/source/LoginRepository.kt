/*
 * Implements LoginDataSource by forwarding each call to a LoginRemoteDataSource that the
 * repository creates for itself when it is constructed. Arguments are passed unchanged and in the
 * same order. Every method returns the remote source's Single as is, with no scheduling, mapping,
 * caching or error handling, so threading and failures are left to whoever subscribes. Nullable
 * arguments reach the remote source as null rather than being defaulted. The repository holds no
 * other state.
 */
package jp.co.minetro.epossupportapp.data.source

import jp.co.minetro.epossupportapp.data.source.datasource.LoginDataSource
import jp.co.minetro.epossupportapp.data.source.remote.LoginRemoteDataSource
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

class LoginRepository : LoginDataSource {
    /**
     * All three arguments are Strings passed by position, so swapping bocode and resultRecord
     * would still compile; keep the order matching the remote signature.
     */
    override fun applyResultRegist(
        uuid: String,
        bocode: String,
        resultRecord: String
    ): Single<ApplyResultRegistResponse> {
        return loginRemoteDataSource.applyResultRegist(uuid, bocode, resultRecord)
    }

    /**
     * Needs only uuid and the scrambled customer number, with no session id.
     */
    override fun autoLogin(uuid: String, scrambledCustNum: String): Single<LoginAutoResponse> {
        return loginRemoteDataSource.autoLogin(uuid, scrambledCustNum)
    }
    /**
     * Takes only uuid, like getPreLoginCertImg and getPreLoginCertWay below; none of the three
     * passes a session id.
     */
    override fun getEposNetTemporaryIDAcquisition(uuid: String): Single<EposNetTemporaryIdResponse> {
        return loginRemoteDataSource.getEposNetTemporaryIDAcquisition(uuid)
    }
    override fun getPreLoginCertImg(uuid: String): Single<PreLoginCertImgResponse> {
        return loginRemoteDataSource.getPreLoginCertImg(uuid)
    }
    override fun getPreLoginCertWay(uuid: String): Single<PreLoginCertWayResponse> {
        return loginRemoteDataSource.getPreLoginCertWay(uuid)
    }
    /**
     * Differs from initSettingUpdateForPersonal only by realId, which is passed third, between
     * loginSessionId and pam.
     */
    override fun initSettingUpdate(
        uuid: String,
        loginSessionId: String,
        realId: String,
        pam: String,
        firstLogin: String
    ): Single<InitSettingResponse> {
        return loginRemoteDataSource.initSettingUpdate(uuid,loginSessionId,realId,pam,firstLogin)
    }
    /**
     * Both initSetting variants return InitSettingResponse, so callers cannot tell them apart by
     * result type.
     */
    override fun initSettingUpdateForPersonal(
        uuid: String,
        loginSessionId: String,
        pam: String,
        firstLogin: String
    ): Single<InitSettingResponse> {
        return loginRemoteDataSource.initSettingUpdateForPersonal(uuid,loginSessionId,pam,firstLogin)
    }
    /**
     * Sends uuid, customerNumber and appPW, all Strings, so a reordering here would compile and
     * still send each value in the wrong field.
     */
    override fun loginAppPassCode(
        uuid: String,
        customerNumber: String,
        appPW: String
    ): Single<LoginAppPWResponse> {
        return loginRemoteDataSource.loginAppPassCode(uuid,customerNumber,appPW)
    }
    /**
     * The only login call here that sends scrambledCustNum together with userId and password.
     */
    override fun loginEposId(
        uuid: String,
        scrambledCustNum: String,
        userId: String,
        password: String
    ): Single<LoginEposNetIdReponse> {
        return loginRemoteDataSource.loginEposId(uuid,scrambledCustNum,userId,password)
    }
    /**
     * First of four loginFirst variants that all return LoginFirstResponse; they differ only in
     * what they send after password.
     */
    override fun loginFirstOnlyPassword(
        uuid: String,
        userId: String,
        password: String
    ): Single<LoginFirstResponse> {
        return loginRemoteDataSource.loginFirstOnlyPassword(uuid, userId, password)
    }
    override fun loginFirstWithCVV2(
        uuid: String,
        userId: String,
        password: String,
        cvv2: String
    ): Single<LoginFirstResponse> {
        return loginRemoteDataSource.loginFirstWithCVV2(uuid, userId, password, cvv2)
    }
    /**
     * imageChar takes the fourth position, where the CVV2 variant sends cvv2.
     */
    override fun loginFirstWithCaptcha(
        uuid: String,
        userId: String,
        password: String,
        imageChar: String
    ): Single<LoginFirstResponse> {
        return loginRemoteDataSource.loginFirstWithCaptcha(uuid, userId, password, imageChar)
    }
    /**
     * puzzleId and puzzleAnswer may be null; nothing here checks that both are set or both are
     * absent.
     */
    override fun loginFirstWithPuzzle(
        uuid: String,
        userId: String,
        password: String,
        puzzleId: String?,
        puzzleAnswer: String?
    ): Single<LoginFirstResponse> {
        return loginRemoteDataSource.loginFirstWithPuzzle(uuid, userId, password, puzzleId, puzzleAnswer)
    }

    /**
     * Returns CertWayUpdateResponse like updateLoginMethod, but also forwards appPW between
     * loginWayDiv and touchIdFlag.
     */
    override fun loginPassCodeMethodSetting(
        uuid: String,
        sessionId: String,
        loginWayDiv: String,
        appPW: String,
        touchIdFlag: String
    ): Single<CertWayUpdateResponse>
    {
        return loginRemoteDataSource.loginPassCodeMethodSetting(uuid, sessionId, loginWayDiv, appPW, touchIdFlag)
    }

    /**
     * Sends cvv2 with an existing loginSessionId, whereas loginFirstWithCVV2 sends it with userId
     * and password.
     */
    override fun loginSecurityCode(
        uuid: String,
        loginSessionId: String,
        cvv2: String
    ): Single<SecurityCodeResponse> {
        return loginRemoteDataSource.loginSecurityCode(uuid, loginSessionId, cvv2)
    }

    /**
     * Forwards only uuid and sessionId; no local login data is cleared here.
     */
    override fun logout(uuid: String, sessionId: String): Single<LogoutResponse> {
        return loginRemoteDataSource.logout(uuid, sessionId)
    }

    /**
     * flag is a Boolean here, while the notification flags in syncDeviceInfo are Strings. The
     * QR-code and terms-of-use variants take the same parameters and return the same response
     * type.
     */
    override fun settingLoginStatusQRCode(
        uuid: String,
        udid: String,
        flag: Boolean
    ): Single<SettingLoginStatusResponse> {
        return loginRemoteDataSource.settingLoginStatusQRCode(uuid, udid, flag)
    }

    override fun settingLoginStatusTermOfUser(
        uuid: String,
        udid: String,
        flag: Boolean
    ): Single<SettingLoginStatusResponse> {
        return loginRemoteDataSource.settingLoginStatusTermOfUser(uuid, udid, flag)
    }

    /**
     * Nine Strings follow uuid by position, so the seven notification flags must stay in exactly
     * the remote signature's order.
     */
    override fun syncDeviceInfo(
        uuid: String,
        scrambledCustNum: String,
        deviceToken: String,
        meyasuNotifFlg: String,
        realtimeUseNotifFlg: String,
        pmtNotifFlg: String,
        revoChgEndNotifFlg: String,
        eposImportantNotifFlg: String,
        maruiOtokuNotifFlg: String,
        maruiNewsNotifFlg: String
    ): Single<SyncDeviceInfoResponse> {
        return loginRemoteDataSource.syncDeviceInfo(uuid, scrambledCustNum, deviceToken, meyasuNotifFlg, realtimeUseNotifFlg, pmtNotifFlg, revoChgEndNotifFlg, eposImportantNotifFlg, maruiOtokuNotifFlg, maruiNewsNotifFlg)
    }

    /**
     * Unlike the other methods, uuid is not first here; secondaryCustNum and alternateUdid may be
     * null.
     */
    override fun updateAfterLogin(
        scrambledCustNum: String,
        secondaryCustNum: String?,
        loginDiv: String,
        loginSessionId: String,
        uuid: String,
        udid: String,
        alternateUdid: String?,
        loginWayDiv: String
    ): Single<UpdateAfterLoginResponse> {
        return loginRemoteDataSource.updateAfterLogin(scrambledCustNum, secondaryCustNum, loginDiv, loginSessionId, uuid, udid, alternateUdid, loginWayDiv)
    }

    /**
     * Sends both the current userId and password and the new pair, as six Strings in a fixed
     * order.
     */
    override fun updateIDPassword(
        uuid: String,
        loginSessionId: String,
        userId: String,
        password: String,
        newUserId: String,
        newPassword: String
    ): Single<IDPWUpdateResponse> {
        return loginRemoteDataSource.updateIDPassword(uuid, loginSessionId, userId, password, newUserId, newPassword)
    }

    /**
     * Compared with loginPassCodeMethodSetting, this takes loginWay instead of loginWayDiv and
     * sends no appPW.
     */
    override fun updateLoginMethod(
        uuid: String,
        sessionId: String,
        loginWay: String,
        touchIdFlag: String
    ): Single<CertWayUpdateResponse> {
        return loginRemoteDataSource.updateLoginMethod(uuid, sessionId, loginWay, touchIdFlag)
    }

    // region VARIABLES
    private val loginRemoteDataSource = LoginRemoteDataSource()
    // endregion

}
