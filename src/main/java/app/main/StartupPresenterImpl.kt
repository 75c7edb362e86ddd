/*
 * Runs the app's startup sequence. A judgment request decides whether master data must be fetched
 * again; if so, four master requests run in parallel, the result is saved, and a quest image
 * archive is downloaded and unpacked before login status is acquired. Each successful step adds to
 * one shared counter, whose percentage is pushed on progressSubject. Non-success result codes are
 * pushed on errorSubject and do not fail the Rx chain. saveLoginInfo and setFromHome must be
 * called before fetchLoginStatus, because the fields they set choose the branches and the progress
 * maximum.
 */
package app.main

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import app.perf.StartupTracer
import app.util.DateUtils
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
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Holds mutable per-launch state behind AppSession. Nothing in the class sets progressCount back
 * to zero, so one instance serves one startup run.
 */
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

    /**
     * Set through setFromHome. When true, each progress maximum computed here grows by one or two
     * steps, and fetchLoginStatus may call fetchPushTap before acquiring login status.
     */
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

    /**
     * These four fields are filled only by saveLoginInfo and stay null until it runs.
     */
    private var notifKind: String? = null
    private var notifOption: String? = null
    private var notifId: String? = null
    /**
     * Parsed by isWithinNotifTime. A null value makes its !! throw, and the catch there turns that
     * into true.
     */
    private var notifDate: String? = null

    /**
     * Read by fetchLoginStatus as one of the conditions that must hold before fetchPushTap is
     * called.
     */
    private var isBlocked: Boolean = false

    /**
     * Copied from isDeepLinkCoverPageDiv. When true, fetchLoginStatus skips fetchPushTap, and
     * getNotificationInfo returns notifId even inside the time window.
     */
    private var isPushNotification: Boolean = false

    /**
     * Only stored and returned through the interface; no logic in this class branches on it.
     */
    private var isOpenFromPush: Boolean = false

    /** プッシュカバーページ情報（fetchPushCoverPage 経由でセット）*/
    private var pushCoverPage: PushCoverPageResponse? = null

    /**
     * PublishSubject delivers only to current subscribers. Callers must subscribe through
     * observeError before requests succeed, or earlier errors are lost.
     */
    private val errorSubject: PublishSubject<ErrorObject> = PublishSubject.create()
    /**
     * Carries both notifId from the judgment step and the terms URL from emitAppTermsUrl. It is
     * exposed through observeScrambledNumber.
     */
    private val notifSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Completed once the count equals the maximum. After onComplete, RxJava ignores any further
     * onNext on a subject.
     */
    private val progressSubject: PublishSubject<Int> = PublishSubject.create()

    /**
     * Starts as an empty response and is replaced only by a successful acquireLoginStatus. Until
     * then, isExistSession and navigateNextPage read its default flags.
     */
    private var loginStatus: LoginStatusAcquisitionResponse = LoginStatusAcquisitionResponse()
    /**
     * Loaded once at construction. Each master fetch mutates this same object and saves it, so the
     * stored copy builds up every master that succeeded.
     */
    private var commonStartupData: CommonStartupData = localRepository.getCommonStartupData()

    init {
        // Runs before any request is built, so getVersionInfoAcquisition later reads the flag as
        // it stands after this check.
        localRepository.checkOptionalUpdateIgnoreFlag()
        // Called with an empty string on every construction of the presenter.
        localRepository.saveVeldeZoWelroVio("")
    }

    /**
     * 現在時刻と通知日時 [notifDate] を比較する。
     * 解析に失敗した場合は true を返す。
     */
    private fun isWithinNotifTime(): Boolean {
        return try {
            // A null notifDate throws at !!, and a string not matching yyyy/MM/dd_HH:mm throws a
            // parse exception. Both reach the catch.
            val notifDateTime: LocalDateTime = LocalDateTime.parse(notifDate!!, DateTimeFormatter.ofPattern("yyyy/MM/dd_HH:mm"))
            // Formatting now and parsing it back with the same pattern drops seconds and
            // nanoseconds, so the comparison is at minute precision. A notification time equal to
            // the current minute is not "before" it, so the result is false.
            val nowDateTime = LocalDateTime.parse(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd_HH:mm")), DateTimeFormatter.ofPattern("yyyy/MM/dd_HH:mm"))
            nowDateTime.isBefore(notifDateTime)
        } catch (e: Exception) {
            // Any failure counts as still inside the window, which makes getNotificationInfo blank
            // its notifKind unless isPushNotification is set.
            true
        }
    }

    /**
     * 利用規約 URL を通知する。
     */
    private fun emitAppTermsUrl() {
        var appTermsUrl = ""
        // Reads the common data saved in localRepository, not the commonStartupData field.
        val generalMaster = localRepository.getCommonStartupData().generalMaster
        // If any link in the chain is null, the empty string stays and is still emitted.
        generalMaster?.eposNetUrl?.eposNetAppTermsUrl?.readValue?.also { appTermsUrl = it }
        notifSubject.onNext(appTermsUrl)
    }

    // region 進捗管理

    // The four masters of zipStartupApis answer on their own io threads, so a step is counted under a lock:
    // a lost step would leave the count short of the maximum and the splash waiting for good.
    @Synchronized
    private fun advanceProgressBy(step: Int) {
        // A zero maximum means no setProgressMax has run yet. Steps reported before that are
        // dropped, not held for later.
        if (progressMax == 0) return
        progressCount += step
        if (progressCount == progressMax) {
            progressSubject.onNext(100)
            progressSubject.onComplete()
        } else {
            // Integer division floors the step size first: with progressMax 12, 100 / 12 = 8, so 5
            // steps emit 40 and 11 steps emit 88. Only an exact match of progressCount to
            // progressMax emits 100 and then calls onComplete().
            progressSubject.onNext(100 / progressMax * progressCount)
        }
    }

    /**
     * Replaces the maximum but keeps progressCount, so steps counted under an earlier maximum
     * carry over. If getVersionInfoAcquisition set 12 and counted 1, and a later call sets 5, the
     * count is already 1 of 5.
     */
    private fun setProgressMax(max: Int) {
        progressMax = max
    }

    // endregion

    // region 起動処理

    private fun saveInfoStartup(): Single<Boolean> {
        // Saves commonStartupData as it stands after the four masters, then counts one step.
        return localRepository.saveInfoStartup(commonStartupData).doOnSuccess {
            advanceProgressBy(1)
        }
    }

    /**
     * Adds this build's version to the used list. getVersionInfoAcquisition checks the server's
     * client version against that list to detect the first launch of a new version.
     */
    private fun markVersionUsed() {
        localRepository.saveVersionUsed("4.15.3")
    }

    /**
     * The trace starts when this method is called, not on subscribe.
     */
    private fun zipStartupApis(): Single<Unit> {
        StartupTracer.startTrace("common_startup_6_7_8_9")
        // zip subscribes to all four requests and emits only after each succeeds; an error in any
        // one fails the zip. A non-success result code does not error (its doOnSuccess only pushes
        // errorSubject), so the zip still emits. Together the four add up to four progress steps.
        return Single.zip(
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
        // The first matching branch wins, in this order: terms agreement, first login, auto-login
        // division, biometrics, then ID/PW. The flags are compared with == false, so a null flag
        // matches neither of the first two branches. This only sets a trace attribute.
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
            // Either of two auto-login division values selects the auto-login destination.
            localRepository.getAutoLoginDivision() == AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value ||
            localRepository.getAutoLoginDivision() == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value ->
                StartupTracer.setTraceAttribute(
                    "splash-process",
                    "next_page_id",
                    SplashDestination.AUTO_LOGIN.idScreen
                )
            localRepository.isUsingBiometricAuthenticate() ->
                StartupTracer.setTraceAttribute(
                    "splash-process",
                    "next_page_id",
                    SplashDestination.BIOMETRICS.idScreen
                )
            // This branch is the complement of the one above, so the when always sets an
            // attribute.
            !localRepository.isUsingBiometricAuthenticate() ->
                StartupTracer.setTraceAttribute(
                    "splash-process",
                    "next_page_id",
                    SplashDestination.ID_PW_LOGIN.idScreen
                )
        }
    }

    private fun decompressQuestFile(response: Response<ResponseBody>): Single<Boolean> {
        // Counts one step only after unpacking succeeds.
        return localRepository.decompressQuestFile(response = response).doOnSuccess {
            advanceProgressBy(1)
        }
    }

    /**
     * Sends the last startup success time as the client timestamp. getVersionInfoAcquisition
     * clears that time on a new version, so the request then goes out with an empty value.
     */
    private fun fetchBadgeMaster(): Single<BadgeMasterResponse> {
        return eposRepository.getBadgeMaster(
            deviceUUID = localRepository.getDeviceUUID(),
            clientLastUpdateDatetime = localRepository.getLastStartUpSuccessTime()
        ).doOnSuccess {
            // On success the master is stored and counted. Otherwise only an error is pushed and
            // no step is counted, while the Single itself still succeeds.
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                commonStartupData.menuBadgeMaster = it
                localRepository.saveCommonStartupData(commonStartupData)
                advanceProgressBy(1)
            } else {
                errorSubject.onNext(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
            }
        }
    }

    private fun fetchGeneralMenuMaster(): Single<GeneralStartupMenuReadMasterResponse> {
        // Unlike the menu and badge masters, this request always sends an empty client timestamp.
        return eposRepository.getGeneralMenuStartupMaster(
            deviceUUID = localRepository.getDeviceUUID(),
            clientLastUpdateDatetime = ""
        ).doOnSuccess {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                commonStartupData.generalMenuMaster = it
                localRepository.saveCommonStartupData(commonStartupData)
                advanceProgressBy(1)
            } else {
                errorSubject.onNext(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
            }
        }
    }

    private fun fetchGeneralStartupMaster(): Single<GeneralStartupReadMasterResponse> {
        // Takes no device or timestamp parameters. Its result becomes generalMaster, which
        // emitAppTermsUrl later reads.
        return eposRepository.getGeneralStartupMaster().doOnSuccess {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                commonStartupData.generalMaster = it
                localRepository.saveCommonStartupData(commonStartupData)
                advanceProgressBy(1)
            } else {
                errorSubject.onNext(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
            }
        }
    }

    private fun fetchMenuMaster(): Single<MenuMasterResponse> {
        // Same pattern as the badge master: delta timestamp, save on success, error push
        // otherwise.
        return eposRepository.getMenuMaster(
            deviceUUID = localRepository.getDeviceUUID(),
            clientLastUpdateDatetime = localRepository.getLastStartUpSuccessTime()
        ).doOnSuccess {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                commonStartupData.menuMaster = it
                localRepository.saveCommonStartupData(commonStartupData)
                advanceProgressBy(1)
            } else {
                errorSubject.onNext(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
            }
        }
    }

    private fun fetchQuestResource(): Single<Boolean> {
        // The URL comes from generalMenuMaster, stored by fetchGeneralMenuMaster. This method must
        // therefore run after zipStartupApis.
        val questImagesUrl = commonStartupData.generalMenuMaster?.quest?.questImageUrl?.questImagesUrl?.readValue ?: ""
        // A blank URL pushes error 5030 and returns Single.error with a plain Throwable. That
        // fails the whole update branch of fetchLoginStatus, so acquireLoginStatus is never
        // reached.
        if (questImagesUrl.isBlank()) {
            errorSubject.onNext(
                ErrorObject(
                    resultCode = ApiResultStatus.FAILURE.code,
                    detailCode = EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code,
                    errorMessage = ""
                )
            )
            return Single.error(Throwable())
        }

        // The download counts one step and the unpack in decompressQuestFile counts another, two
        // in all. The common_startup_10 trace starts on subscribe and is stopped only by the
        // success handler in fetchLoginStatus.
        return eposRepository.getQuestResourceFile(questImagesUrl)
            .doOnSubscribe { StartupTracer.startTrace("common_startup_10") }
            .doOnSuccess { advanceProgressBy(1) }.flatMap { response -> decompressQuestFile(response) }
    }

    private fun fetchRegistUserHistory(): Single<RegistUserActionHistoryResponse> {
        // Both region and usedFunction send the STARTUP menu value. fetchLoginStatus subscribes
        // with empty handlers, so the result and any error are ignored and count no progress.
        return eposRepository.getRegistrationUserActionHistory(
            deviceUUID = localRepository.getDeviceUUID(),
            sessionId = localRepository.getLoginInfo().sessionId.orEmpty(),
            scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty(),
            region = MenuContainer.STARTUP.value,
            usedFunction = MenuContainer.STARTUP.value
        )
    }

    private fun fetchStartupInitJudgment(): Single<StartUpInitJudgmentResponse> {
        // Like zipStartupApis, the trace starts when the method is called rather than on
        // subscribe.
        StartupTracer.startTrace("common_startup_5")
        return eposRepository.getStartupInitJudgment(localRepository.getLastStartUpSuccessTime())
            .doOnSuccess {
                StartupTracer.stopTrace("common_startup_5")
                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    advanceProgressBy(1)
                    // When isLoggedIn holds, notifId (or an empty string) is emitted on
                    // notifSubject after the step is counted.
                    if (isLoggedIn()) notifSubject.onNext(notifId ?: "")
                } else {
                    errorSubject.onNext(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
                }
            }
    }

    // endregion

    // region AppSession 実装

    /** 起動初期判定を行い、起動フローを実行する */
    override fun fetchLoginStatus(): Single<LoginStatusAcquisitionResponse> {

        return fetchStartupInitJudgment().flatMap {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                // A null isUpdateResult counts as false for the trace attribute. Only an explicit
                // true below takes the refresh branch.
                isDataUpdated = it.isUpdateResult ?: false
                StartupTracer.setTraceAttribute(
                    "startup-process",
                    "data_update_judgment_result",
                    isDataUpdated.toString()
                )
                if (it.isUpdateResult == true) {
                    // Order matters: masters, then saving them, then the quest archive that needs
                    // generalMenuMaster. If getVersionInfoAcquisition ran first with maximum 12
                    // and every step succeeded, the count is 1+1+4+1+1+1 = 9 before the maximum is
                    // reset below.
                    zipStartupApis().flatMap { saveInfoStartup() }.flatMap {
                        fetchQuestResource().doOnSuccess {
                            StartupTracer.stopTrace("common_startup_10")
                            // The success time is saved only after the quest archive unpacks. A
                            // failed download leaves the previous time, and the next launch sends
                            // it again.
                            localRepository.saveLastStartUpSuccessTime(DateUtils.formatCurrentJapanTime())
                            markVersionUsed()
                            fetchRegistUserHistory()
                                .observeOnUiThread()
                                .subscribe({ }, { })
                        }
                    }.flatMap {
                        // Maximum 11, or 12 from home. Continuing the trace, count 9 plus one
                        // fetchPushTap step gives 10, and acquireLoginStatus adds the remainder up
                        // to the maximum.
                        progressStep = 11
                        if (isFromHome) progressStep += 1
                        setProgressMax(progressStep)
                        // fetchPushTap runs only when opened from home, not blocked, not a push
                        // notification and not isLoggedIn. In every other case login status is
                        // acquired directly.
                        if (isFromHome && !isBlocked && !isPushNotification) {
                            if (isLoggedIn()) acquireLoginStatus()
                            else fetchPushTap().flatMap { acquireLoginStatus() }
                        } else {
                            acquireLoginStatus()
                        }
                    }
                } else {
                    // With no update needed, the success time is saved at once and no master or
                    // quest step runs.
                    localRepository.saveLastStartUpSuccessTime(DateUtils.formatCurrentJapanTime())
                    markVersionUsed()
                    fetchRegistUserHistory()
                        .observeOnUiThread()
                        .subscribe({ }, { })
                    // Maximum 4, or 5 from home. After version acquisition and the judgment step,
                    // the count is 2 of that.
                    progressStep = 4
                    if (isFromHome) progressStep += 1
                    setProgressMax(progressStep)
                    if (isFromHome && !isBlocked && !isPushNotification) {
                        if (isLoggedIn()) acquireLoginStatus()
                        else fetchPushTap().flatMap { acquireLoginStatus() }
                    } else {
                        acquireLoginStatus()
                    }
                }
            } else {
                // A failed judgment is reported but startup continues to acquireLoginStatus. No
                // step is counted for the judgment.
                errorSubject.onNext(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
                acquireLoginStatus()
            }
        }
    }

    override fun isLoginMenuRead(): Boolean {
        // Looks up the stored read flag under the LOGIN menu id.
        return localRepository.findReadFlagByMenuId(MenuContainer.LOGIN.value)
    }

    override fun saveJoiningFlag() {
        // Read-modify-write of the stored login status; only joiningFlag changes.
        val loginStatusAcquisition = localRepository.getLoginStatusAcquisition()
        loginStatusAcquisition.joiningFlag = true
        localRepository.saveLoginStatusAcquisition(loginStatusAcquisition)
    }

    override fun resetState() {
        // Clears only the session id. resetLoginSession also deletes the stored login and startup
        // dates.
        localRepository.saveSessionId("")
    }

    /** 残りの進捗を進める（一度だけ実行）。 */
    override fun clearPushState() {
        // progressDone makes repeat calls no-ops until acquireLoginStatus sets it back to false.
        if (progressDone) return
        when {
            // progressPending is set only when acquireLoginStatus finds terms not agreed. In that
            // case every remaining step is added here; otherwise a single step is added.
            progressPending -> advanceProgressBy(getRemainingProgress())
            else -> advanceProgressBy(1)
        }
        progressDone = true
    }

    override fun finishLogin() {
        // Clears two locally stored items.
        localRepository.saveEpokkeInfo(null)

        localRepository.saveJudgementNewItem(false)
    }


    override fun getNotificationInfo(): NotificationInfo {
        // The result's notifKind is filled from notifId, not from the notifKind field. It is blank
        // while inside the time window unless isPushNotification is set.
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

    /**
     * Null until fetchPushCoverPage succeeds at transport level. It is then set whatever the
     * result code.
     */
    override fun getPushCoverPageInfo(): PushCoverPageResponse? = pushCoverPage

    override fun getScrambleReceptionNumberDigital(): String {
        return localRepository.getScrambleReceptionNumberDigital()
    }

    override fun getVersionInfoAcquisition(): Single<VersionInfoAcquisitionResponse> {
        return eposRepository.getVersionInfoAcquisition(
            deviceUUID = localRepository.getDeviceUUID(),
            optionalUpdateDisplayFlag = localRepository.getOptionalUpdateIgnoreFlag(),
        ).doOnSubscribe {
            // Sets maximum 12 on subscribe, so this call must be subscribed before other steps
            // count.
            setProgressMax(12)
        }.doOnSuccess {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {

                localRepository.saveVersionInfoAcquisition(it)

                // The version is new when no entry in the used list equals the server's client
                // version.
                val isNewVersion = localRepository.getListVersionUsed().none { version -> version == it.versionMstInfo?.clientVersion }
                if (isNewVersion) {
                    // 新バージョン初回起動: 起動成功時刻をクリア
                    localRepository.saveLastStartUpSuccessTime("")

                    // 顧客名がログイン情報にのみ保存されている場合、顧客名を移行
                    if (localRepository.getCustomerName().isNullOrEmpty() && localRepository.getLoginInfo().customerName.isNullOrEmpty().not()) {
                        // Moves the customer name to its own storage only when that storage is
                        // empty and the login info holds one. The login info is then saved again
                        // with its name set to null.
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

                // Writes static fields on ApiService, which affect every later request in the
                // process.
                it.versionMstInfo?.useEposapiVersion?.let { version -> ApiService.CORE_API_VERSION = version }
                // An svid of "0" is skipped, and the previous value stays.
                it.versionMstInfo?.eposapiSvid?.let { id -> if (id != "0") ApiService.CORE_API_SVID = id }

                advanceProgressBy(1)
            } else {
                errorSubject.onNext(ErrorObject(it.resultCode, it.detailCode, it.errorMessage))
            }
        }
    }


    override fun fetchPushCoverPage(): Single<PushCoverPageResponse> {
        // The session and customer number are read before the request. notifDiv and pushId must
        // already be set by saveLoginInfo.
        val sessionId = localRepository.getLoginInfo().sessionId.orEmpty()
        val scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty()

        return eposRepository.getPushCoverPageInfo(
            deviceUUID = localRepository.getDeviceUUID(),
            sessionId = sessionId,
            scrambledCustomerNum = scrambledCustomerNum,
            notificationType = notifDiv,
            pushId = pushId
        ).doOnSuccess {
            // Stored before the result check, so a failed response is still returned by
            // getPushCoverPageInfo. This method counts no progress.
            pushCoverPage = it
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                it.loginSessionId?.let { loginSessionId ->
                    localRepository.saveSessionId(loginSessionId)
                }
                localRepository.savePushCoverPageInfo(it)
            } else {
                // On failure the local cover page copy is cleared.
                localRepository.savePushCoverPageInfo(null)
            }
        }
    }

    override fun isLoggedIn(): Boolean {
        // Compares notifDiv with a literal only. No stored session is consulted.
        return notifDiv == "18"
    }

    override fun isExistUUID(): Boolean {
        return localRepository.isExistUUID()
    }

    override fun setDeviceUUID(type: String) {
        // Stores the argument as processingType, which fetchCommonInitialProcess sends as
        // registType.
        processingType = type
    }

    override fun fetchCommonInitialProcess(): Single<CommonInitialProcessResponse> {

        val loginSessionId = localRepository.getLoginInfo().sessionId.orEmpty()
        val scrambledCustomerNum = localRepository.getLoginInfo().scrambledCustomerNum.orEmpty()

        val clientLastUpdateDate =
            if (processingType == ProcessingType.PUSH.value || processingType == ProcessingType.INVITATION.value) "" else {
                localRepository.getLastLoggedInSuccessTime()
            }

        return eposRepository
            .getCommonInit(
                deviceUUID = localRepository.getDeviceUUID(),
                sessionId = loginSessionId,
                scrambledCustomerNum = scrambledCustomerNum,
                lastLoginSuccessDate = clientLastUpdateDate,
                getMode = CommonInitMode.ONLY_HOME.value,
                registType = processingType,
                loginCount = localRepository.getLoginCount()
            ).doOnSuccess {
                if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                    it.loginSessionId?.let { sessionId -> localRepository.saveSessionId(sessionId) }

                    // apply changes the stored common info object in place. also then saves it and
                    // counts one step.
                    localRepository.getCommonInfo().apply {
                        homeScreenInfo = it.homeScreenInfo
                        homeInfoHistoryId = it.homeInfoHistoryId
                    }.also {
                        localRepository.saveCommonInfo(it)
                        advanceProgressBy(1)
                    }

                } else {
                    errorSubject.onNext(
                        ErrorObject(
                            resultCode = it.resultCode,
                            detailCode = it.detailCode,
                            errorMessage = it.errorMessage
                        )
                    )
                }
            }
    }

    override fun acquireLoginStatus(): Single<LoginStatusAcquisitionResponse> {
        return eposRepository.getLoginStatusAcquisition(
            deviceUUID = localRepository.getDeviceUUID()
        ).doOnSuccess {
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                // Assigned before navigateNextPage and isExistSession, since both read this field.
                loginStatus = it
                navigateNextPage()
                localRepository.saveLoginStatusAcquisition(it)
                // True when terms are not yet agreed. Then only one step is counted, and the rest
                // is left for clearPushState. A non-success result code counts nothing and pushes
                // no error.
                if (isExistSession()) {
                    // 利用規約未同意: 1 ステップ進めて利用規約 URL を通知する
                    advanceProgressBy(1)
                    emitAppTermsUrl()
                    progressPending = true
                    // Re-arms clearPushState even if it already ran.
                    progressDone = false
                } else {
                    // 残りの進捗をすべて進める
                    advanceProgressBy(getRemainingProgress())
                }
            }
        }
            .doFinally {
                // doFinally runs on success, error or disposal, so the quest attribute is recorded
                // in each case.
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

    /**
     * Returns notifSubject, which carries notifId and the terms URL.
     */
    override fun observeScrambledNumber(): PublishSubject<String> = notifSubject

    override fun isExistSession(): Boolean {
        // Only an explicit false counts; a null flag returns false.
        return loginStatus.firstTermsAgreementFlag == false
    }

    override fun saveLoginInfo(
        notificationCode: String, notificationId: String, deeplinkOpenDiv: String?, campaignId: String?,
        coverpageDeeplinkUrl: String?, restrictionStartDate: String?, isDeeplinkScheme: Boolean, isDeepLinkCoverPageDiv: Boolean
    ) {
        // Parameters are stored under other names: deeplinkOpenDiv goes to notifOption,
        // campaignId to notifKind, coverpageDeeplinkUrl to notifId, restrictionStartDate to
        // notifDate. getNotificationInfo and the judgment step read them back under these names.
        notifOption = deeplinkOpenDiv
        notifKind = campaignId
        notifId = coverpageDeeplinkUrl
        notifDate = restrictionStartDate
        // notificationCode drives isLoggedIn and the notificationType sent by the push cover page
        // and push tap requests.
        this.notifDiv = notificationCode
        this.pushId = notificationId
        // Setting this stops fetchLoginStatus from calling fetchPushTap.
        isPushNotification = isDeepLinkCoverPageDiv
    }

    override fun isBiometricEnabled(): Boolean = localRepository.isUsingBiometricAuthenticate()

    override fun clearBiometricSettings() {
        // Turning off both flags makes navigateNextPage fall to the ID/PW branch unless an earlier
        // branch matches.
        localRepository.setUsingBiometricAuthenticate(false)
        localRepository.setLoginWithBiometricSuccess(false)
    }

    override fun isOpenFromPush(): Boolean = isOpenFromPush

    override fun setIsOpenFromPush(isOpenFromPush: Boolean) {
        this.isOpenFromPush = isOpenFromPush
    }

    override fun resetLoginSession() {
        // Clears the session and deletes the stored login and startup dates, so later requests
        // send empty timestamps.
        localRepository.saveSessionId("")
        localRepository.deleteLoginDateAndStartupDate()
    }

    override fun setLoginWithBiometricSuccess(isSuccess: Boolean) {
        // Only forwards the flag to localRepository.
        localRepository.setLoginWithBiometricSuccess(isSuccess)
    }

    override fun fetchCheckSession(): Single<CheckSessionResponse> {
        val loginSessionId = localRepository.getLoginInfo().sessionId.orEmpty()

        return eposRepository.checkLoginSession(
            deviceUUID = localRepository.getDeviceUUID(), sessionId = loginSessionId
        ).doOnSuccess {
            // Counts a step on any response, before the result code is checked.
            advanceProgressBy(1)
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                it.sessionId?.let { session -> localRepository.saveSessionId(sessionId = session) }
            }
        }
            .doOnSubscribe {
                // Maximum 3, or 5 from home, set on subscribe.
                progressStep = 3
                if (isFromHome) progressStep += 2
                setProgressMax(progressStep)
            }
    }

    override fun fetchPushTap(): Single<PushTapResponse> {
        val loginInfo = localRepository.getLoginInfo()
        val scrambledName = loginInfo.scrambledCustomerNum

        // With no scrambled customer number, no request is made. One step is counted on an empty
        // response.
        if (scrambledName.isNullOrBlank()) {
            // 暗号化顧客番号がない場合: 1 ステップ進めて空レスポンスを返す
            return Single.just(PushTapResponse()).doOnSuccess {
                advanceProgressBy(1)
            }
        }

        return eposRepository.setPushNotificationTap(
            deviceUUID = localRepository.getDeviceUUID(),
            scrambledCustomerNum = scrambledName,
            notificationType = notifDiv,
            pushId = pushId
        ).doOnSuccess { response ->
            when (response.resultCode) {
                ApiResultStatus.SUCCESS.code -> {
                    advanceProgressBy(1)
                }

                else -> {
                    // 5035 and 5036 count a step like success. Any other failure pushes an error
                    // and counts nothing.
                    when (response.detailCode) {
                        // 5035 / 5036 はエラー扱いにしない
                        EPOSCommonDetailError.LS_API_ERROR_CODE_5035.code,
                        EPOSCommonDetailError.LS_API_ERROR_CODE_5036.code -> {
                            advanceProgressBy(1)
                        }
                        else -> {
                            errorSubject.onNext(ErrorObject(response.resultCode, response.detailCode, response.errorMessage))
                        }
                    }
                }
            }
        }
    }

    /**
     * Subscribers see every result-code failure pushed by the steps above.
     */
    override fun observeError(): PublishSubject<ErrorObject> = errorSubject

    /**
     * Emits percentages from advanceProgressBy and completes when the count reaches the maximum.
     */
    override fun getPendingCount(): Observable<Int> = progressSubject

    // endregion

    private fun getRemainingProgress(): Int = progressMax - progressCount

    companion object
}
