/*
 * Holds the rows of the notification settings screen and sends the user's notification choices to
 * the server along with the messaging token. updateAlertSettings rebuilds settingItems and stores
 * all four flags locally. syncDeviceInfo later reads the switch states back from those rows, so it
 * should run after updateAlertSettings; on an empty list every flag is sent as "0". A sync fetches
 * the token, sends the request, emits true and then false on alertChanges around it, and stores
 * the one changed flag locally only when the server reports success.
 */
package app.notification

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.messaging.FirebaseMessaging
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.AppRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import app.analytics.KarteTracker

class NotificationSettingsRepository(
        private val localRepository: LocalRepository,
        private val appRepository: AppRepository
) : VelroVikContract {
    /**
     * Emits true when a sync request is subscribed and false when it ends. Being a PublishSubject,
     * it gives subscribers only values emitted after they subscribe.
     */
    private val enabledSubject: PublishSubject<Boolean> = PublishSubject.create()
    private var enabled: Boolean = false

    // Latest-info flag kept when that item is not shown in the list
    private var fallbackLatestInfoEnabled: Boolean = false
    /**
     * Rebuilt by updateAlertSettings. Rows without an eventType are headings or notes, and
     * syncDeviceInfo finds the switch rows by their eventType.
     */
    override val settingItems: MutableList<NotificationSettingItem> = mutableListOf()

    /**
     * Only stores the value in the backing field; nothing else in this class reads it.
     */
    override var isSyncEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    override val alertChanges: PublishSubject<Boolean>
        get() = enabledSubject

    /**
     * Null when any link in the startup-data chain is missing.
     */
    override val category: VelroVikCategory?
        get() = localRepository.commonStartupData.generalMenuMaster?.velroVik?.category

    /**
     * The flags sent come from the current row states, not from enabled; enabled and type only
     * choose which local flag is saved after a successful response. For example, with no
     * CARD_USAGE row, saveCardUsageInfo is false and is sent as "0".
     */
    override fun syncDeviceInfo(enabled: Boolean, type: EventType): Single<SyncDeviceInfoResponse> {
        val saveCardUsageInfo = settingItems.firstOrNull { it.eventType == EventType.CARD_USAGE }?.isChecked == true
        val saveTargetAlertInfo = settingItems.firstOrNull { it.eventType == EventType.TARGET_ALERT }?.isChecked == true
        val saveOtokuInfo = settingItems.firstOrNull { it.eventType == EventType.OTOKU_INFO }?.isChecked == true
        val isNotificationCustomer = localRepository.commonInfo.homeScreenInfo?.notificationCustomerFlag == CUSTOMER_FLAG_ON
        // Non-notification customers have no MARUI_LATEST row, so the value kept by
        // updateAlertSettings is used instead of a list lookup that would always give false.
        val saveLatestInfo = when {
            isNotificationCustomer -> settingItems.firstOrNull { it.eventType == EventType.MARUI_LATEST }?.isChecked == true
            else -> fallbackLatestInfoEnabled
        }

        // The request is built only once the token arrives; a failed token fetch still continues,
        // with an empty string.
        return getFirebaseToken()
                .flatMap {
                    syncDeviceInfo(
                            saveCardUsageInfo,
                            saveTargetAlertInfo,
                            saveOtokuInfo,
                            saveLatestInfo,
                            type,
                            enabled,
                            it
                    )
                }
    }

    /**
     * The repository call takes target alert before card usage, which is not the order of these
     * parameters. Each flag goes out as "1" or "0".
     */
    private fun syncDeviceInfo(
            saveCardUsageInfo: Boolean,
            saveTargetAlertInfo: Boolean,
            saveOtokuInfo: Boolean,
            saveLatestInfo: Boolean,
            type: EventType,
            enabled: Boolean,
            token: String
    ) = appRepository.syncDeviceInfo(
            localRepository.deviceUUID,
            localRepository.loginInfo.scrambledCustomerNum.orEmpty(),
            token,
            saveTargetAlertInfo.toBinaryString(),
            saveCardUsageInfo.toBinaryString(),
            saveOtokuInfo.toBinaryString(),
            saveLatestInfo.toBinaryString()
    ).doOnSubscribe {
        onSyncStarted()
    }.doOnSuccess {
        // Runs only for a success emission, so an error leaves the local flags as they were.
        saveSyncResult(type, enabled, it)
    }.doFinally {
        // doFinally runs after success, error or disposal, so alertChanges always gets its closing
        // false. It runs after saveSyncResult, so the tracker sees the updated flags.
        onSyncFinished(token)
    }

    override fun updateAlertSettings(
            cardUsage: Boolean,
            targetAlert: Boolean,
            otokuInfo: Boolean,
            latestInfo: Boolean
    ) {
        // Uses the same check as syncDeviceInfo, so the rows built here match what the sync reads.
        val isNotificationCustomer = localRepository.commonInfo.homeScreenInfo?.notificationCustomerFlag == CUSTOMER_FLAG_ON
        // Cleared first so that repeated calls replace the rows instead of appending duplicates.
        settingItems.clear()
        settingItems.addAll(
                listOf(
                        NotificationSettingItem(
                                titleRes = R.string.velroVikNotificationSettingImportanceNoticeSession,
                                marginTopRes = R.dimen.notificationSettingMarginTop23
                        ),
                        NotificationSettingItem(
                                titleRes = R.string.velroVikNotificationSettingExplanatory,
                                cornerType = CornerType.ALL,
                                marginTopRes = R.dimen.appSettingItemMarginTop8
                        ),
                        NotificationSettingItem(
                                titleRes = R.string.velroVikNotificationSettingNoticeUseSession,
                                marginTopRes = R.dimen.appSettingItemMarginTop32
                        ),
                        NotificationSettingItem(
                                titleRes = R.string.velroVikNotificationSettingCardUsageTitle,
                                iconExplainRes = R.drawable.ic_help_my_epos,
                                iconType = IconType.SWITCH,
                                isChecked = cardUsage,
                                cornerType = CornerType.TOP,
                                eventType = EventType.CARD_USAGE,
                                marginTopRes = R.dimen.appSettingItemMarginTop8
                        ),
                        NotificationSettingItem(
                                titleRes = R.string.velroVikNotificationSettingTargetAlert,
                                iconExplainRes = R.drawable.ic_help_my_epos,
                                iconType = IconType.SWITCH,
                                isChecked = targetAlert,
                                cornerType = CornerType.NORMAL,
                                eventType = EventType.TARGET_ALERT
                        ),
                        NotificationSettingItem(
                                titleRes = R.string.velroVikNotificationSettingTargetAmountButton,
                                iconType = IconType.ARROW_RIGHT,
                                cornerType = CornerType.BOTTOM,
                                eventType = EventType.TARGET_ALERT_SETTING
                        ),
                        NotificationSettingItem(
                                explainRes = R.string.velroVikNotificationSettingNote,
                                marginTopRes = R.dimen.appSettingItemMarginTop8
                        ),
                        NotificationSettingItem(
                                titleRes = R.string.velroVikNotificationSettingAdvantageousInfoSession,
                                marginTopRes = R.dimen.appSettingItemMarginTop32
                        )
                )
        )

        // Customers get two grouped switches (TOP and BOTTOM corners). Others get a single
        // OTOKU_INFO switch with all corners rounded.
        if (isNotificationCustomer) {
            settingItems.addAll(
                    listOf(
                            NotificationSettingItem(
                                    titleRes = R.string.velroVikNotificationSettingMineTroTitle,
                                    iconType = IconType.SWITCH,
                                    isChecked = otokuInfo,
                                    cornerType = CornerType.TOP,
                                    eventType = EventType.OTOKU_INFO,
                                    marginTopRes = R.dimen.appSettingItemMarginTop8
                            ),
                            NotificationSettingItem(
                                    titleRes = R.string.velroVikNotificationSettingMaruiLatestInfoTitle,
                                    iconType = IconType.SWITCH,
                                    isChecked = latestInfo,
                                    cornerType = CornerType.BOTTOM,
                                    eventType = EventType.MARUI_LATEST
                            )
                    )
            )
        } else {
            settingItems.add(
                    NotificationSettingItem(
                            titleRes = R.string.velroVikNotificationSettingMineTroTitle,
                            iconType = IconType.SWITCH,
                            isChecked = otokuInfo,
                            cornerType = CornerType.ALL,
                            eventType = EventType.OTOKU_INFO,
                            marginTopRes = R.dimen.appSettingItemMarginTop8
                    )
            )
            // With no latest-info row on screen, this value is what syncDeviceInfo sends for that
            // flag.
            fallbackLatestInfoEnabled = latestInfo
        }

        // All four flags are saved whichever branch was taken, including latestInfo for
        // non-customers.
        localRepository.saveRealtimeUseNotificationAllowed(cardUsage)
        localRepository.saveMeyasuNotificationAllowed(targetAlert)
        localRepository.saveOtokuInformationNotificationAllowed(otokuInfo)
        localRepository.saveMaruiInformationNotificationAllowed(latestInfo)
    }

    /**
     * Turns the Firebase Task into a SingleSubject, which succeeds once the listener fires and
     * replays that token to any later subscriber.
     */
    private fun getFirebaseToken(): SingleSubject<String> {
        val subject: SingleSubject<String> = SingleSubject.create()
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val token = try {
                // Reading result throws RuntimeExecutionException when the task failed; that case
                // becomes an empty token rather than an error.
                task.result
            } catch (e: RuntimeExecutionException) {
                null
            }.orEmpty()
            subject.onSuccess(token)
        }

        return subject
    }

    private fun onSyncStarted() {
        enabledSubject.onNext(true)
    }

    private fun onSyncFinished(token: String) {
        // Reports the token and the stored otoku and latest-info flags, each encoded as "1" or
        // "0".
        KarteTracker.let {
            it.identifyUser(token)
            it.setMaruiNotifFlags(
                    localRepository.isOtokuInformationNotificationAllowed.toBinaryString(),
                    localRepository.isMaruiInformationNotificationAllowed.toBinaryString(),
            )
        }
        enabledSubject.onNext(false)
    }

    private fun saveSyncResult(
            type: EventType,
            enabled: Boolean,
            response: SyncDeviceInfoResponse
    ) {
        // Any result code other than SUCCESS leaves the local flags unchanged.
        if (response.resultCode != ApiResultStatus.SUCCESS.code) {
            return
        }

        // Only the four switch types map to a stored flag; any other type, such as
        // TARGET_ALERT_SETTING, saves nothing.
        when (type) {
            EventType.CARD_USAGE -> localRepository.saveRealtimeUseNotificationAllowed(enabled)
            EventType.TARGET_ALERT -> localRepository.saveMeyasuNotificationAllowed(enabled)
            EventType.OTOKU_INFO -> localRepository.saveOtokuInformationNotificationAllowed(enabled)
            EventType.MARUI_LATEST -> localRepository.saveMaruiInformationNotificationAllowed(enabled)
            else -> Unit
        }
    }

    companion object {
        /**
         * Compared with notificationCustomerFlag as a string.
         */
        private const val CUSTOMER_FLAG_ON = "1"
    }
}

/**
 * The "1"/"0" encoding used for both the request fields and the tracker flags.
 */
private fun Boolean.toBinaryString() = if (this) "1" else "0"
