package app.main

import app.perf.StartupTracer
import app.util.DateUtils
import dn.f_2
import fd.b_2
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.CommonInitMode
import jp.co.minetro.epossupportapp.data.model.CommonStartupData
import jp.co.minetro.epossupportapp.data.model.ErrorObject
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.NotificationInfo
import jp.co.minetro.epossupportapp.data.model.ProcessingType
import jp.co.minetro.epossupportapp.data.model.SplashDestination
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.BadgeMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CheckSessionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GeneralStartupMenuReadMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GeneralStartupReadMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LoginStatusAcquisitionResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.MenuMasterResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushTapResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.RegistUserActionHistoryResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.StartUpInitJudgmentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.VersionInfoAcquisitionResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import mc.m_2
import okhttp3.ResponseBody
import retrofit2.Response

class StartupPresenterImpl(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : AppSession {

    /** 全進捗ステップ数（0 の場合は進捗を通知しない）*/
    private var progressMax: Int = 0

    /** 完了済み進捗ステップ数 */
    private var progressCount: Int = 0

    /** setProgressMax() に渡す最大値の計算用 */
    private var progressStep: Int = 0

    /** [clearPushState] 冪等ガード */
    private var progressDone: Boolean = false

    private var isFromHome: Boolean = false

    /** データ更新判定結果 */
    private var isDataUpdated: Boolean = false

    /** 利用規約未同意時に true（[clearPushState] で残りの進捗をすべて進める）*/
    private var progressPending: Boolean = false

    /** 通知区分（"18" のとき [isLoggedIn] が true）*/
    private var notifDiv: String = ""

    /** プッシュ ID */
    private var pushId: String = ""

    /** 処理種別（[ProcessingType] 参照）*/
    private var processingType: String = ""

    private var notifKind: String? = null
    private var notifOption: String? = null
    private var notifId: String? = null
    private var notifDate: String? = null

    private var isBlocked: Boolean = false

    private var isPushNotification: Boolean = false

    /** プッシュカバーページ情報（fetchPushCoverPage 経由でセット）*/
    private var pushCoverPage: PushCoverPageResponse? = null

    private val errorSubject: b_2<ErrorObject> = b_2.J()
    private val notifSubject: b_2<String> = b_2.J()
    private val progressSubject: b_2<Int> = b_2.J()

    private var loginStatus: LoginStatusAcquisitionResponse = LoginStatusAcquisitionResponse()
    /**
     * Taken once at construction. The master fetches change this instance and save it back, while
     * emitAppTermsUrl reads the repository copy again.
     */
    private var commonStartupData: CommonStartupData = localRepository.commonStartupData

    init {
        localRepository.checkOptionalUpdateIgnoreFlag()
        localRepository.saveVeldeZoWelroVio("")
    }

    /**
     * 現在時刻と通知日時 [notifDate] を比較する。
     * 解析に失敗した場合は true を返す。
     */
    private fun isWithinNotifTime(): Boolean {
        // A null notifDate throws on !!, and any exception gives true, so a missing date counts as
        // within time.
        return try {
            val notifDateTime: f_2 = f_2.o0(notifDate!!, fn.b_2.h("yyyy/MM/dd_HH:mm"))
            // The current time goes through the same "yyyy/MM/dd_HH:mm" pattern as notifDate, so
            // both sides carry the same minute precision.
            val nowDateTime = f_2.o0(f_2.j0().F(fn.b_2.h("yyyy/MM/dd_HH:mm")), fn.b_2.h("yyyy/MM/dd_HH:mm"))
            nowDateTime.H(notifDateTime)
        } catch (e: Exception) {
            true
        }
    }

    /**
     * 利用規約 URL を通知する。
     */
    private fun emitAppTermsUrl() {
        var appTermsUrl = ""
        val generalMaster = localRepository.commonStartupData.generalMaster
        // Any missing level of the master gives an empty URL, and it is still emitted.
        generalMaster?.eposNetUrl?.eposNetAppTermsUrl?.readValue?.also { appTermsUrl = it }
        notifSubject.a(appTermsUrl)
    }

    // region 進捗管理

    private fun advanceProgressBy(step: Int) {
        // Steps are dropped, not queued, while no maximum is set.
        if (progressMax == 0) return
        progressCount += step
        if (progressCount == progressMax) {
            progressSubject.a(100)
            progressSubject.c()
        } else {
            // Integer division floors the step size first: with progressMax 12, 100 / 12 = 8, so 5
            // steps emit 40 and 11 steps emit 88. Only an exact match of progressCount to
            // progressMax emits 100 and then calls c().
            progressSubject.a(100 / progressMax * progressCount)
        }
    }

    private fun setProgressMax(max: Int) {
        progressMax = max
    }

    // endregion

    // region 起動処理

    private fun saveInfoStartup(): m_2<Boolean> {
        return localRepository.saveInfoStartup(commonStartupData).h {
            advanceProgressBy(1)
        }
    }

    private fun markVersionUsed() {
        localRepository.saveVersionUsed("4.15.3")
    }

    private fun zipStartupApis(): m_2<Unit> {
        StartupTracer.startTrace("common_startup_6_7_8_9")
        return m_2.w(
            fetchGeneralMenuMaster(),
            fetchGeneralStartupMaster(),
            fetchMenuMaster(),
            fetchBadgeMaster()
        ) { _, _, _, _ ->
            StartupTracer.stopTrace("common_startup_6_7_8_9")
            Unit
        }
    }


    /**
     * ログイン状態に基づき次画面 ID をトレース属性に設定する。
     */
    private fun navigateNextPage() {
        // The first matching branch wins: terms agreement, then first login, then auto-login, then
        // biometrics. A null flag is not equal to false, so it skips its branch. The last two
        // branches together always set an attribute once the first three fall through.
        when {
            loginStatus.firstTermsAgreementFlag == false ->
                StartupTracer.setTraceAttribute(
                    "splash-process",
                    "next_page_id",
                    SplashDestination.TERMS_OF_USE.idScreen
                )
            loginStatus.firstLoginFlag == false ->
                StartupTracer.setTraceAttribute(
                    "splash-process",
                    "next_page_id",
                    SplashDestination.ID_PW_LOGIN.idScreen
                )
            localRepository.autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value ||
            localRepository.autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value ->
                StartupTracer.setTraceAttribute(
                    "splash-process",
                    "next_page_id",
                    SplashDestination.AUTO_LOGIN.idScreen
                )
            localRepository.isUsingBiometricAuthenticate ->
                StartupTracer.setTraceAttribute(
                    "splash-process",
                    "next_page_id",
                    SplashDestination.BIOMETRICS.idScreen
                )
            !localRepository.isUsingBiometricAuthenticate ->
                StartupTracer.setTraceAttribute(
                    "splash-process",
                    "next_page_id",
                    SplashDestination.ID_PW_LOGIN.idScreen
                )
        }
    }

    private fun decompressQuestFile(response: Response<ResponseBody>): m_2<Boolean> {
        return localRepository.decompressQuestFile(response = response).h {
            advanceProgressBy(1)
        }
    }

    private fun fetchBadgeMaster(): m_2<BadgeMasterResponse> {
        return eposRepository.getBadgeMaster(
            deviceUUID = localRepository.getDeviceUUID(),
            clientLastUpdateDatetime = localRepository.getLastStartUpSuccessTime()
        ).h {
            // Each master stores its own field and saves the whole shared commonStartupData, so
            // masters that succeed stay saved even when another one fails.
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                commonStartupData.menuBadgeMaster = it
                localRepository.saveCommonStartupData(commonStartupData)
                advanceProgressBy(1)
            } else {
                errorSubject.a(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
            }
        }
    }

    private fun fetchGeneralMenuMaster(): m_2<GeneralStartupMenuReadMasterResponse> {
        return eposRepository.getGeneralMenuStartupMaster(
            deviceUUID = localRepository.getDeviceUUID(),
            clientLastUpdateDatetime = ""
        ).h {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                commonStartupData.generalMenuMaster = it
                localRepository.saveCommonStartupData(commonStartupData)
                advanceProgressBy(1)
            } else {
                errorSubject.a(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
            }
        }
    }

    private fun fetchGeneralStartupMaster(): m_2<GeneralStartupReadMasterResponse> {
        return eposRepository.getGeneralStartupMaster().h {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                commonStartupData.generalMaster = it
                localRepository.saveCommonStartupData(commonStartupData)
                advanceProgressBy(1)
            } else {
                errorSubject.a(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
            }
        }
    }

    private fun fetchMenuMaster(): m_2<MenuMasterResponse> {
        return eposRepository.getMenuMaster(
            deviceUUID = localRepository.getDeviceUUID(),
            clientLastUpdateDatetime = localRepository.getLastStartUpSuccessTime()
        ).h {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                commonStartupData.menuMaster = it
                localRepository.saveCommonStartupData(commonStartupData)
                advanceProgressBy(1)
            } else {
                errorSubject.a(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
            }
        }
    }

    private fun fetchQuestResource(): m_2<Boolean> {
        val questImagesUrl = commonStartupData.generalMenuMaster?.quest?.questImageUrl?.questImagesUrl?.readValue ?: ""
        // A blank URL reports detail code 5030 and no download is attempted.
        if (questImagesUrl.isBlank()) {
            errorSubject.a(
                ErrorObject(
                    resultCode = ApiResultStatus.FAILURE.code,
                    detailCode = EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code,
                    message = ""
                )
            )
            return m_2.i(Throwable())
        }

        // The trace started here is stopped in fetchLoginStatus after this chain. The download and
        // the decompression each count one step.
        return eposRepository.getQuestResourceFile(questImagesUrl)
            .g { StartupTracer.startTrace("common_startup_10") }
            .h { advanceProgressBy(1) }.k { response -> decompressQuestFile(response) }
    }

    private fun fetchRegistUserHistory(): m_2<RegistUserActionHistoryResponse> {
        return eposRepository.getRegistrationUserActionHistory(
            deviceUUID = localRepository.getDeviceUUID(),
            sessionId = localRepository.getLoginInfo().sessionId.orEmpty(),
            scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty(),
            region = MenuContainer.STARTUP.value,
            usedFunction = MenuContainer.STARTUP.value
        )
    }

    private fun fetchStartupInitJudgment(): m_2<StartUpInitJudgmentResponse> {
        StartupTracer.startTrace("common_startup_5")
        return eposRepository.getStartupInitJudgment(localRepository.getLastStartUpSuccessTime())
            .h {
                StartupTracer.stopTrace("common_startup_5")
                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    advanceProgressBy(1)
                    // The same notifSubject carries both this notifId and the terms URL.
                    if (isLoggedIn()) notifSubject.a(notifId ?: "")
                } else {
                    errorSubject.a(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
                }
            }
    }

    // endregion

    // region AppSession 実装

    /** 起動初期判定を行い、起動フローを実行する */
    override fun fetchLoginStatus(): m_2<LoginStatusAcquisitionResponse> {

        return fetchStartupInitJudgment().k {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                isDataUpdated = it.isUpdateResult ?: false
                StartupTracer.setTraceAttribute(
                    "startup-process",
                    "data_update_judgment_result",
                    isDataUpdated.toString()
                )
                if (it.isUpdateResult == true) {
                    zipStartupApis().k { saveInfoStartup() }.k {
                        fetchQuestResource().h {
                            StartupTracer.stopTrace("common_startup_10")
                            localRepository.saveLastStartUpSuccessTime(DateUtils.formatCurrentJapanTime())
                            markVersionUsed()
                            fetchRegistUserHistory()
                                .observeOnUiThread()
                                .s({ }, { })
                        }
                    }.k {
                        // Total for the data-update path is 11 steps, or 12 when started from
                        // home. progressCount is not reset, so steps already counted before this
                        // point stay in the total.
                        progressStep = 11
                        if (isFromHome) progressStep += 1
                        setProgressMax(progressStep)
                        // The push tap request runs only from home, when not blocked, not a push
                        // notification, and notifDiv is not "18". It adds one step before the
                        // login status request.
                        if (isFromHome && !isBlocked && !isPushNotification) {
                            if (isLoggedIn()) acquireLoginStatus()
                            else fetchPushTap().k { acquireLoginStatus() }
                        } else {
                            acquireLoginStatus()
                        }
                    }
                } else {
                    localRepository.saveLastStartUpSuccessTime(DateUtils.formatCurrentJapanTime())
                    markVersionUsed()
                    fetchRegistUserHistory()
                        .observeOnUiThread()
                        .s({ }, { })
                    // Without a data update the total is 4 steps, or 5 from home. No master,
                    // startup-save or quest steps run on this path.
                    progressStep = 4
                    if (isFromHome) progressStep += 1
                    setProgressMax(progressStep)
                    if (isFromHome && !isBlocked && !isPushNotification) {
                        if (isLoggedIn()) acquireLoginStatus()
                        else fetchPushTap().k { acquireLoginStatus() }
                    } else {
                        acquireLoginStatus()
                    }
                }
            } else {
                errorSubject.a(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
                acquireLoginStatus()
            }
        }
    }

    override fun isLoginMenuRead(): Boolean {
        return localRepository.findReadFlagByMenuId(MenuContainer.LOGIN.value)
    }

    override fun saveJoiningFlag() {
        val loginStatusAcquisition = localRepository.getLoginStatusAcquisition()
        loginStatusAcquisition.joiningFlag = true
        localRepository.saveLoginStatusAcquisition(data = loginStatusAcquisition)
    }

    override fun resetState() {
        localRepository.saveSessionId("")
    }

    /** 残りの進捗を進める（一度だけ実行）。 */
    override fun clearPushState() {
        // acquireLoginStatus resets progressDone when the terms are not agreed, so this can run
        // once more after each such response.
        if (progressDone) return
        when {
            // When the terms are pending, this advances by the whole remainder so progressCount
            // lands exactly on progressMax and 100 is emitted.
            progressPending -> advanceProgressBy(getRemainingProgress())
            else -> advanceProgressBy(1)
        }
        progressDone = true
    }

    override fun finishLogin() {
        localRepository.saveEpokkeInfo(null)

        localRepository.saveJudgementNewItem(false)
    }


    override fun getNotificationInfo(): NotificationInfo {
        return NotificationInfo(
            notifKind = if (isWithinNotifTime() && !isPushNotification) "" else notifId,
            notifDiv = notifDiv,
            pushId = if (notifDiv == "18") notifOption ?: "" else pushId,
            isWithinTimeOut = isWithinNotifTime()
        )
    }

    override fun getDeviceUUID(): String {
        return localRepository.getDeviceUUID()
    }

    override fun getPushCoverPageInfo(): PushCoverPageResponse? = pushCoverPage

    override fun getScrambleReceptionNumberDigital(): String {
        return localRepository.getScrambleReceptionNumberDigital()
    }

    override fun getVersionInfoAcquisition(): m_2<VersionInfoAcquisitionResponse> {
        return eposRepository.getVersionInfoAcquisition(
            deviceUUID = localRepository.getDeviceUUID(),
            optionalUpdateDisplayFlag = localRepository.getOptionalUpdateIgnoreFlag(),
        ).g {
            // Sets a nonzero maximum so the version step below is counted. Later flows replace
            // this maximum.
            setProgressMax(12)
        }.h {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {

                localRepository.saveVersionInfoAcquisition(it)

                val isNewVersion = localRepository.getListVersionUsed().none { version -> version == it.versionMstInfo?.clientVersion }
                // A clientVersion missing from the list of used versions counts as a first launch
                // of a new version.
                if (isNewVersion) {
                    // 新バージョン初回起動: 起動成功時刻をクリア
                    localRepository.saveLastStartUpSuccessTime("")

                    // 顧客名がログイン情報にのみ保存されている場合、顧客名を移行
                    if (localRepository.getCustomerName().isNullOrEmpty() && localRepository.getLoginInfo().customerName.isNullOrEmpty().not()) {
                        localRepository.saveCustomerName(localRepository.getLoginInfo().customerName!!) //顧客名を移行
                        localRepository.saveLoginInfo(
                            LoginInfo(
                                sessionId = localRepository.getLoginInfo().sessionId,
                                scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum,
                                customerName = null
                            )
                        ) // 旧loginInfo.customerNameはnullにクリア
                    }

                }

                it.versionMstInfo?.useEposapiVersion?.let { version -> ApiService.CORE_API_VERSION = version }
                // A server ID of "0" leaves CORE_API_SVID unchanged.
                it.versionMstInfo?.eposapiSvid?.let { id -> if (id != "0") ApiService.CORE_API_SVID = id }

                advanceProgressBy(1)
            } else {
                errorSubject.a(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
            }
        }
    }


    override fun fetchPushCoverPage(): m_2<PushCoverPageResponse> {
        val sessionId = localRepository.getLoginInfo().sessionId.orEmpty()
        val scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty()

        return eposRepository.getPushCoverPageInfo(
            deviceUUID = localRepository.getDeviceUUID(),
            sessionId = sessionId,
            scrambledCustomerNum = scrambledCustomerNum,
            notificationType = notifDiv,
            pushId = pushId
        ).h {
            pushCoverPage = it
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                it.loginSessionId?.let { loginSessionId ->
                    localRepository.saveSessionId(loginSessionId)
                }
                localRepository.savePushCoverPageInfo(it)
            } else {
                localRepository.savePushCoverPageInfo(null)
            }
        }
    }

    override fun isLoggedIn(): Boolean {
        // Depends only on the notification division given to saveLoginInfo, not on any stored
        // session.
        return notifDiv == "18"
    }

    override fun isExistUUID(): Boolean {
        return localRepository.isExistUUID()
    }

    /**
     * Stores the processing type read by fetchCommonInitialProcess; no UUID is set here.
     */
    override fun setDeviceUUID(type: String) {
        processingType = type
    }

    override fun fetchCommonInitialProcess(): m_2<CommonInitialProcessResponse> {

        val loginSessionId = localRepository.getLoginInfo().sessionId.orEmpty()
        val scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty()

        // Push and invitation starts do not send the last login success time.
        val clientLastUpdateDate =
            if (processingType == ProcessingType.PUSH.value || processingType == ProcessingType.INVITATION.value) "" else {
                localRepository.getLastLoggedInSuccessTime()
            }

        return eposRepository
            .getCommonInit(
                deviceUUID = localRepository.getDeviceUUID(),
                sessionId = loginSessionId,
                scrambledCustomerNum = scrambledCustomerNum,
                clientLastUpdateDatetime = clientLastUpdateDate,
                commonInitMode = CommonInitMode.ONLY_HOME.value,
                processingType = processingType,
                loginCount = localRepository.getLoginCount()
            ).h {
                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.loginSessionId?.let { sessionId -> localRepository.saveSessionId(sessionId) }

                    localRepository.getCommonInfo().apply {
                        homeScreenInfo = it.homeScreenInfo
                        homeInfoHistoryId = it.homeInfoHistoryId
                    }.also {
                        localRepository.saveCommonInfo(data = it)
                        // One step is counted only after the common info is saved.
                        advanceProgressBy(1)
                    }

                } else {
                    errorSubject.a(
                        ErrorObject(
                            resultCode = it.resultCode,
                            detailCode = it.detailCode,
                            message = it.errorMessage
                        )
                    )
                }
            }
    }

    override fun acquireLoginStatus(): m_2<LoginStatusAcquisitionResponse> {
        return eposRepository.getLoginStatusAcquisition(
            deviceUUID = localRepository.getDeviceUUID()
        ).h {
            // A non-success result emits no error and advances no progress.
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                loginStatus = it
                navigateNextPage()
                localRepository.saveLoginStatusAcquisition(data = it)
                // True means firstTermsAgreementFlag is false. A null flag counts as agreed and
                // takes the remainder branch.
                if (isExistSession()) {
                    // 利用規約未同意: 1 ステップ進めて利用規約 URL を通知する
                    advanceProgressBy(1)
                    emitAppTermsUrl()
                    progressPending = true
                    progressDone = false
                } else {
                    // 残りの進捗をすべて進める
                    advanceProgressBy(getRemainingProgress())
                }
            }
        }
            .e {
                // Records the data-update result as the quest download attribute, since the quest
                // download runs only when data was updated.
                StartupTracer.setTraceAttribute(
                    "startup-process",
                    "download_quest_img",
                    isDataUpdated.toString()
                )
            }
    }

    override fun finalStartupProcess() {
    }

    override fun setFromHome(isFromHome: Boolean) {
        this.isFromHome = isFromHome
    }

    override fun observeScrambledNumber(): b_2<String> = notifSubject

    override fun isExistSession(): Boolean {
        // Only an explicit false counts. The name aside, this tests terms agreement, not a
        // session.
        return loginStatus.firstTermsAgreementFlag == false
    }

    override fun saveLoginInfo(
        notifDiv: String, pushId: String, scrambledCustomerNum: String?, sessionId: String?,
        receptionNumberInScramble: String?, mobileNumberInScramble: String?, isSupportAvailable: Boolean, onpu: Boolean
    ) {
        // Parameters are stored under other names: scrambledCustomerNum goes to notifOption,
        // sessionId to notifKind, receptionNumberInScramble to notifId, mobileNumberInScramble to
        // notifDate. getNotificationInfo and the judgment step read them back under these names.
        notifOption = scrambledCustomerNum
        notifKind = sessionId
        notifId = receptionNumberInScramble
        notifDate = mobileNumberInScramble
        this.notifDiv = notifDiv
        this.pushId = pushId
        isPushNotification = onpu
    }

    override fun setLoginWithBiometricSuccess(isSuccess: Boolean) {
        localRepository.setLoginWithBiometricSuccess(isSuccess)
    }

    override fun fetchCheckSession(): m_2<CheckSessionResponse> {
        val loginSessionId = localRepository.getLoginInfo().sessionId.orEmpty()

        return eposRepository.checkLoginSession(
            deviceUUID = localRepository.getDeviceUUID(), sessionId = loginSessionId
        ).h {
            // One step is counted whatever the result code is. The session ID is saved only on
            // success.
            advanceProgressBy(1)
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                it.sessionId?.let { session -> localRepository.saveSessionId(sessionId = session) }
            }
        }
            .g {
                // Total is 3 steps, or 5 from home.
                progressStep = 3
                if (isFromHome) progressStep += 2
                setProgressMax(progressStep)
            }
    }

    override fun fetchPushTap(): m_2<PushTapResponse> {
        val loginInfo = localRepository.getLoginInfo()
        val scrambledName = loginInfo.scrambledCustomerNum

        // With no scrambled customer number, no request is sent. One step is still counted so the
        // total can be reached.
        if (scrambledName.isNullOrBlank()) {
            // 暗号化顧客番号がない場合: 1 ステップ進めて空レスポンスを返す
            return m_2.m(PushTapResponse()).h {
                advanceProgressBy(1)
            }
        }

        return eposRepository.setPushNotificationTap(
            deviceUUID = localRepository.getDeviceUUID(),
            scrambledCustomerNum = scrambledName,
            notificationType = notifDiv,
            pushId = pushId
        ).h { response ->
            when (response.resultCode) {
                ApiResultStatus.SUCCESS.code -> {
                    advanceProgressBy(1)
                }

                else -> {
                    when (response.detailCode) {
                        // 5035 / 5036 はエラー扱いにしない
                        EPOSCommonDetailError.LS_API_ERROR_CODE_5035.code,
                        EPOSCommonDetailError.LS_API_ERROR_CODE_5036.code -> {
                            advanceProgressBy(1)
                        }
                        else -> {
                            errorSubject.a(ErrorObject(response.resultCode, response.detailCode, response.errorMessage))
                        }
                    }
                }
            }
        }
    }

    override fun observeError(): b_2<ErrorObject> = errorSubject

    /**
     * Emits truncated percentages, then 100 once progressCount reaches progressMax exactly.
     */
    override fun getPendingCount(): mc.g_2<Int> = progressSubject

    // endregion

    private fun getRemainingProgress(): Int = progressMax - progressCount

    companion object
}
