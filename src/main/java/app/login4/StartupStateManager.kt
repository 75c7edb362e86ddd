/*
 * Tracks startup and sign-in state by joining values kept in memory with values persisted through
 * LocalRepository, and sends startup requests through EposRepository. Callers set context first
 * with setProcessingType and saveNotificationInfo, because getCommonInitObservable and
 * getPushCoverPageObservable read those fields when they build each request. On a success result,
 * both requests save any returned session ID. loadingSubject drives the loading indicator: the
 * common-init request turns it on when subscribed, and later steps turn it off. setUserInSession
 * stages the session and customer values in loginInfo, and only saveLoginInfo writes them, also
 * stamping the last successful login time.
 */
package app.login4

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDateTime
import jp.co.minetro.epossupportapp.data.model.ApiErrorLogLevel
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.model.CommonErrorData
import jp.co.minetro.epossupportapp.data.model.CommonInitMode
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.MenuItemState
import jp.co.minetro.epossupportapp.data.model.MenuItemType
import jp.co.minetro.epossupportapp.data.model.NotificationInfo
import jp.co.minetro.epossupportapp.data.model.ProcessingType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonInitialProcessResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PushCoverPageResponse
import jp.co.minetro.epossupportapp.extension.convertTimeMillisToLocalDateTime
import jp.co.minetro.epossupportapp.extension.toTimeMillis
import app.util.DateUtils

class StartupStateManager(
    private val localRepository: LocalRepository,
    private val loginRepository: LoginRepository,
    private val eposRepository: EposRepository
) : SessionState {

    /**
     * A PublishSubject replays nothing, so a view that subscribes after a value was sent misses
     * that value and sees only later changes.
     */
    private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Read once at construction. setUserInSession changes this object and saveLoginInfo persists
     * it, while the request builders read localRepository.getLoginInfo() instead.
     */
    private val loginInfo: LoginInfo = localRepository.getLoginInfo()

    /**
     * Empty until saveNotificationInfo runs. The cover-page request takes these values when it is
     * built, so that call must come first.
     */
    private var notifDiv: String = ""
    private var pushId: String = ""
    /**
     * Empty until setProcessingType runs. An empty value is neither PUSH nor INVITATION, so the
     * common-init request then includes the last login time.
     */
    private var processingType: String = ""

    private var notification: NotificationInfo? = null
    private var coverPageResponse: PushCoverPageResponse? = null

    /**
     * These flags live only in memory, so a new instance starts with all three false.
     * isSucessLogin is what isLaunchBiometricSetting returns, and each getCommonErrorData call
     * overwrites isRegisterCardSuccess.
     */
    private var isSucessLogin: Boolean = false
    private var isRegisterCardSuccess: Boolean = false
    private var isLoginSuccess: Boolean = false

    override fun getLoadingProgressObservable(): PublishSubject<Boolean> = loadingSubject

    override fun isLoadCoverPage(): Boolean {
        return localRepository.findReadFlagByMenuId(MenuContainer.LOGIN.value)
    }

    override fun setTimeAuthenticFailed(time: LocalDateTime) {
        // Stored as epoch milliseconds so that isBiometricLockTimePassed can convert it back.
        localRepository.biometricLockedTime = time.toTimeMillis()
    }

    override fun isLaunchBiometricSetting(): Boolean {
        return isSucessLogin
    }

    override fun setSucessLogin(isSuccess: Boolean) {
        this.isSucessLogin = isSuccess
    }

    override fun isBiometricLockTimePassed(): Boolean {
        // True while the lock time lies after now minus 30 minutes. Example: locked at 10:00; at
        // 10:20 the bound is 9:50, which is before 10:00, so true; at 10:40 the bound is 10:10, so
        // false.
        return LocalDateTime.now().minusMinutes(30L).isBefore(convertTimeMillisToLocalDateTime(localRepository.biometricLockedTime))
    }

    override fun getNotificationInfo(): NotificationInfo? {
        return notification
    }

    override fun getCommonErrorData(): CommonErrorData {
        val commonErrorData = localRepository.getCommonErrorData()
        // Reading has a side effect: it overwrites the register-card flag with the stored
        // autoLoginUsageState. saveLoginId and saveCredentials also pass through here.
        setRegisterCardSuccess(commonErrorData.autoLoginUsageState)
        return commonErrorData
    }

    override fun getPushCoverPageInfo(): PushCoverPageResponse? {
        return coverPageResponse
    }

    override fun getTimeAuthenticBiometric(): Int {
        return localRepository.getTimeAuthenticBiometric()
    }

    /**
     * No doOnSubscribe here, so this call never turns the indicator on. Its doFinally still turns
     * it off, which can end a loading state left on by getCommonInitObservable.
     */
    override fun getPushCoverPageObservable(): Single<PushCoverPageResponse> {
        return eposRepository.getPushCoverPageInfo(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            notifDiv,
            pushId
        )
            .doOnSuccess { response ->
                coverPageResponse = response
                // coverPageResponse above is set for failed results too, so getPushCoverPageInfo
                // returns whatever came back. Only the persisted copy is cleared with null on
                // failure.
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    // A null session ID leaves the stored one unchanged.
                    response.loginSessionId?.let { localRepository.saveSessionId(it) }
                    localRepository.savePushCoverPageInfo(response)
                } else {
                    localRepository.savePushCoverPageInfo(null)
                }
            }
            .doFinally { setLoadingProgress(false) }
    }

    override fun isNotifDiv18(): Boolean {
        return notifDiv == "18"
    }

    override fun isUsingBiometricAuthenticate(): Boolean {
        return localRepository.isUsingBiometricAuthenticate()
    }

    override fun setProcessingType(type: String) {
        processingType = type
    }

    override fun getCommonInitObservable(): Single<CommonInitialProcessResponse> {
        // The last login time is not sent when started from a push or an invitation
        val lastLoggedInSuccessTime =
            if (processingType != ProcessingType.PUSH.value && processingType != ProcessingType.INVITATION.value) {
                localRepository.getLastLoggedInSuccessTime()
            } else {
                ""
            }

        // A null session ID or customer number is sent as an empty string.
        return eposRepository.getCommonInit(
            localRepository.getDeviceUUID(),
            localRepository.getLoginInfo().sessionId ?: "",
            localRepository.getLoginInfo().scrambledCustomerNum ?: "",
            lastLoggedInSuccessTime,
            CommonInitMode.FULL.value,
            processingType,
            localRepository.getLoginCount()
        )
            .doOnSubscribe {
                setLoadingProgress(true)
            }
            .doFinally {
                // After a successful login the indicator stays on unless notifDiv is "18", and
                // setLoginProcessing or the cover-page request must turn it off. doFinally runs
                // after the success callback below and also on dispose, so the session ID is saved
                // before this check.
                if (isLoginSuccess.not() || isNotifDiv18()) {
                    setLoadingProgress(false)
                }
            }
            .doOnSuccess { response ->
                if (response.resultCode == ApiResultStatus.SUCCESS.code) {
                    response.loginSessionId?.let { localRepository.saveSessionId(it) }
                }
            }
    }

    override fun setAutoLoginDivision(autoDiv: String) {
        localRepository.autoLoginDivision = autoDiv
    }

    override fun isAutoLoginEnabled(): Boolean {
        // Only these two divisions count as enabled. Any other stored value, NONE_AUTO_LOGIN
        // included, gives false.
        return localRepository.autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_FROM_NEXT_TIME.value ||
            localRepository.autoLoginDivision == AutoLoginDivision.AUTO_LOGIN_THIS_TIME_SUCCESS.value
    }

    override fun isFirstLogin(): Boolean {
        // A missing flag counts as not the first login.
        return localRepository.getLoginStatusAcquisition().firstLoginFlag ?: false
    }

    override fun getScrambledCustomerNum(): String {
        return loginInfo.scrambledCustomerNum ?: ""
    }

    override fun updateCommonInfo(commonInitialProcessResponse: CommonInitialProcessResponse) {
        val info = commonInitialProcessResponse.toCommonInfo()
        val commonStartupData = localRepository.getCommonStartupData()

        // Carry badges and URLs of the stored menu master over to the received menus
        commonStartupData.menuMaster?.menuList?.forEach { item ->
            info.badgeList?.firstOrNull { it.menuId == item.id }?.let { badge ->
                item.badgeId = badge.badgeId
            }
            // Here the received item is the target and the stored item the source. The stored
            // URLs, dates and child items, plus the badge ID just set from badgeList, replace the
            // received ones. A stored item matching several lists is copied into each of them.
            info.headerMenuList?.firstOrNull { it.id == item.id }?.let { headerItem ->
                copyMenuUrls(headerItem, item)
            }
            info.footerMenuList?.firstOrNull { it.id == item.id }?.let { footerItem ->
                copyMenuUrls(footerItem, item)
                // Only footer and more-menu items get a state here; header items keep theirs.
                updateMenuItemState(footerItem)
            }
            info.moreMenuList?.firstOrNull { it.id == item.id }?.let { moreItem ->
                copyMenuUrls(moreItem, item)
                updateMenuItemState(moreItem)
            }
        }
        // Runs after the copy loop, so an entry in badgeList wins over a badge ID copied from the
        // stored item. Received items with no entry keep the copied ID, and items without a stored
        // match still get their badge.
        info.footerMenuList?.forEach { item ->
            info.badgeList?.firstOrNull { it.menuId == item.id }?.let { badge ->
                item.badgeId = badge.badgeId
            }
        }
        info.moreMenuList?.forEach { item ->
            info.badgeList?.firstOrNull { it.menuId == item.id }?.let { badge ->
                item.badgeId = badge.badgeId
            }
        }
        info.headerMenuList?.forEach { item ->
            info.badgeList?.firstOrNull { it.menuId == item.id }?.let { badge ->
                item.badgeId = badge.badgeId
            }
        }

        // Saved again because the loop above changed the badge IDs of its items.
        localRepository.saveCommonStartupData(commonStartupData)
        localRepository.saveCommonInfo(info)
    }

    override fun getSessionId(): String {
        // Reads loginInfo, so a value passed to setUserInSession is returned here before
        // saveLoginInfo persists it.
        return loginInfo.sessionId ?: ""
    }

    override fun cancelLogin() {
        // Replaces the stored sign-in data with a CommonErrorData built from two empty strings,
        // discarding what saveLoginId and saveCredentials wrote.
        localRepository.saveCommonErrorData(CommonErrorData("", ""))
    }

    /**
     * Null or blank arguments are ignored, so earlier values stay. The name is saved at once,
     * while the session ID and customer number wait in loginInfo for saveLoginInfo.
     */
    override fun setUserInSession(sessionId: String?, scrambledCustomerNum: String?, customerName: String?) {
        if (!sessionId.isNullOrBlank()) {
            loginInfo.sessionId = sessionId
        }
        if (!scrambledCustomerNum.isNullOrBlank()) {
            loginInfo.scrambledCustomerNum = scrambledCustomerNum
        }
        if (!customerName.isNullOrBlank()) {
            localRepository.saveCustomerName(customerName)
        }
    }

    override fun saveTimeAuthenticBiometric(time: Int) {
        localRepository.saveTimeAuthenticBiometric(time)
    }

    override fun setLoginWithBiometricSuccess(isSuccess: Boolean) {
        localRepository.isLoginWithBiometricSuccess = isSuccess
    }

    override fun setUsingBiometricAuthenticate(isEnabled: Boolean) {
        localRepository.isUsingBiometricAuthenticate = isEnabled
    }

    override fun setLoginSuccess(isSuccess: Boolean) {
        this.isLoginSuccess = isSuccess
    }

    override fun saveLoginInfo() {
        localRepository.saveLoginInfo(loginInfo)
        // getCommonInitObservable later sends this timestamp as the last login time, except on
        // push and invitation starts.
        localRepository.saveLastLoggedInSuccessTime(DateUtils.formatCurrentJapanTime())
    }

    override fun isNoneAutoLogin(): Boolean {
        return localRepository.autoLoginDivision == AutoLoginDivision.NONE_AUTO_LOGIN.value
    }

    override fun setRegisterCardSuccess(isSuccess: Boolean) {
        this.isRegisterCardSuccess = isSuccess
    }

    override fun isRegisterCardSuccess(): Boolean {
        return isRegisterCardSuccess
    }

    /**
     * Must run before getPushCoverPageObservable and isNotifDiv18 if they are to see these values.
     * A null notificationInfo clears the earlier one.
     */
    override fun saveNotificationInfo(notifDiv: String, pushId: String, notificationInfo: NotificationInfo?) {
        this.notifDiv = notifDiv
        this.pushId = pushId
        this.notification = notificationInfo
    }

    override fun getPostLog(apiId: String): Single<PostLogRecordResponse> {
        // Sends an INFO-level log whose message joins the device UUID with eight stored values,
        // each null written as empty. A ninth, tieup_parm, is appended for every apiId except
        // "join_lp_dont_have_card".
        return eposRepository.postLogRecord(
            apiId,
            "",
            "",
            ApiErrorLogLevel.INFO.value,
            """UUID:${localRepository.getDeviceUUID()},af_status:${localRepository.getAppFlyerStatus() ?: ""},af_adset:${localRepository.getAppFlyerAdSet() ?: ""},af_ad:${localRepository.getAppFlyerAD() ?: ""},c:${localRepository.getAppFlyerACampaign() ?: ""},af_sub1:${localRepository.getAppFlyerSub1() ?: ""},af_sub2:${localRepository.getAppFlyerSub2() ?: ""},af_sub3:${localRepository.getAppFlyerSub3() ?: ""},af_sub4:${localRepository.getAppFlyerSub4() ?: ""}${if (apiId == "join_lp_dont_have_card") "" else ",tieup_parm:${localRepository.getAppFlyerTieupParm() ?: ""}"}""",
        )
    }

    /**
     * Writes into target, so the caller picks the direction. Badge and date fields are copied
     * along with the URLs.
     */
    private fun copyMenuUrls(target: MenuItem, source: MenuItem): MenuItem {
        target.activeUrl = source.activeUrl
        target.headerUrl = source.headerUrl
        target.inactiveUrl = source.inactiveUrl
        target.currentBarUrl = source.currentBarUrl
        target.badgeId = source.badgeId
        target.badgeStartDate = source.badgeStartDate
        target.createDate = source.createDate
        target.updateDate = source.updateDate
        target.childMenuItem = source.childMenuItem
        return target
    }

    private fun setLoadingProgress(isLoading: Boolean) {
        loadingSubject.onNext(isLoading)
    }

    private fun updateMenuItemState(item: MenuItem) {
        // STATIC items become INACTIVE_CAN_CLICK; every other type becomes ACTIVE.
        item.state = if (item.type == MenuItemType.STATIC.value) {
            MenuItemState.INACTIVE_CAN_CLICK
        } else {
            MenuItemState.ACTIVE
        }
    }

    override fun isLoggedIn(): Boolean = localRepository.isLoggedIn()

    /** The ID kept for signing in again after an error. */
    override fun getLoginId(): String = localRepository.getCommonErrorData().userId.orEmpty()

    override fun getAccountIdValue(): String = getScrambledCustomerNum()

    /**
     * Clears both persisted biometric flags. The stored lock time and authentication time are left
     * unchanged.
     */
    override fun clearBiometricSettings() {
        localRepository.setUsingBiometricAuthenticate(false)
        localRepository.setLoginWithBiometricSuccess(false)
    }

    /** False during the 30 minutes after biometrics were locked. */
    override fun canAuthenticateBiometric(): Boolean = !isBiometricLockTimePassed()

    /**
     * Gives callers the same subject the requests use, for example to turn off the indicator that
     * getCommonInitObservable leaves on after a successful login.
     */
    override fun setLoginProcessing(isProcessing: Boolean) = setLoadingProgress(isProcessing)

    /** Set while the biometric prompt shows its setting-dialog variant; reset before each new prompt. */
    private var biometricSettingDialogShown = false
    private var isFromPush = false

    override fun isBiometricSettingDialogShown(): Boolean = biometricSettingDialogShown

    override fun setBiometricSettingDialogShown(isShown: Boolean) {
        biometricSettingDialogShown = isShown
    }

    /** A stored customer number means a member has signed in on this device before. */
    override fun hasLoginInfo(): Boolean = getScrambledCustomerNum().isNotEmpty()

    /**
     * A null flag counts as not completed.
     */
    override fun isTutorialCompleted(): Boolean = localRepository.getLoginStatusAcquisition().tutorialReadFlag == true

    /** Kept with the other sign-in values that getLoginId and getCommonErrorData read. */
    override fun saveLoginId(loginId: String) {
        // Reads the current data first so other stored fields, such as the password, are kept.
        // That read also resets the register-card flag.
        localRepository.saveCommonErrorData(getCommonErrorData().apply { userId = loginId })
    }

    override fun saveCredentials(loginId: String, passCode: String, loginPass: String) {
        // Sets the ID and password together in one save; other stored fields are kept.
        localRepository.saveCommonErrorData(getCommonErrorData().apply {
            userId = loginId
            password = loginPass
        })
    }

    override fun setFromPush(isFromPush: Boolean) {
        this.isFromPush = isFromPush
    }

    companion object
}
