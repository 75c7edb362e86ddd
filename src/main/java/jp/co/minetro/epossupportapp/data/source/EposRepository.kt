/*
 * Acts as a thin layer over ApiService. The private body property turns each request object into
 * an OkHttp body, and most methods return the service's Single unchanged. A few methods instead
 * create a SingleSubject, enqueue the call at once with a dedicated callback and return the
 * subject. The phone-number OTP methods, and welroVioPayment when it has a non-empty PIN, first
 * run CryptoConfig.generateInitVector with an encryptor that holds Ref boxes, then build the
 * request from those boxes. The ApiService comes from ApiClient.getInstance(null) unless a caller
 * passes one in.
 */
package jp.co.minetro.epossupportapp.data.source

import io.reactivex.Single
import app.util.CryptoConfig
import io.reactivex.subjects.SingleSubject
import jp.co.minetro.epossupportapp.data.model.FooterMenuInfo
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.model.SceneInfoNoItem
import jp.co.minetro.epossupportapp.data.model.SceneInfoWithItem
import jp.co.minetro.epossupportapp.data.source.remote.*
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.request.*
import jp.co.minetro.epossupportapp.data.source.remote.response.*
import jp.co.minetro.epossupportapp.extension.createRequestBody
import jp.co.minetro.epossupportapp.extension.xml
import okhttp3.RequestBody
import okhttp3.ResponseBody
import kotlin.jvm.internal.Ref
import retrofit2.Response

/**
 * The app's API calls other than login (LoginRepository), Google Pay, household budget and pinch:
 * each method builds the request XML from its arguments, sends it through ApiService and returns
 * the response as the API gives it. No caching, retries or argument checks happen here.
 */
class EposRepository(private val api: ApiService = ApiClient.getInstance(null).service) {

    /**
     * This is a getter, so each access builds the request's xml form and a new RequestBody;
     * nothing carries over between calls.
     */
    private val BaseRequestBody.body: RequestBody get() = xml.createRequestBody()

    // region startup
    fun getVersionInfoAcquisition(deviceUUID: String, optionalUpdateDisplayFlag: Boolean): Single<VersionInfoAcquisitionResponse> =
        api.getVersionInfoAcquisition(VersionInfoAcquisitionRequest(deviceUUID, optionalUpdateDisplayFlag).body)

    /**
     * The timestamp string goes into the request untouched, so any formatting is left to the
     * caller.
     */
    fun getStartupInitJudgment(lastStartupSuccessTime: String): Single<StartUpInitJudgmentResponse> =
        api.getStartupInitJudgment(StartUpInitJudgmentRequest(lastStartupSuccessTime).body)

    /**
     * This is the only method here that passes ApiService no arguments at all.
     */
    fun getGeneralStartupMaster(): Single<GeneralStartupReadMasterResponse> = api.getGeneralStartupMaster()

    /**
     * It takes the same two arguments as getMenuMaster and getBadgeMaster, and each of the three
     * builds its own request type for its own service method.
     */
    fun getGeneralMenuStartupMaster(deviceUUID: String, clientLastUpdateDatetime: String): Single<GeneralStartupMenuReadMasterResponse> =
        api.getGeneralMenuStartupMaster(GeneralStartupMenuReadMasterRequest(deviceUUID, clientLastUpdateDatetime).body)

    fun getMenuMaster(deviceUUID: String, clientLastUpdateDatetime: String): Single<MenuMasterResponse> =
        api.getMenuMaster(MenuMasterRequest(deviceUUID, clientLastUpdateDatetime).body)

    fun getBadgeMaster(deviceUUID: String, clientLastUpdateDatetime: String): Single<BadgeMasterResponse> =
        api.getBadgeMaster(BadgeMasterRequest(deviceUUID, clientLastUpdateDatetime).body)

    /**
     * The request is keyed only by the device UUID; no session ID is needed, unlike
     * checkLoginSession below.
     */
    fun getLoginStatusAcquisition(deviceUUID: String): Single<LoginStatusAcquisitionResponse> =
        api.getLoginStatusAcquisition(LoginStatusAcquisitionRequest(deviceUUID).body)

    /**
     * The device UUID is paired with a session ID that the caller supplies; nothing is read from
     * stored state here.
     */
    fun checkLoginSession(deviceUUID: String, sessionId: String): Single<CheckSessionResponse> =
        api.checkLoginSession(CheckSessionRequest(deviceUUID, sessionId).body)

    /**
     * The seven arguments go into CommonInitialProcessRequest in the same order; loginCount is the
     * only non-string among them.
     */
    fun getCommonInit(
        deviceUUID: String, sessionId: String, scrambledCustomerNum: String, lastLoginSuccessDate: String,
        getMode: String, registType: String, loginCount: Int
    ): Single<CommonInitialProcessResponse> = api.getCommonInit(
        CommonInitialProcessRequest(deviceUUID, sessionId, scrambledCustomerNum, lastLoginSuccessDate, getMode, registType, loginCount).body
    )

    /**
     * This request carries a session ID, unlike setPushNotificationTap below, which sends the same
     * notificationType and pushId without one.
     */
    fun getPushCoverPageInfo(
        deviceUUID: String, sessionId: String, scrambledCustomerNum: String, notificationType: String, pushId: String
    ): Single<PushCoverPageResponse> =
        api.getPushCoverPageInfo(PushCoverPageRequest(deviceUUID, sessionId, scrambledCustomerNum, notificationType, pushId).body)

    /**
     * No session ID is taken, so a caller needs only the device UUID and the customer number.
     */
    fun setPushNotificationTap(deviceUUID: String, scrambledCustomerNum: String, notificationType: String, pushId: String): Single<PushTapResponse> =
        api.setPushNotificationTap(PushTapRequest(deviceUUID, scrambledCustomerNum, notificationType, pushId).body)

    /** Downloads the quest image archive from the URL the general master gives. */
    fun getQuestResourceFile(url: String): Single<Response<ResponseBody>> = api.getQuestResourceFile(url)
    // endregion

    // region logs and tutorials
    fun postLogRecord(apiId: String, httpStatusCode: String?, detailCode: String?, logLevel: String, remarks: String?): Single<PostLogRecordResponse> =
        api.postLogRecord(PostLogRecordRequest(apiId, httpStatusCode, detailCode, logLevel, remarks).body)

    /**
     * The argument order differs from the request's: TutorialSettingRequest takes the customer
     * number, target ID and read flag first, and uuid and sessionId last.
     */
    fun setTutorialStatus(uuid: String, sessionId: String, scrambledCustomerNum: String, tutorialTargetId: String, readFlag: Boolean): Single<TutorialSettingResponse> =
        api.setTutorialStatus(TutorialSettingRequest(scrambledCustomerNum, tutorialTargetId, readFlag, uuid, sessionId).body)

    /**
     * Here the request takes uuid, sessionId and the customer number in the parameters' own order,
     * unlike setTutorialStatus above.
     */
    fun getTutorialStatus(uuid: String, sessionId: String, scrambledCustomerNum: String, tutorialTargetId: String): Single<TutorialStatusResponse> =
        api.getTutorialStatus(TutorialStatusRequest(uuid, sessionId, scrambledCustomerNum, tutorialTargetId).body)
    // endregion

    // region login-related (after login)
    fun checkUrlConnection(url: String): Single<Int?> = api.checkUrlConnection(url).map { it.code() }

    /**
     * Only uuid, menuId and actionName must be non-null. The session, customer number and page
     * fields may be null, and meta1 to meta5 default to null; all are passed on in order.
     */
    fun getUserBehaviorHistoryRegis(
        uuid: String, sessionId: String?, scrambledCustomerNum: String?, menuId: String, pageId: String?,
        pageElementName: String?, actionName: String, meta1: String? = null, meta2: String? = null,
        meta3: String? = null, meta4: String? = null, meta5: String? = null
    ): Single<UserBehaviorHistoryRegisResponse> = api.getUserBehaviorHistoryRegis(
        UserBehaviorHistoryRegisRequest(uuid, sessionId, scrambledCustomerNum, menuId, pageId, pageElementName, actionName, meta1, meta2, meta3, meta4, meta5).body
    )

    /**
     * pageId and pageElementName default to null, and the five trailing request arguments are
     * always null from this method.
     */
    fun getRegistrationUserActionHistory(
        deviceUUID: String, sessionId: String, scrambledCustomerNum: String, region: String, pageId: String? = null,
        pageElementName: String? = null, usedFunction: String
    ): Single<RegistUserActionHistoryResponse> = api.getRegistrationUserActionHistory(
        RegistUserActionHistoryRequest(deviceUUID, sessionId, scrambledCustomerNum, region, pageId, pageElementName, usedFunction, null, null, null, null, null).body
    )

    /**
     * It shares deviceId, sessionId and functionId with sendOneTimePasswordAuthentication, which
     * adds otp; no state is kept here between the two calls.
     */
    fun sendOnetimePassword(deviceId: String, sessionId: String, functionId: String): Single<OtpSendResponse> =
        api.sendOnetimePassword(OtpSendRequest(deviceId, sessionId, functionId).body)

    fun sendOneTimePasswordAuthentication(uuid: String, sessionId: String, functionId: String, otp: String): Single<OtpCertResponse> =
        api.sendOneTimePasswordAuthentication(OtpCertRequest(uuid, sessionId, functionId, otp).body)

    /**
     * Each of the three phone number parts gets its own box and its own request field; the parts
     * are never joined here.
     */
    fun postNonMemberOtpSend(uuid: String, telNum1: String, telNum2: String, telNum3: String, otpFunctionId: String): Single<NonMemberOtpSendingResponse> {
        // A Ref.ObjectRef is a mutable box, so the encryptor that receives it can replace element,
        // and the change is visible here.
        val tel1 = Ref.ObjectRef<String>().apply { element = "" }
        val tel2 = Ref.ObjectRef<String>().apply { element = "" }
        val tel3 = Ref.ObjectRef<String>().apply { element = "" }
        // This must run before the request is built, because the request reads tel1.element to
        // tel3.element; building it first would capture the boxes' starting values.
        CryptoConfig.generateInitVector(NonMemberOtpSendEncryptor(tel1, telNum1, tel2, telNum2, tel3, telNum3))
        // Only the boxes' values reach the request; telNum1 to telNum3 are passed to the encryptor
        // and nowhere else.
        return api.postNonMemberOtpSend(NonMemberOtpSendingRequest(uuid, tel1.element, tel2.element, tel3.element, otpFunctionId).body)
    }

    /**
     * Nothing here goes through an encryptor, unlike postNonMemberOtpSend: uuid, otp and
     * otpFunctionId are sent as given.
     */
    fun postNonMemberOtpCert(uuid: String, otp: String, otpFunctionId: String): Single<NonMemberOtpCertResponse> =
        api.postNonMemberOtpCert(NonMemberOtpCertRequest(uuid, otp, otpFunctionId).body)

    /**
     * The otp is sent as given, while telNum goes through OnlyOneOtpCertEncryptor first.
     */
    fun postOnlyOneOtpCert(uuid: String, telNum: String, otp: String, otpFunctionId: String): Single<OnlyOneCardApplicationOTPAuthenRespone> {
        val tel = Ref.ObjectRef<String>().apply { element = "" }
        // The same order rule as in postNonMemberOtpSend applies: the box is read only after
        // generateInitVector returns.
        CryptoConfig.generateInitVector(OnlyOneOtpCertEncryptor(tel, telNum))
        return api.postOnlyOneOtpCert(OnlyOneCardApplicationOTPAuthenRequest(uuid, tel.element, otp, otpFunctionId).body)
    }

    /**
     * The resend uses OnlyOneOtpCertEncryptor, the same encryptor as postOnlyOneOtpCert, for its
     * phone number.
     */
    fun postOnlyOneOtpResend(uuid: String, telNum: String, otpFunctionId: String): Single<OnlyOneCardApplicationOTPResendRespone> {
        val tel = Ref.ObjectRef<String>().apply { element = "" }
        CryptoConfig.generateInitVector(OnlyOneOtpCertEncryptor(tel, telNum))
        // The resend request has no otp field; only uuid, the box's value and the function ID are
        // sent.
        return api.postOnlyOneOtpResend(OnlyOneCardApplicationOTPResendRequest(uuid, tel.element, otpFunctionId).body)
    }

    /**
     * The OTP is sent together with the customer number, whereas sendOneTimePasswordAuthentication
     * carries no customer number.
     */
    fun getSMSAuthentication(uuid: String, sessionId: String, scrambledCustomerNum: String, otpFunctionId: String, otp: String): Single<WelroVioSMSAuthenticationResponse> =
        api.getSMSAuthentication(WelroVioSMSAuthenticationRequest(uuid, sessionId, scrambledCustomerNum, otpFunctionId, otp).body)

    /**
     * The parameters already follow the request's order, with the customer number first and then
     * uuid and sessionId.
     */
    fun getAuthentication(scrambledCustomerNum: String, uuid: String, sessionId: String): Single<WelroVioGetAuthenticationResponse> =
        api.getAuthentication(WelroVioGetAuthenticationRequest(scrambledCustomerNum, uuid, sessionId).body)

    /**
     * It returns the same WelroVioGetAuthenticationResponse type as getAuthentication, so callers
     * read the result of a set through the get model.
     */
    fun setAuthentication(scrambledCustomerNum: String, authenticationConfig: String, uuid: String, sessionId: String): Single<WelroVioGetAuthenticationResponse> =
        api.setAuthentication(WelroVioSetAuthenticationRequest(scrambledCustomerNum, authenticationConfig, uuid, sessionId).body)
    // endregion

    // region home
    fun getHomeInformationAcquisition(uuid: String, sessionId: String): Single<HomeAcquisitionInfoResponse> =
        SingleSubject.create<HomeAcquisitionInfoResponse>().also {
            // The call is enqueued as soon as this method runs, before anyone subscribes.
            // HomeInformationCallback receives the subject, and the returned Single emits only
            // what that callback pushes into it. A SingleSubject keeps its terminal event, so a
            // late subscriber still sees the result.
            api.getHomeInformationAcquisition(HomeAcquisitionInfoRequest(uuid, sessionId).body).enqueue(HomeInformationCallback(it))
        }

    /**
     * This takes the session triple alone; the cover page read registration below also needs
     * notifDiv and pushNotifId.
     */
    fun getHomeCoverPageInfo(uuid: String, sessionId: String, scrambledCustomerNum: String): Single<HomeCoverPageInfoResponse> =
        api.getHomeCoverPageInfo(HomeCoverPageInfoRequest(uuid, sessionId, scrambledCustomerNum).body)

    /**
     * notifDiv and pushNotifId come last in both the parameters and the request, after the session
     * triple.
     */
    fun getCoverPageReadRegistration(uuid: String, sessionId: String, scrambledCustomerNum: String, notifDiv: String, pushNotifId: String): Single<CoverPageReadRegistrationResponse> =
        api.getCoverPageReadRegistration(CoverPageReadRegistrationRequest(uuid, sessionId, scrambledCustomerNum, notifDiv, pushNotifId).body)

    /**
     * It fetches with the session triple alone; popupDiv appears only in getPopupReadRegistration
     * below.
     */
    fun getPopupManagement(uuid: String, sessionId: String, scrambledCustomerNum: String): Single<PopupManagementResponse> =
        api.getPopupManagement(PopupManagementRequest(uuid, sessionId, scrambledCustomerNum).body)

    /**
     * popupDiv is the only argument beyond the session triple, and it goes last into the request.
     */
    fun getPopupReadRegistration(deviceUUID: String, sessionId: String, scrambledCustomerNum: String, popupDiv: String): Single<PopupReadRegistrationResponse> =
        api.getPopupReadRegistration(PopupReadRegistrationRequest(deviceUUID, sessionId, scrambledCustomerNum, popupDiv).body)

    fun getEpokkeInfo(uuid: String, sessionId: String, scrambledCustomerNum: String): Single<EpokkeInfoResponse> =
        api.getEpokkeInfo(EpokkeInfoRequest(uuid, sessionId, scrambledCustomerNum).body)

    /**
     * getJudgmentToGold, getInvitationJudgment and getDrameToJudgment all take homeInfoHistoryId
     * after the session triple; only getDrameToJudgment adds cardClass.
     */
    fun getJudgmentToGold(uuid: String, sessionId: String, scrambledCustomerNum: String, homeInfoHistoryId: String): Single<JudgmentToGoldResponse> =
        api.getJudgmentToGold(JudgmentToGoldRequest(uuid, sessionId, scrambledCustomerNum, homeInfoHistoryId).body)

    fun getInvitationJudgment(uuid: String, sessionId: String, scrambledCustomerNum: String, homeInfoHistoryId: String): Single<InvitationJudgmentResponse> =
        api.getInvitationJudgment(InvitationJudgmentRequest(uuid, sessionId, scrambledCustomerNum, homeInfoHistoryId).body)

    /**
     * cardClass is taken as a String with no ECardClass conversion here, so the caller chooses
     * whether to pass that enum's type or its value.
     */
    fun getDrameToJudgment(uuid: String, sessionId: String, scrambledCustomerNum: String, homeInfoHistoryId: String, cardClass: String): Single<DrameToJudgmentResponse> =
        api.getDrameToJudgment(DrameToJudgmentRequest(uuid, sessionId, scrambledCustomerNum, homeInfoHistoryId, cardClass).body)

    /**
     * Unlike the three judgment calls above, this one takes no homeInfoHistoryId.
     */
    fun getBranoRexJudgment(uuid: String, sessionId: String, scrambledCustomerNum: String): Single<BranoRexJudgmentResponse> =
        api.getBranoRexJudgment(BranoRexJudgmentRequest(uuid, sessionId, scrambledCustomerNum).body)

    /**
     * cardClass goes last, as in settingApplicationUseQuestClearJudgment below.
     */
    fun getJudgementNewItem(uuid: String, sessionId: String, scrambledCustomerNum: String, cardClass: String): Single<GetJudgementNewItemResponse> =
        api.getJudgementNewItem(GetJudgementNewItemRequest(uuid, sessionId, scrambledCustomerNum, cardClass).body)

    fun settingApplicationUseQuestClearJudgment(uuid: String, sessionId: String, scrambledCustomerNum: String, cardClass: String): Single<SettingApplicationUseQuestClearResponse> =
        api.settingApplicationUseQuestClearJudgment(SettingApplicationUseQuestClearJudgmentRequest(uuid, sessionId, scrambledCustomerNum, cardClass).body)

    fun getBadgeAcquisition(uuid: String, sessionId: String, scrambledCustomerNum: String, getMode: String): Single<BadgeAcquisitionResponse> =
        api.getBadgeAcquisition(BadgeAcquisitionRequest(uuid, sessionId, scrambledCustomerNum, getMode).body)

    /**
     * Each call sends one menuId, so several menus need several calls.
     */
    fun setUserMenuStatus(uuid: String, sessionId: String, scrambledCustomerNum: String, menuId: String): Single<SetUserMenuStatusResponse> =
        api.setUserMenuStatus(SetUserMenuStatusRequest(uuid, sessionId, scrambledCustomerNum, menuId).body)

    /**
     * menu is a list of FooterMenuInfo placed whole into the request between cardClass and
     * pointInvestmentCustFlg. The response type is MenuAcquisitionResponse rather than a type
     * specific to setting.
     */
    fun setUserFooterMenu(
        uuid: String, sessionId: String, scrambledCustomerNum: String, welrovioCustFlg: Boolean, cardClass: String,
        menu: List<FooterMenuInfo>, pointInvestmentCustFlg: Boolean, lastLoginSuccessDate: String
    ): Single<MenuAcquisitionResponse> = api.setUserFooterMenu(
        SetUserFooterMenuRequest(uuid, sessionId, scrambledCustomerNum, welrovioCustFlg, cardClass, menu, pointInvestmentCustFlg, lastLoginSuccessDate).body
    )

    /**
     * Only uuid and sessionId are sent, with no customer number; agreeWelroVio below takes the
     * same pair.
     */
    fun confirmWelroVioAgreement(uuid: String, sessionId: String): Single<WelroVioAgreementConfirmationResponse> =
        api.confirmWelroVioAgreement(WelroVioAgreementConfirmationRequest(uuid, sessionId).body)

    fun agreeWelroVio(uuid: String, sessionId: String): Single<WelroVioAgreeResponse> =
        api.agreeWelroVio(WelroVioAgreeRequest(uuid, sessionId).body)

    /**
     * getType is passed on as the fourth request field.
     */
    fun getNoticeInfoAcquisition(uuid: String, sessionId: String, scrambledCustomerNum: String, getType: String): Single<NoticeInfoResponse> =
        api.getNoticeInfoAcquisition(NoticeInfoRequest(uuid, sessionId, scrambledCustomerNum, getType).body)

    /**
     * categoryId is the only argument beyond the session triple.
     */
    fun setNoticeInfoReadRegistration(uuid: String, sessionId: String, scrambledCustomerNum: String, categoryId: String): Single<SetNoticeInfoReadResponse> =
        api.setNoticeInfoReadRegistration(SetNoticeInfoReadRequest(uuid, sessionId, scrambledCustomerNum, categoryId).body)

    /**
     * perPage is the only Int; the other six arguments are strings passed on in order.
     */
    fun getAdvantageousInformation(
        uuid: String, sessionId: String, scrambledCustomerNum: String, otokuInfoDate: String, otokuInfoId: String, perPage: Int, getMode: String
    ): Single<AdvantageousInformationResponse> = api.getAdvantageousInformation(
        AdvantageousInformationRequest(uuid, sessionId, scrambledCustomerNum, otokuInfoDate, otokuInfoId, perPage, getMode).body
    )

    /**
     * The month range is passed as two strings, with no parsing or ordering of them here.
     */
    fun getCalendarInfo(uuid: String, sessionId: String, monthFrom: String, monthTo: String): Single<CalendarInfoResponse> =
        api.getCalendarInfo(CalendarInfoRequest(uuid, sessionId, monthFrom, monthTo).body)

    /**
     * This and the two setting reads below each take only uuid and sessionId.
     */
    fun getSettingInfo(uuid: String, sessionId: String): Single<SettingInfoResponse> =
        api.getSettingInfo(SettingInfoRequest(uuid, sessionId).body)

    fun getSettingOverUseInfo(uuid: String, sessionId: String): Single<SettingOverUseInfoResponse> =
        api.getSettingOverUseInfo(SettingOverUseInfoRequest(uuid, sessionId).body)

    fun getSettingCounterMeasureInfo(uuid: String, sessionId: String): Single<SettingCounterMeasureInfoResponse> =
        api.getSettingCounterMeasureInfo(SettingCounterMeasureInfoRequest(uuid, sessionId).body)

    /**
     * bonusPointType is passed on as the fourth request field, after the session triple.
     */
    fun getBonusPointMst(uuid: String, sessionId: String, scrambledCustomerNum: String, bonusPointType: String): Single<BonusPointMstResponse> =
        api.getBonusPointMst(BonusPointMstRequest(uuid, sessionId, scrambledCustomerNum, bonusPointType).body)
    // endregion

    // region usage, invoice and payment
    fun getPastUsageHistory(uuid: String, sessionId: String, pmtDate: String?, pmtHisSeqNo: String?): Single<UseHistoryResponse> =
        SingleSubject.create<UseHistoryResponse>().also {
            // The call is enqueued at once, as in getHomeInformationAcquisition, and
            // PastUsageHistoryCallback receives the subject. pmtDate and pmtHisSeqNo may be null.
            api.getUsageHistory(UseHistoryForPastRequest(uuid, sessionId, pmtDate, pmtHisSeqNo).body).enqueue(PastUsageHistoryCallback(it))
        }

    /**
     * It shares api.getUsageHistory with the past variant; only the request type, which has no
     * pmtHisSeqNo, and the callback differ.
     */
    fun getFutureUsageHistory(uuid: String, sessionId: String, pmtDate: String?): Single<UseHistoryResponse> =
        SingleSubject.create<UseHistoryResponse>().also {
            // The future callback, not the past one, receives this subject.
            api.getUsageHistory(UseHistoryForFutureRequest(uuid, sessionId, pmtDate).body).enqueue(FutureUsageHistoryCallback(it))
        }

    /**
     * The barcode string is the only argument beyond uuid and sessionId.
     */
    fun getInvoiceBarcode(uuid: String, sessionId: String, barcode: String): Single<InvoiceBarcodeResponse> =
        api.getInvoiceBarcode(InvoiceBarcodeRequest(uuid, sessionId, barcode).body)

    /**
     * payBackTotalAmount may be null; this method takes the same four arguments as getRevoCnf.
     */
    fun getDivideCnt(deviceId: String, sessionId: String, controlNumber: String, payBackTotalAmount: String?): Single<InvoiceDivideCntResponse> =
        api.getDivideCnt(InvoiceDivideCntRequest(deviceId, sessionId, controlNumber, payBackTotalAmount).body)

    /**
     * It builds InvoiceRevoCntRequest from the same four arguments as getDivideCnt.
     */
    fun getRevoCnf(deviceId: String, sessionId: String, controlNumber: String, payBackTotalAmount: String?): Single<InvoiceRevoCnfResponse> =
        api.getRevoCnf(InvoiceRevoCntRequest(deviceId, sessionId, controlNumber, payBackTotalAmount).body)

    /**
     * pmtCnt and buyUsePoint may be null and are passed on as null; pmtCnt comes first here.
     */
    fun getInvoiceDivideCnf(uuid: String, sessionId: String, controlNumber: String, pmtCnt: String?, buyUsePoint: String?): Single<InvoiceInstallContentConfirmResponse> =
        api.getInvoiceDivideCnf(InvoiceDivideCnfRequest(uuid, sessionId, controlNumber, pmtCnt, buyUsePoint).body)

    /**
     * pmtWay must be non-null, while buyUsePoint and pmtCnt may be null. Here buyUsePoint comes
     * before pmtCnt, the reverse of getInvoiceDivideCnf.
     */
    fun getInvoicePaymentRegistration(
        uuid: String, sessionId: String, controlNumber: String, pmtWay: String, buyUsePoint: String?, pmtCnt: String?
    ): Single<InvoicePaymentRegistrationResponse> =
        api.getInvoicePaymentRegistration(InvoicePaymentRegistrationRequest(uuid, sessionId, controlNumber, pmtWay, buyUsePoint, pmtCnt).body)

    fun getPinchStartInfo(uuid: String, sessionId: String): Single<PinchStartInfoResponse> =
        api.getPinchStartInfo(PinchStartInfoRequest(uuid, sessionId).body)

    fun getPaymentInformationAcquisition(uuid: String, sessionId: String): Single<PayslePaymentInfoResponse> =
        api.getPaymentInformationAcquisition(PaymentInformationAcquisitionRequest(uuid, sessionId).body)

    /**
     * Device name, OS version, window width and height and the x and y DPI are all passed as
     * strings, so any number conversion is the caller's job.
     */
    fun getPaysleBarcodeIssue(
        uuid: String, sessionId: String, inquiryDate: String, inquiryNum: String, deviceName: String, osVersion: String,
        winWidth: String, winHeight: String, xDpi: String, yDpi: String
    ): Single<GmopaysleBcdissueResponse> = api.getPaysleBarcodeIssue(
        PaysleContentRequest(uuid, sessionId, inquiryDate, inquiryNum, deviceName, osVersion, winWidth, winHeight, xDpi, yDpi).body
    )

    /**
     * It takes orderId instead of inquiryDate and inquiryNum, with the same device and display
     * strings as getPaysleBarcodeIssue.
     */
    fun getGmopaysleBarcodeReissue(
        uuid: String, sessionId: String, orderId: String, deviceName: String, osVersion: String,
        winWidth: String, winHeight: String, xDpi: String, yDpi: String
    ): Single<GmopaysleBcdreissueResponse> = api.getGmopaysleBarcodeReissue(
        GmopaysleBcdreissueRequest(uuid, sessionId, orderId, deviceName, osVersion, winWidth, winHeight, xDpi, yDpi).body
    )

    fun confirmGMOPaysleBarCodeIssuanceStatus(uuid: String, sessionId: String): Single<GmopaysleBcdstatusResponse> =
        api.confirmGMOPaysleBarCodeIssuanceStatus(GmopaysleBcdstatusRequest(uuid, sessionId).body)

    /**
     * orderId is the only argument beyond uuid and sessionId.
     */
    fun getGmopaysleDepositStatus(uuid: String, sessionId: String, orderId: String): Single<GmopaysleDptstatusResponse> =
        api.getGmopaysleDepositStatus(GmopaysleDptstatusRequest(uuid, sessionId, orderId).body)

    /**
     * The two increase amounts are passed as strings, the shop amount before the cashing amount.
     */
    fun getPaysleRevolvingAmountConfirm(
        deviceId: String, sessionId: String, inquiryDate: String, inquiryNumber: String, shopRevolvingIncrease: String, cashingRevolvingIncrease: String
    ): Single<PaysleRevolvingResponse> = api.getPaysleRevolvingAmountConfirm(
        PaysleRevolvingRequest(deviceId, sessionId, inquiryDate, inquiryNumber, shopRevolvingIncrease, cashingRevolvingIncrease).body
    )

    /**
     * depositWithdrawalDiv is passed on as given; checkSevenATMCSOther below takes no division.
     */
    fun checkSevenATMCSAvailability(uuid: String, sessionId: String, depositWithdrawalDiv: String): Single<SevenATMCSAvailabilityCheckResponse> =
        api.checkSevenATMCSAvailability(SevenATMCSAvailabilityCheckRequest(uuid, sessionId, depositWithdrawalDiv).body)

    fun checkSevenATMCSOther(uuid: String, sessionId: String): Single<SevenATMCSOtherCheckResponse> =
        api.checkSevenATMCSOther(SevenATMCSOtherCheckRequest(uuid, sessionId).body)

    /**
     * depositQithdrawalDiv and identificationDiv come before the QR string, and all are copied
     * into BorrowQRCodeRequest in order.
     */
    fun getSevenAtmCashingQRCodeAuthentication(
        deviceUUID: String, sessionId: String, depositQithdrawalDiv: String, identificationDiv: String, qrCodeString: String
    ): Single<BorrowReturnQRCodeResponse> = api.getSevenAtmCashingQRCodeAuthentication(
        BorrowQRCodeRequest(deviceUUID, sessionId, depositQithdrawalDiv, identificationDiv, qrCodeString).body
    )
    // endregion

    // region code payment and points
    fun getReceiptNumber(uuid: String, bocode: String, storeCode: String, staffCode: String): Single<ReceiptNumberResponse> =
        api.getReceiptNumber(ReceiptNumberRequest(uuid, bocode, storeCode, staffCode).body)

    /**
     * It takes only uuid and sessionId, unlike the two calls below, which also take paymentId and
     * securityData.
     */
    fun getSmartCodeCredential(uuid: String, sessionId: String): Single<SmartCodeCredentialResponse> =
        api.getSmartCodeCredential(SmartCodeCredentialRequest(uuid, sessionId).body)

    fun getSmartCodeConfirm(uuid: String, sessionId: String, paymentId: String, securityData: String): Single<SmartCodeConfirmResponse> =
        api.getSmartCodeConfirm(SmartCodeConfirmRequest(uuid, sessionId, paymentId, securityData).body)

    /**
     * usePointDiv and buyUsePoint follow paymentId and securityData, and all of them are non-null
     * strings.
     */
    fun getPointTemporaryRegistration(
        uuid: String, sessionId: String, paymentId: String, securityData: String, usePointDiv: String, buyUsePoint: String
    ): Single<PointTemporaryRegistrationResponse> = api.getPointTemporaryRegistration(
        PointTemporaryRegistrationRequest(uuid, sessionId, paymentId, securityData, usePointDiv, buyUsePoint).body
    )

    /**
     * qrMerchantCode and qrBaseDivision follow uuid and sessionId in the request.
     */
    fun getPayQRMerchantInformation(uuid: String, sessionId: String, qrMerchantCode: String, qrBaseDivision: String): Single<PayQRMerchantInformationResponse> =
        api.getPayQRMerchantInformation(PayQRMerchantInformationRequest(uuid, sessionId, qrMerchantCode, qrBaseDivision).body)

    /** The PIN is encrypted before sending; without a PIN the request carries no pin element. */
    fun welroVioPayment(
        deviceUUID: String, sessionId: String, orderNo: String, shopCode: String, credit: String, debit: String, pin: String
    ): Single<WelroVioPaymentResponse> {
        // Only an empty string takes this branch; a PIN of one space, for example, goes through
        // the encryptor.
        if (pin.isEmpty()) {
            return api.welroVioPayment(WelroVioPaymentWithoutPinRequest(deviceUUID, sessionId, orderNo, shopCode, credit, debit).body)
        }
        // This is a mutable box that the encryptor can write into; it is read only after
        // generateInitVector returns.
        val pinEncrypted = Ref.ObjectRef<String>().apply { element = "" }
        // This must run before the request below, which reads pinEncrypted.element.
        CryptoConfig.generateInitVector(WelroVioPaymentPinEncryptor(pinEncrypted, pin))
        // The plain pin is not placed in this request; only the box's value is.
        return api.welroVioPayment(WelroVioPaymentRequest(deviceUUID, sessionId, orderNo, shopCode, credit, debit, pinEncrypted.element).body)
    }
    // endregion

    // region digital card
    fun checkPriteRixInfo(uuid: String, sessionId: String, scrambledCustomerNum: String): Single<CheckPriteRixResponse> =
        api.checkPriteRixInfo(CheckPriteRixRequest(uuid, sessionId, scrambledCustomerNum).body)

    /**
     * googlepayErrorCode may be null, and googlePayTokenInfo is a list sent whole with the
     * request.
     */
    fun getPriteRixRelatedInfoAcquisition(
        uuid: String, sessionId: String, scrambledCustomerNum: String, googlepayErrorCode: String?, googlePayTokenInfo: List<GooglePayTokenInfo>
    ): Single<PriteRixInformationResponse> = SingleSubject.create<PriteRixInformationResponse>().also {
        // The call is enqueued at once, as in the other methods that return a SingleSubject, and
        // PriteRixRelatedInfoCallback receives the subject.
        api.getPriteRixRelatedInfoAcquisition(
            PriteRixInformationRequest(uuid, sessionId, scrambledCustomerNum, googlepayErrorCode, googlePayTokenInfo).body
        ).enqueue(PriteRixRelatedInfoCallback(it))
    }

    fun getOnlyOneCardImage(uuid: String, sessionId: String): Single<OnlyOneCardImageResponse> =
        SingleSubject.create<OnlyOneCardImageResponse>().also {
            // OnlyOneCardImageCallback receives the subject, and the call is already enqueued when
            // this method returns.
            api.getOnlyOneCardImage(OnlyOneCardImageRequest(uuid, sessionId).body).enqueue(OnlyOneCardImageCallback(it))
        }

    /**
     * No session ID is taken. cardDesignDiv and designCardClass may be null, and
     * scrumbleCardCertNum defaults to null.
     */
    fun getPriteRixReceiptNumber(
        uuid: String, cardDesignDiv: String?, designCardClass: String?, scrumbleCardCertNum: String? = null
    ): Single<PriteRixReceiptNumberResponse> =
        api.getPriteRixReceiptNumber(PriteRixReceiptNumberRequest(uuid, cardDesignDiv, designCardClass, scrumbleCardCertNum).body)

    /**
     * It takes receptionNumber plus uuid and no session ID.
     */
    fun getPriteRixAuthenticationTokenNumber(uuid: String, receptionNumber: String): Single<PriteRixAuthenticationTokenNumberResponse> =
        api.getPriteRixAuthenticationTokenNumber(PriteRixAuthenticationTokenNumberRequest(uuid, receptionNumber).body)

    /**
     * It takes the same two arguments as getPriteRixAuthenticationTokenNumber but sends them as
     * ImmdUseTokenRequest to a different service method.
     */
    fun joiningImmediatelyUsageAuthenticationToken(uuid: String, receptionNumber: String): Single<ImmdUseTokenResponse> =
        api.joiningImmediatelyUsageAuthenticationToken(ImmdUseTokenRequest(uuid, receptionNumber).body)
    // endregion

    // region quests, game and photo diary
    fun getQuestInit(uuid: String, sessionId: String, scrambledCustomerNum: String, cardClass: String, refererType: String): Single<QuestInitialResponse> =
        api.getQuestInit(QuestInitialRequest(uuid, sessionId, scrambledCustomerNum, cardClass, refererType).body)

    /**
     * The return type is inferred from ApiService.getSettingPointInfo, so a change to that service
     * signature changes this method's type too.
     */
    fun getSettingPointInfo(uuid: String, sessionId: String, scrambledCustomerNum: String, cardClass: String) =
        api.getSettingPointInfo(jp.co.minetro.epossupportapp.data.source.remote.request.SettingPointInfoRequest(uuid, sessionId, scrambledCustomerNum, cardClass).body)

    /**
     * VelroVikTopRequest takes the customer number first, so the arguments are reordered from the
     * parameters; the return type is inferred here as well.
     */
    fun getVelroVikTop(uuid: String, sessionId: String, scrambledCustomerNum: String) =
        api.getVelroVikTop(jp.co.minetro.epossupportapp.data.source.remote.request.VelroVikTopRequest(scrambledCustomerNum, uuid, sessionId).body)

    /**
     * The return type is inferred from the service, and the session triple goes in the parameters'
     * order.
     */
    fun readSceneMoveCoaching(uuid: String, sessionId: String, scrambledCustomerNum: String) =
        api.readSceneMoveCoaching(jp.co.minetro.epossupportapp.data.source.remote.request.SceneMoveRequest(uuid, sessionId, scrambledCustomerNum).body)

    /**
     * displayed is the only Boolean, and it goes last into the request.
     */
    fun setGaugeDisplaySetting(uuid: String, sessionId: String, scrambledCustomerNum: String, displayed: Boolean) =
        api.setGaugeDisplaySetting(jp.co.minetro.epossupportapp.data.source.remote.request.GaugeDisplaySettingRequest(uuid, sessionId, scrambledCustomerNum, displayed).body)

    /**
     * pageSize and pageIndex are Ints passed on unchanged with no index shift, and qMachIp fills
     * the first request slot.
     */
    fun getQuestList(
        qMachIp: String, loginSessionId: String, scrambledCustomerNum: String, questTabType: String, pageSize: Int, pageIndex: Int, cardClass: String
    ): Single<QuestListResponse> =
        api.getQuestList(QuestListRequest(qMachIp, loginSessionId, scrambledCustomerNum, questTabType, pageSize, pageIndex, cardClass).body)

    /**
     * osType sits between questId and cardClass in both the parameters and the request.
     */
    fun getQuestDetails(uuid: String, sessionId: String, scrambledCustomerNum: String, questId: String, osType: String, cardClass: String): Single<QuestDetailsResponse> =
        api.getQuestDetails(QuestDetailsRequest(uuid, sessionId, scrambledCustomerNum, questId, osType, cardClass).body)

    fun clearQuest(uuid: String, sessionId: String, scrambledCustomerNum: String, questId: String, cardClass: String): Single<QuestClearResponse> =
        api.clearQuest(QuestClearRequest(uuid, sessionId, scrambledCustomerNum, questId, cardClass).body)

    /**
     * sceneId is the only argument beyond the session triple.
     */
    fun getSceneComplete(uuid: String, sessionId: String, scrambledCustomerNum: String, sceneId: String): Single<SceneCompleteResponse> =
        api.getSceneComplete(SceneCompleteRequest(uuid, sessionId, scrambledCustomerNum, sceneId).body)

    /**
     * itemsPerPage and pageNumber are Ints passed on unchanged.
     */
    fun getItemList(uuId: String, loginSessionId: String, scrambledCustomerNum: String, itemsPerPage: Int, pageNumber: Int): Single<ItemListResponse> =
        api.getItemList(ItemListRequest(uuId, loginSessionId, scrambledCustomerNum, itemsPerPage, pageNumber).body)

    /**
     * It shares api.getItemPlace with getItemPlaceNoItem; only the request type built from
     * SceneInfoWithItem sets the two calls apart.
     */
    fun getItemPlaceWithItem(uuid: String, sessionId: String, scrambledCustomerNum: String, itemGetCount: Int, sceneInfo: SceneInfoWithItem): Single<ItemPlaceResponse> =
        api.getItemPlace(ItemPlaceWithItemRequest(uuid, sessionId, scrambledCustomerNum, itemGetCount, sceneInfo).body)

    /**
     * The arguments match the call above, except that sceneInfo is a SceneInfoNoItem built into
     * ItemPlaceNoItemRequest.
     */
    fun getItemPlaceNoItem(uuid: String, sessionId: String, scrambledCustomerNum: String, itemGetCount: Int, sceneInfo: SceneInfoNoItem): Single<ItemPlaceResponse> =
        api.getItemPlace(ItemPlaceNoItemRequest(uuid, sessionId, scrambledCustomerNum, itemGetCount, sceneInfo).body)

    /**
     * It takes only uuid and sessionId; endGame below needs gameStartDate from the caller.
     */
    fun startGame(uuid: String, sessionId: String): Single<GameStartResponse> = api.startGame(GameStartRequest(uuid, sessionId).body)

    /**
     * playCount, winCount and winPoint are strings, and no arithmetic is done on them here.
     */
    fun endGame(uuid: String, sessionId: String, gameStartDate: String, playCount: String, winCount: String, winPoint: String): Single<GameEndResponse> =
        api.endGame(GameEndRequest(uuid, sessionId, gameStartDate, playCount, winCount, winPoint).body)

    /**
     * filterDiv is the only field missing from the one-day variant below; both variants call
     * api.getLorleVioDetail.
     */
    fun getLorleVioDetail(uuid: String, sessionId: String, fromDate: String, furikaeriFlg: String, filterDiv: String): Single<LorleVioDetailResponse> =
        api.getLorleVioDetail(LorleVioDetailRequest(uuid, sessionId, fromDate, furikaeriFlg, filterDiv).body)

    /**
     * The only difference from getLorleVioDetail is the request class, which has no filterDiv.
     */
    fun getLorleVioDetailForOneDay(uuid: String, sessionId: String, fromDate: String, furikaeriFlg: String): Single<LorleVioDetailResponse> =
        api.getLorleVioDetail(LorleVioDetailRequestForOneDay(uuid, sessionId, fromDate, furikaeriFlg).body)

    /**
     * commentList and imgList are lists of strings placed whole into the request, and heartFlag
     * stays a String.
     */
    fun updateLorleVio(
        uuid: String, sessionId: String, updateDiv: String, recNumber: String, heartFlag: String, commentList: List<String>, imgList: List<String>
    ): Single<LorleVioUpdateResponse> =
        api.updateLorleVio(LorleVioUpdateRequest(uuid, sessionId, updateDiv, recNumber, heartFlag, commentList, imgList).body)
    // endregion
}
