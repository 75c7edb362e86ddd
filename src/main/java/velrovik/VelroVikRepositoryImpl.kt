package velrovik

import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.messaging.FirebaseMessaging
import fd.b_2
import fd.c_2
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.AppRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import mc.m_2
import mc.q_2
import p6.Task
import app.analytics.KarteTracker

class VelroVikRepositoryImpl(
    private val localRepository: LocalRepository,
    private val appRepository: AppRepository
) : OveruseDataSource {
    companion object {
        private const val STR_ZERO = "0"
        private const val STR_ONE = "1"
    }

    /**
     * Receives true from onSyncStarted and false from onSyncFinished, so observers of
     * observeSwitchAlert can follow whether a device sync is in progress.
     */
    private val syncSubject = b_2.J<Boolean>()
    private val menuItems = mutableListOf<OveruseItem>()

    override fun observeSwitchAlert(): b_2<Boolean> = syncSubject

    override fun getAlertTitle(): String? =
        localRepository.commonStartupData.generalMenuMaster?.velroVik?.category?.settingIndicationAlert?.readValue

    /**
     * Returns the held list itself, so changes made through it are what syncDeviceInfo reads and
     * what setAlertState clears.
     */
    override fun getOveruseItems(): MutableList<OveruseItem> = menuItems

    override fun getAlertMessage(): String? =
        localRepository.commonStartupData.generalMenuMaster?.velroVik?.category?.settingUseNews?.readValue

    override fun syncDeviceInfo(
        checked: Boolean,
        eventType: EventType
    ): m_2<SyncDeviceInfoResponse> {
        // The flags sent come from menuItems, not from the checked argument; without a matching
        // item (before setAlertState has run) each defaults to false.
        val isCheckedAboutCardUsage = menuItems.find { it.eventType == EventType.CARD_USAGE }?.isChecked ?: false
        val isCheckedAboutTargetAlert = menuItems.find { it.eventType == EventType.TARGET_ALERT }?.isChecked ?: false
        return getFirebaseToken()
            .k { token ->
                syncDeviceInfoWithToken(
                    this,
                    isCheckedAboutCardUsage,
                    isCheckedAboutTargetAlert,
                    token
                )
            }
            .g { onSyncStarted(this, it) }
            .h { onSyncResponse(eventType, this, isCheckedAboutCardUsage, isCheckedAboutTargetAlert, it) }
            .e { onSyncFinished(this) }
    }

    /**
     * Turns the FirebaseMessaging token task into a single value emitted once the task completes.
     */
    private fun getFirebaseToken(): c_2<String> {
        val singleSubject = c_2.A<String>()
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { onFirebaseTokenReceived(singleSubject, it) }
        return singleSubject
    }

    /**
     * A RuntimeExecutionException from reading the result, or a null result, becomes an empty
     * token, so the subject still receives a value.
     */
    private fun onFirebaseTokenReceived(singleSubject: c_2<String>, it: Task<String>) {
        var firebaseToken = ""
        try {
            firebaseToken = it.result ?: ""
        } catch (e: RuntimeExecutionException) {
        }
        singleSubject.a(firebaseToken)
    }

    private fun syncDeviceInfoWithToken(
        repository: VelroVikRepositoryImpl,
        isCheckedAboutCardUsage: Boolean,
        isCheckedAboutTargetAlert: Boolean,
        deviceToken: String
    ): q_2<SyncDeviceInfoResponse> {
        // A missing scrambled customer number is sent as an empty string.
        val scrambledCustomerNum = repository.localRepository.loginInfo.scrambledCustomerNum ?: ""
        val tracker = KarteTracker
        tracker.identifyUser(deviceToken)
        // The tracker gets the same two "1"/"0" notification flags that are sent to the server
        // below.
        tracker.setNotificationFlags(
            if (repository.localRepository.isOtokuInformationNotificationAllowed) STR_ONE else STR_ZERO,
            if (repository.localRepository.isMaruiInformationNotificationAllowed) STR_ONE else STR_ZERO
        )
        // Argument order matters: target alert comes before card usage here, the reverse of this
        // method's own parameters.
        return repository.appRepository.syncDeviceInfo(
            repository.localRepository.deviceUUID,
            scrambledCustomerNum,
            deviceToken,
            if (isCheckedAboutTargetAlert) STR_ONE else STR_ZERO,
            if (isCheckedAboutCardUsage) STR_ONE else STR_ZERO,
            if (repository.localRepository.isOtokuInformationNotificationAllowed) STR_ONE else STR_ZERO,
            if (repository.localRepository.isMaruiInformationNotificationAllowed) STR_ONE else STR_ZERO
        )
    }

    private fun onSyncStarted(
        repository: VelroVikRepositoryImpl,
        it: pc.b_2
    ) {
        repository.syncSubject.a(true)
    }

    private fun onSyncResponse(
        eventType: EventType,
        repository: VelroVikRepositoryImpl,
        isCheckedAboutCardUsage: Boolean,
        isCheckedAboutTargetAlert: Boolean,
        it: SyncDeviceInfoResponse
    ) {
        // Local state is saved only on a success result code, and only for the switch that
        // triggered the sync; other event types save nothing.
        if (it.resultCode == ApiResultStatus.SUCCESS.code) {
            if (eventType == EventType.CARD_USAGE) {
                repository.localRepository.saveRealtimeUseNotificationAllowed(isCheckedAboutCardUsage)
            } else if (eventType == EventType.TARGET_ALERT) {
                repository.localRepository.saveMeyasuNotificationAllowed(isCheckedAboutTargetAlert)
            }
        }
    }

    private fun onSyncFinished(
        repository: VelroVikRepositoryImpl
    ) {
        repository.syncSubject.a(false)
    }

    /**
     * Rebuilds the four rows in display order: card usage (TOP), target alert (NORMAL), the target
     * amount button (BOTTOM), then the explanation. Only the first two carry a checked state.
     */
    override fun setAlertState(isCheckedAboutCardUsage: Boolean, isCheckedAboutTargetAlert: Boolean) {
        menuItems.clear()
        menuItems.addAll(
            listOf(
                OveruseItem(
                    title = R.string.velroVikOveruseCardUsageNotificationTitle,
                    cornerType = CornerType.TOP,
                    iconType = IconType.SWITCH_COMPAT,
                    isChecked = isCheckedAboutCardUsage,
                    eventType = EventType.CARD_USAGE,
                    detailIcon = R.drawable.ic_help_my_epos
                ),
                OveruseItem(
                    title = R.string.velroVikOveruseTargetAlertTitle,
                    cornerType = CornerType.NORMAL,
                    iconType = IconType.SWITCH_COMPAT,
                    isChecked = isCheckedAboutTargetAlert,
                    eventType = EventType.TARGET_ALERT,
                    detailIcon = R.drawable.ic_help_my_epos
                ),
                OveruseItem(
                    title = R.string.velroVikNotificationSettingTargetAmountButton,
                    cornerType = CornerType.BOTTOM,
                    iconType = IconType.IMAGE,
                    eventType = EventType.TARGET_ALERT_SETTING
                ),
                OveruseItem(
                    title = R.string.velroVikOveruseExplanation,
                    topMargin = R.dimen.overuseExplanationMarginTop
                )
            )
        )
        // Unlike onSyncResponse, both flags are stored here straight away, without waiting for a
        // server result.
        localRepository.saveRealtimeUseNotificationAllowed(isCheckedAboutCardUsage)
        localRepository.saveMeyasuNotificationAllowed(isCheckedAboutTargetAlert)
    }

}
