/*
 * Declares every remote call as a Retrofit method. Most methods POST a prebuilt XML RequestBody
 * and return either an Rx Single or a CustomCall. ApiClient registers only one call adapter
 * factory, so that factory has to handle both return types, and the Simple XML converter parses
 * each reply into the named response type. The version path segment and the svid query are Kotlin
 * default arguments read from the companion, so callers normally pass only the body. The two @Url
 * methods leave the relative paths aside and take absolute URLs.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.model.EncryptRequest
import jp.co.minetro.epossupportapp.data.model.InspectRequest
import jp.co.minetro.epossupportapp.data.source.remote.response.AdvantageousInformationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ApplyResultRegistResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BadgeAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BadgeMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BonusPointMstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BorrowReturnQRCodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BradaNiaOperationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.BranoRexJudgmentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CalendarInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CertWayUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckPriteRixResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckSessionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CoverPageReadRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.DrameToJudgmentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.EpoHomeHoldAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.EpokkeInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.EposNetTemporaryIdResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.FixedCostListAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GameEndResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GameStartResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GeneralStartupMenuReadMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GeneralStartupReadMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GetJudgementNewItemResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdissueResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdreissueResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdstatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleDptstatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayInfoAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayUsageJudgmentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeAcquisitionInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.HomeCoverPageInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.IDPWUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ImmdUseTokenResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InitSettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvitationJudgmentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceBarcodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceDivideCntResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceInstallContentConfirmResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceRevoCnfResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ItemListResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ItemPlaceResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.JudgmentToGoldResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAppPWResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginAutoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginEposNetIdReponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginFirstResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginStatusAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LogoutResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioDetailResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.MenuAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.MenuMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpCertResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpSendingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.NoticeInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardApplicationOTPAuthenRespone
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardApplicationOTPResendRespone
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardImageResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpCertResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PayQRMerchantInformationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PayslePaymentInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PaysleRevolvingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchInstallPaymentTimeChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveChangeSimulationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchRevolveCourseResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PinchStartInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PointTemporaryRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PopupManagementResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PopupReadRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PreLoginCertImgResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PreLoginCertWayResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixAuthenticationTokenNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixInformationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixReceiptNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushTapResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestDetailsResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestInitialResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestListResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.RegistUserActionHistoryResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SceneCompleteResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SecurityCodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SetNoticeInfoReadResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SetUserMenuStatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingApplicationUseQuestClearResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingCounterMeasureInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingLoginStatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SettingOverUseInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SevenATMCSAvailabilityCheckResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SevenATMCSOtherCheckResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeConfirmResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeCredentialResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.StartUpInitJudgmentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialStatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateAfterLoginResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UseHistoryResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UserBehaviorHistoryRegisResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.VersionInfoAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioAgreementConfirmationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioGetAuthenticationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioPaymentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioSMSAuthenticationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.ZaltaTixListAcquisitionResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The app's API (XML over POST). Each path is "<api>/{version}" under ApiClient.BASE_URL with the
 * svid query; version and svid default to the values the startup version master set.
 * EncryptRequest marks APIs whose body carries encrypted values (the IV goes in a header),
 * InspectRequest those that send the sensor header.
 */
interface ApiService {

    @GET
    fun checkUrlConnection(@Url url: String): Single<Response<ResponseBody>>

    @Streaming
    @GET
    fun getQuestResourceFile(@Url url: String): Single<Response<ResponseBody>>

    @GET("get_general_startup_read_mst/{version}")
    fun getGeneralStartupMaster(@Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<GeneralStartupReadMasterResponse>

    /**
     * Like every POST below, the version segment and svid query come from the defaults unless the
     * caller passes them. For example, passing version = "v2" targets apply_result_regist/v2 for
     * this one call only and leaves CORE_API_VERSION untouched.
     */
    @POST("apply_result_regist/{version}")
    fun applyResultRegist(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<ApplyResultRegistResponse>

    /**
     * Carries both EncryptRequest and InspectRequest, as do loginAppPassCode, loginEposId and
     * loginFirstTime. It is one of twelve methods here that return CustomCall instead of Single.
     */
    @EncryptRequest
    @InspectRequest
    @POST("login_auto/{version}")
    fun autoLogin(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<LoginAutoResponse>

    /**
     * Returns CustomCall although it carries neither marker annotation, so the return type does
     * not follow from the markers.
     */
    @POST("eposnet_tmpid/{version}")
    fun getEposNetTemporaryIDAcquisition(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<EposNetTemporaryIdResponse>

    /**
     * Posts to prelogincert_img; nothing in the interface ties it to getPreloginCertWay below, so
     * each is an independent request.
     */
    @POST("prelogincert_img/{version}")
    fun getPreloginCertImg(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PreLoginCertImgResponse>

    /**
     * Posts to prelogincert_way and returns a Single, unlike the three login calls that return
     * CustomCall.
     */
    @POST("prelogincert_way/{version}")
    fun getPreloginCertWay(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PreLoginCertWayResponse>

    /**
     * Has EncryptRequest without InspectRequest: its body carries encrypted values, but the sensor
     * header is not requested.
     */
    @EncryptRequest
    @POST("setting_update/{version}")
    fun initSettingUpdate(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<InitSettingResponse>

    /**
     * Same shape as autoLogin, with both markers and a CustomCall result; only the path and the
     * response type differ.
     */
    @EncryptRequest
    @InspectRequest
    @POST("login_apppw/{version}")
    fun loginAppPassCode(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<LoginAppPWResponse>

    /**
     * Posts to login_eposid with both markers and a CustomCall result.
     */
    @EncryptRequest
    @InspectRequest
    @POST("login_eposid/{version}")
    fun loginEposId(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<LoginEposNetIdReponse>

    /**
     * Posts to login_first; it is the last of the four methods that carry both markers.
     */
    @EncryptRequest
    @InspectRequest
    @POST("login_first/{version}")
    fun loginFirstTime(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<LoginFirstResponse>

    /**
     * Posts to chkcvv2 with EncryptRequest only and returns a Single, so it shares the marker set
     * of the setting and ID/password updates rather than that of the login group.
     */
    @EncryptRequest
    @POST("chkcvv2/{version}")
    fun loginSecurityCode(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SecurityCodeResponse>

    /**
     * Posts to logout; nothing in this interface resets CORE_API_VERSION or CORE_API_SVID, so they
     * keep their values for calls made after logout.
     */
    @POST("logout/{version}")
    fun logout(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<LogoutResponse>

    /**
     * Posts to set_login_status; the status to record travels only in the body. Its read
     * counterpart is getLoginStatusAcquisition.
     */
    @POST("set_login_status/{version}")
    fun settingLoginStatus(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SettingLoginStatusResponse>

    /**
     * TutorialRemoteDataSource.syncDeviceInfo calls this method, and which notification flags are
     * set depends entirely on the request model placed in the body.
     */
    @POST("deviceinfo_sync/{version}")
    fun syncDeviceInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SyncDeviceInfoResponse>

    /**
     * Posts to update_after_login and carries no marker annotations.
     */
    @POST("update_after_login/{version}")
    fun updateAfterLogin(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<UpdateAfterLoginResponse>

    /**
     * EncryptRequest only: by the marker's meaning, this body carries encrypted values.
     */
    @EncryptRequest
    @POST("idpw_update/{version}")
    fun updateIDPassword(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<IDPWUpdateResponse>

    /**
     * Same marker set as updateIDPassword: EncryptRequest without InspectRequest.
     */
    @EncryptRequest
    @POST("certway_update/{version}")
    fun certWayUpdate(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<CertWayUpdateResponse>

    /**
     * CustomCall result without markers, like getEposNetTemporaryIDAcquisition.
     */
    @POST("googlepay_info/{version}")
    fun getGooglePayInformationAcquisition(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<GooglePayInfoAcquisitionResponse>

    /**
     * Posts to googlepay_chk and returns a Single, while googlepay_info above returns CustomCall.
     */
    @POST("googlepay_chk/{version}")
    fun getGooglePayUsageJudgment(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<GooglePayUsageJudgmentResponse>

    /**
     * The method name and the path share no words, so matching this call to server-side traces has
     * to go by the path custom_shop_tying_operation.
     */
    @POST("custom_shop_tying_operation/{version}")
    fun customBradaNiaOperation(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<BradaNiaOperationResponse>

    /**
     * Posts to epohome and returns a Single.
     */
    @POST("epohome/{version}")
    fun getEpoHomeHoldInformation(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<EpoHomeHoldAcquisitionInfoResponse>

    /**
     * Posts to fixedcostlist; it pairs with variablecostlist below, and both return CustomCall.
     */
    @POST("fixedcostlist/{version}")
    fun getFixCostListAcquisition(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<FixedCostListAcquisitionResponse>

    /**
     * Posts to variablecostlist; the method name does not contain the path word, so search by path
     * when tracing it.
     */
    @POST("variablecostlist/{version}")
    fun getZaltaTixListAcquisition(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<ZaltaTixListAcquisitionResponse>

    /**
     * TutorialRemoteDataSource.getMeyasuInfo calls this method.
     */
    @POST("meyasu_info/{version}")
    fun getMeyasuInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<MeyasuInfoResponse>

    /**
     * TutorialRemoteDataSource.updateMeyasu calls this method.
     */
    @POST("meyasu_update/{version}")
    fun updateMeyasu(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<UpdateMeyasuResponse>

    /**
     * Posts to get_version_mst; this call is itself sent with whatever version and svid are
     * current when it runs.
     */
    @POST("get_version_mst/{version}")
    fun getVersionInfoAcquisition(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<VersionInfoAcquisitionResponse>

    /**
     * Posts to get_startup_init_judgment with a body.
     */
    @POST("get_startup_init_judgment/{version}")
    fun getStartupInitJudgment(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<StartUpInitJudgmentResponse>

    /**
     * Unlike getGeneralStartupMaster, which is a GET without a body, this menu master read is a
     * POST and needs a body.
     */
    @POST("get_general_menu_startup_read_mst/{version}")
    fun getGeneralMenuStartupMaster(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<GeneralStartupMenuReadMasterResponse>

    /**
     * Posts to get_menu_mst and returns a Single.
     */
    @POST("get_menu_mst/{version}")
    fun getMenuMaster(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<MenuMasterResponse>

    /**
     * Posts to get_badge_mst; getBadgeAcquisition reads get_menu_badge instead.
     */
    @POST("get_badge_mst/{version}")
    fun getBadgeMaster(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<BadgeMasterResponse>

    /**
     * Read side of settingLoginStatus; the two use the paths get_login_status and
     * set_login_status.
     */
    @POST("get_login_status/{version}")
    fun getLoginStatusAcquisition(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<LoginStatusAcquisitionResponse>

    /**
     * Posts to sessionchk; CheckSessionResponse is the model the reply is parsed into.
     */
    @POST("sessionchk/{version}")
    fun checkLoginSession(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<CheckSessionResponse>

    /**
     * Posts to common_init and returns a Single.
     */
    @POST("common_init/{version}")
    fun getCommonInit(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<CommonInitialProcessResponse>

    /**
     * Posts to get_push_coverpage; setPushNotificationTap below posts to a separate path.
     */
    @POST("get_push_coverpage/{version}")
    fun getPushCoverPageInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PushCoverPageResponse>

    /**
     * Posts to set_push_tap; the tapped notification is identified only by the body.
     */
    @POST("set_push_tap/{version}")
    fun setPushNotificationTap(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PushTapResponse>

    /**
     * Posts to post_log_record and returns a Single.
     */
    @POST("post_log_record/{version}")
    fun postLogRecord(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PostLogRecordResponse>

    /**
     * Posts to set_tutorial; getTutorialStatus below reads from get_tutorial.
     */
    @POST("set_tutorial/{version}")
    fun setTutorialStatus(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<TutorialSettingResponse>

    /**
     * Posts to get_tutorial and parses the reply into TutorialStatusResponse.
     */
    @POST("get_tutorial/{version}")
    fun getTutorialStatus(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<TutorialStatusResponse>

    /**
     * Uses the same path, regist_user_action_history, as getRegistrationUserActionHistory below.
     * The two differ only in the model the XML reply is parsed into, so a change to that server
     * reply affects both models.
     */
    @POST("regist_user_action_history/{version}")
    fun getUserBehaviorHistoryRegis(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<UserBehaviorHistoryRegisResponse>

    /**
     * Same endpoint as getUserBehaviorHistoryRegis, but the reply is parsed into
     * RegistUserActionHistoryResponse instead.
     */
    @POST("regist_user_action_history/{version}")
    fun getRegistrationUserActionHistory(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<RegistUserActionHistoryResponse>

    /**
     * Posts to otp_send without EncryptRequest.
     */
    @POST("otp_send/{version}")
    fun sendOnetimePassword(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<OtpSendResponse>

    /**
     * Posts to otp_cert; nothing here links it to an earlier otp_send, so pairing the two is up to
     * the caller.
     */
    @POST("otp_cert/{version}")
    fun sendOneTimePasswordAuthentication(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<OtpCertResponse>

    /**
     * Carries EncryptRequest, unlike the member otp_send above.
     */
    @EncryptRequest
    @POST("nonmemberotp_send/{version}")
    fun postNonMemberOtpSend(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<NonMemberOtpSendingResponse>

    /**
     * Unlike nonmemberotp_send, this certification call carries no EncryptRequest.
     */
    @POST("nonmemberotp_cert/{version}")
    fun postNonMemberOtpCert(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<NonMemberOtpCertResponse>

    /**
     * Carries EncryptRequest and posts to onlyonecardotp_cert.
     */
    @EncryptRequest
    @POST("onlyonecardotp_cert/{version}")
    fun postOnlyOneOtpCert(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<OnlyOneCardApplicationOTPAuthenRespone>

    /**
     * Carries EncryptRequest and posts to onlyonecardotp_resend; the response types of this pair
     * are spelled Respone and are referenced as such.
     */
    @EncryptRequest
    @POST("onlyonecardotp_resend/{version}")
    fun postOnlyOneOtpResend(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<OnlyOneCardApplicationOTPResendRespone>

    /**
     * Uses the same path, welrovio_get_authentication, as getAuthentication below; the two differ
     * only in the response model.
     */
    @POST("welrovio_get_authentication/{version}")
    fun getSMSAuthentication(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<WelroVioSMSAuthenticationResponse>

    /**
     * Same endpoint as getSMSAuthentication, but the reply is parsed into
     * WelroVioGetAuthenticationResponse.
     */
    @POST("welrovio_get_authentication/{version}")
    fun getAuthentication(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<WelroVioGetAuthenticationResponse>

    /**
     * Posts to welrovio_set_authentication but parses the reply with
     * WelroVioGetAuthenticationResponse, the same model getAuthentication uses.
     */
    @POST("welrovio_set_authentication/{version}")
    fun setAuthentication(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<WelroVioGetAuthenticationResponse>

    /**
     * The method name speaks of home information, while the path is paymentinqinfo; it returns
     * CustomCall.
     */
    @POST("paymentinqinfo/{version}")
    fun getHomeInformationAcquisition(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<HomeAcquisitionInfoResponse>

    /**
     * Posts to get_home_coverpage; registering a cover page as read goes through
     * regist_view_coverpage below.
     */
    @POST("get_home_coverpage/{version}")
    fun getHomeCoverPageInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<HomeCoverPageInfoResponse>

    /**
     * Posts to regist_view_coverpage even though the method name starts with get.
     */
    @POST("regist_view_coverpage/{version}")
    fun getCoverPageReadRegistration(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<CoverPageReadRegistrationResponse>

    /**
     * Posts to get_popup_management and returns a Single.
     */
    @POST("get_popup_management/{version}")
    fun getPopupManagement(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PopupManagementResponse>

    /**
     * Posts to popup_read_regist even though the method name starts with get.
     */
    @POST("popup_read_regist/{version}")
    fun getPopupReadRegistration(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PopupReadRegistrationResponse>

    /**
     * Posts to get_epocket_info and returns a Single.
     */
    @POST("get_epocket_info/{version}")
    fun getEpokkeInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<EpokkeInfoResponse>

    /**
     * Posts to judgment_togold, the first of four judgment_ paths that follow one another here.
     */
    @POST("judgment_togold/{version}")
    fun getJudgmentToGold(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<JudgmentToGoldResponse>

    /**
     * Posts to judgment_invitation and returns a Single.
     */
    @POST("judgment_invitation/{version}")
    fun getInvitationJudgment(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<InvitationJudgmentResponse>

    /**
     * Posts to judgment_to_bonus, which shares no words with the method name.
     */
    @POST("judgment_to_bonus/{version}")
    fun getDrameToJudgment(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<DrameToJudgmentResponse>

    /**
     * Posts to judgment_card_upgrade, which shares no words with the method name.
     */
    @POST("judgment_card_upgrade/{version}")
    fun getBranoRexJudgment(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<BranoRexJudgmentResponse>

    /**
     * Posts to judgement_new_item_get; the path is spelled judgement, unlike the judgment_ paths
     * above.
     */
    @POST("judgement_new_item_get/{version}")
    fun getJudgementNewItem(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<GetJudgementNewItemResponse>

    /**
     * Posts to clear_setting_and_carduse_quest and returns a Single.
     */
    @POST("clear_setting_and_carduse_quest/{version}")
    fun settingApplicationUseQuestClearJudgment(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SettingApplicationUseQuestClearResponse>

    /**
     * Posts to get_menu_badge, not to get_badge_mst.
     */
    @POST("get_menu_badge/{version}")
    fun getBadgeAcquisition(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<BadgeAcquisitionResponse>

    /**
     * Posts to set_user_menu_status and returns a Single.
     */
    @POST("set_user_menu_status/{version}")
    fun setUserMenuStatus(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SetUserMenuStatusResponse>

    /**
     * A set call whose reply is parsed into MenuAcquisitionResponse.
     */
    @POST("set_user_footer_menu/{version}")
    fun setUserFooterMenu(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<MenuAcquisitionResponse>

    /**
     * Posts to welrovio_agreecnf; agreeWelroVio below posts to welrovio_agree, and no order
     * between them is enforced here.
     */
    @POST("welrovio_agreecnf/{version}")
    fun confirmWelroVioAgreement(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<WelroVioAgreementConfirmationResponse>

    /**
     * Posts to welrovio_agree and returns a Single.
     */
    @POST("welrovio_agree/{version}")
    fun agreeWelroVio(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<WelroVioAgreeResponse>

    /**
     * Posts to get_notice_info; marking notices as read goes through set_notice_info_read below.
     */
    @POST("get_notice_info/{version}")
    fun getNoticeInfoAcquisition(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<NoticeInfoResponse>

    /**
     * Posts to set_notice_info_read and returns a Single.
     */
    @POST("set_notice_info_read/{version}")
    fun setNoticeInfoReadRegistration(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SetNoticeInfoReadResponse>

    /**
     * Posts to otokuinfo and returns a Single.
     */
    @POST("otokuinfo/{version}")
    fun getAdvantageousInformation(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<AdvantageousInformationResponse>

    /**
     * Posts to calendarinfo and returns a Single.
     */
    @POST("calendarinfo/{version}")
    fun getCalendarInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<CalendarInfoResponse>

    /**
     * Posts to setting_info; the overuse and fraud check settings below use their own paths.
     */
    @POST("setting_info/{version}")
    fun getSettingInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SettingInfoResponse>

    /**
     * Posts to setting_overusechkinfo.
     */
    @POST("setting_overusechkinfo/{version}")
    fun getSettingOverUseInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SettingOverUseInfoResponse>

    /**
     * Posts to setting_fraudchkinfo, which the method names counter measure.
     */
    @POST("setting_fraudchkinfo/{version}")
    fun getSettingCounterMeasureInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SettingCounterMeasureInfoResponse>

    /**
     * Posts to get_bonus_point_mst and returns a Single.
     */
    @POST("get_bonus_point_mst/{version}")
    fun getBonusPointMst(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<BonusPointMstResponse>

    /**
     * Posts to usehistory and returns CustomCall.
     */
    @POST("usehistory/{version}")
    fun getUsageHistory(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<UseHistoryResponse>

    /**
     * Posts to invoice_bcd, the first of five invoice_ paths here.
     */
    @POST("invoice_bcd/{version}")
    fun getInvoiceBarcode(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<InvoiceBarcodeResponse>

    /**
     * Posts to invoice_dividecnt and returns a Single.
     */
    @POST("invoice_dividecnt/{version}")
    fun getDivideCnt(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<InvoiceDivideCntResponse>

    /**
     * Posts to invoice_revocnf and returns a Single.
     */
    @POST("invoice_revocnf/{version}")
    fun getRevoCnf(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<InvoiceRevoCnfResponse>

    /**
     * Posts to invoice_dividecnf and parses the reply into InvoiceInstallContentConfirmResponse.
     */
    @POST("invoice_dividecnf/{version}")
    fun getInvoiceDivideCnf(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<InvoiceInstallContentConfirmResponse>

    /**
     * Posts to invoice_regist, the last of the invoice_ group.
     */
    @POST("invoice_regist/{version}")
    fun getInvoicePaymentRegistration(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<InvoicePaymentRegistrationResponse>

    /**
     * Posts to pinchstart_info; PinchRemoteDataSource does not call this method, only the revolve
     * and divide paths at the end.
     */
    @POST("pinchstart_info/{version}")
    fun getPinchStartInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PinchStartInfoResponse>

    /**
     * Posts to gmopaysle_pmtinfo, the first of six gmopaysle_ paths here.
     */
    @POST("gmopaysle_pmtinfo/{version}")
    fun getPaymentInformationAcquisition(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PayslePaymentInfoResponse>

    /**
     * Posts to gmopaysle_bcdissue; reissuing goes through gmopaysle_bcdreissue below.
     */
    @POST("gmopaysle_bcdissue/{version}")
    fun getPaysleBarcodeIssue(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<GmopaysleBcdissueResponse>

    /**
     * Posts to gmopaysle_bcdreissue and returns a Single.
     */
    @POST("gmopaysle_bcdreissue/{version}")
    fun getGmopaysleBarcodeReissue(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<GmopaysleBcdreissueResponse>

    /**
     * Posts to gmopaysle_bcdstatus; it reads the issuance status only.
     */
    @POST("gmopaysle_bcdstatus/{version}")
    fun confirmGMOPaysleBarCodeIssuanceStatus(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<GmopaysleBcdstatusResponse>

    /**
     * Posts to gmopaysle_dptstatus and returns a Single.
     */
    @POST("gmopaysle_dptstatus/{version}")
    fun getGmopaysleDepositStatus(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<GmopaysleDptstatusResponse>

    /**
     * Posts to gmopaysle_revoinc and parses the reply into PaysleRevolvingResponse.
     */
    @POST("gmopaysle_revoinc/{version}")
    fun getPaysleRevolvingAmountConfirm(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PaysleRevolvingResponse>

    /**
     * Posts to seven_cashingchk; seven_otherchk below is a separate request.
     */
    @POST("seven_cashingchk/{version}")
    fun checkSevenATMCSAvailability(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SevenATMCSAvailabilityCheckResponse>

    /**
     * Posts to seven_otherchk and returns a Single.
     */
    @POST("seven_otherchk/{version}")
    fun checkSevenATMCSOther(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SevenATMCSOtherCheckResponse>

    /**
     * Posts to seven_qrcode_cert and parses the reply into BorrowReturnQRCodeResponse.
     */
    @POST("seven_qrcode_cert/{version}")
    fun getSevenAtmCashingQRCodeAuthentication(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<BorrowReturnQRCodeResponse>

    /**
     * Posts to immdtuse_rcptnnum; joiningImmediatelyUsageAuthenticationToken uses immdtuse_token.
     */
    @POST("immdtuse_rcptnnum/{version}")
    fun getReceiptNumber(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<ReceiptNumberResponse>

    /**
     * Posts to smartcode_credential, the first of three smartcode_ paths here.
     */
    @POST("smartcode_credential/{version}")
    fun getSmartCodeCredential(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SmartCodeCredentialResponse>

    /**
     * Posts to smartcode_status and parses the reply into SmartCodeConfirmResponse.
     */
    @POST("smartcode_status/{version}")
    fun getSmartCodeConfirm(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SmartCodeConfirmResponse>

    /**
     * Posts to smartcode_point and parses the reply into PointTemporaryRegistrationResponse.
     */
    @POST("smartcode_point/{version}")
    fun getPointTemporaryRegistration(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PointTemporaryRegistrationResponse>

    /**
     * Posts to welrovio_affstr without markers.
     */
    @POST("welrovio_affstr/{version}")
    fun getPayQRMerchantInformation(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PayQRMerchantInformationResponse>

    /**
     * Carries EncryptRequest and posts to welrovio_regist.
     */
    @EncryptRequest
    @POST("welrovio_regist/{version}")
    fun welroVioPayment(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<WelroVioPaymentResponse>

    /**
     * Posts to check_digital_card and returns a Single.
     */
    @POST("check_digital_card/{version}")
    fun checkPriteRixInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<CheckPriteRixResponse>

    /**
     * Posts to get_digital_card_info and returns CustomCall, unlike checkPriteRixInfo above.
     */
    @POST("get_digital_card_info/{version}")
    fun getPriteRixRelatedInfoAcquisition(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<PriteRixInformationResponse>

    /**
     * Posts to onlyonecard_img and returns CustomCall.
     */
    @POST("onlyonecard_img/{version}")
    fun getOnlyOneCardImage(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): CustomCall<OnlyOneCardImageResponse>

    /**
     * Posts to priterix_rcptnnum and returns a Single.
     */
    @POST("priterix_rcptnnum/{version}")
    fun getPriteRixReceiptNumber(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PriteRixReceiptNumberResponse>

    /**
     * Posts to priterix_token and returns a Single.
     */
    @POST("priterix_token/{version}")
    fun getPriteRixAuthenticationTokenNumber(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PriteRixAuthenticationTokenNumberResponse>

    /**
     * Posts to immdtuse_token and returns a Single.
     */
    @POST("immdtuse_token/{version}")
    fun joiningImmediatelyUsageAuthenticationToken(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<ImmdUseTokenResponse>

    /**
     * Posts to quest_init and parses the reply into QuestInitialResponse.
     */
    @POST("quest_init/{version}")
    fun getQuestInit(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<QuestInitialResponse>

    /**
     * Posts to get_velrovik_pointinfo; the response type is written fully qualified.
     */
    @POST("get_velrovik_pointinfo/{version}")
    fun getSettingPointInfo(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<jp.co.minetro.epossupportapp.data.source.remote.response.SettingPointInfoResponse>

    /**
     * Posts to velrovik_top; the response type is written fully qualified.
     */
    @POST("velrovik_top/{version}")
    fun getVelroVikTop(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<jp.co.minetro.epossupportapp.data.source.remote.response.VelroVikTopResponse>

    /**
     * Posts to read_scene_move_coaching and parses the reply into SceneMoveResponse.
     */
    @POST("read_scene_move_coaching/{version}")
    fun readSceneMoveCoaching(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<jp.co.minetro.epossupportapp.data.source.remote.response.SceneMoveResponse>

    /**
     * Posts to set_gauge_display_setting and returns a Single.
     */
    @POST("set_gauge_display_setting/{version}")
    fun setGaugeDisplaySetting(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<jp.co.minetro.epossupportapp.data.source.remote.response.SetGaugeDisplaySettingResponse>

    /**
     * Posts to get_quest_list; getQuestDetails below reads a separate path.
     */
    @POST("get_quest_list/{version}")
    fun getQuestList(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<QuestListResponse>

    /**
     * Posts to get_quest_details and returns a Single.
     */
    @POST("get_quest_details/{version}")
    fun getQuestDetails(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<QuestDetailsResponse>

    /**
     * Posts to quest_clear and returns a Single.
     */
    @POST("quest_clear/{version}")
    fun clearQuest(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<QuestClearResponse>

    /**
     * Posts to scene_complete even though the method name starts with get.
     */
    @POST("scene_complete/{version}")
    fun getSceneComplete(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<SceneCompleteResponse>

    /**
     * Posts to get_item_list and returns a Single.
     */
    @POST("get_item_list/{version}")
    fun getItemList(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<ItemListResponse>

    /**
     * Posts to item_place even though the method name starts with get.
     */
    @POST("item_place/{version}")
    fun getItemPlace(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<ItemPlaceResponse>

    /**
     * Posts to game_start; nothing here requires endGame to follow it.
     */
    @POST("game_start/{version}")
    fun startGame(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<GameStartResponse>

    /**
     * Posts to game_end and returns a Single.
     */
    @POST("game_end/{version}")
    fun endGame(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<GameEndResponse>

    /**
     * Posts to lorlevio_detail; updateLorleVio uses lorlevio_update.
     */
    @POST("lorlevio_detail/{version}")
    fun getLorleVioDetail(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<LorleVioDetailResponse>

    /**
     * Posts to lorlevio_update and returns a Single.
     */
    @POST("lorlevio_update/{version}")
    fun updateLorleVio(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<LorleVioUpdateResponse>

    /**
     * PinchRemoteDataSource.getPinchRevolveChange calls this method; the path is revochg_exec.
     */
    @POST("revochg_exec/{version}")
    fun getPinchRevolveChange(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PinchRevolveChangeResponse>

    /**
     * Posts to revocrschg_simulate, a simulate path, although the method name does not say so.
     */
    @POST("revocrschg_simulate/{version}")
    fun getPinchRevolveChangeCourse(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PinchRevolveCourseResponse>

    /**
     * Posts to revochg_simulate and returns a Single.
     */
    @POST("revochg_simulate/{version}")
    fun getPinchRevolveChangeSimulation(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PinchRevolveChangeSimulationResponse>

    /**
     * Posts to dividechg_exec and returns a Single.
     */
    @POST("dividechg_exec/{version}")
    fun getPinchInstallChange(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PinchInstallChangeResponse>

    /**
     * PinchRemoteDataSource calls this method from both getPinchInstallChangeSimulation and
     * getPinchInstallChangeNotSimulation, each with a different request body.
     */
    @POST("dividechg_simulate/{version}")
    fun getPinchInstallChangeSimulation(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PinchInstallChangeSimulationResponse>

    /**
     * Posts to dividecntchg_simulate and parses the reply into
     * PinchInstallPaymentTimeChangeResponse.
     */
    @POST("dividecntchg_simulate/{version}")
    fun getPinchInstallPaymentTimeChange(@Body body: RequestBody, @Path("version") version: String = CORE_API_VERSION, @Query("svid") svid: String = CORE_API_SVID): Single<PinchInstallPaymentTimeChangeResponse>

    companion object {
        /** API version in every path; replaced by the version master at startup. */
        var CORE_API_VERSION = "v1"

        /** Service id sent as the svid query; replaced by the version master at startup. */
        var CORE_API_SVID = "1"
    }
}
