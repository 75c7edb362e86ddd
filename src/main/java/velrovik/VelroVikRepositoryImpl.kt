/*
 * Keeps the overuse notification setting rows and syncs their two switch states with the server
 * together with a Firebase messaging token. setAlertState builds the rows and stores both switch
 * flags locally. syncDeviceInfo later reads the switch states back from those rows, fetches the
 * token and sends everything through appRepository. On a success result it stores the flag for the
 * toggled event type. syncSubject emits true when a sync is subscribed and false when it ends.
 */
package velrovik

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.messaging.FirebaseMessaging
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.AppRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse
import com.google.android.gms.tasks.Task
import app.analytics.KarteTracker

class VelroVikRepositoryImpl(
    private val localRepository: LocalRepository,
    private val appRepository: AppRepository
) : OveruseDataSource {
    companion object {
        /**
         * Boolean settings are sent to the server and the tracker as "1" for true and "0" for
         * false.
         */
        private const val STR_ZERO = "0"
        private const val STR_ONE = "1"
    }

    private val syncSubject = PublishSubject.create<Boolean>()
    private val menuItems = mutableListOf<OveruseItem>()

    override fun observeSwitchAlert(): PublishSubject<Boolean> = syncSubject

    override fun getAlertTitle(): String? =
        localRepository.commonStartupData.generalMenuMaster?.velroVik?.category?.settingIndicationAlert?.readValue

    override fun getOveruseItems(): MutableList<OveruseItem> = menuItems

    override fun getAlertMessage(): String? =
        localRepository.commonStartupData.generalMenuMaster?.velroVik?.category?.settingUseNews?.readValue

    override fun syncDeviceInfo(
        checked: Boolean,
        eventType: EventType
    ): Single<SyncDeviceInfoResponse> {
        // Switch states are read from menuItems when syncDeviceInfo is called, not when the Single
        // is subscribed; a missing row, as before setAlertState has run, counts as false.
        val isCheckedAboutCardUsage = menuItems.find { it.eventType == EventType.CARD_USAGE }?.isChecked ?: false
        val isCheckedAboutTargetAlert = menuItems.find { it.eventType == EventType.TARGET_ALERT }?.isChecked ?: false
        // getFirebaseToken is called here, so the token request starts at once, before anyone
        // subscribes.
        return getFirebaseToken()
            .flatMap { token ->
                syncDeviceInfoWithToken(
                    this,
                    isCheckedAboutCardUsage,
                    isCheckedAboutTargetAlert,
                    token
                )
            }
            .doOnSubscribe { onSyncStarted(this, it) }
            .doOnSuccess { onSyncResponse(eventType, this, isCheckedAboutCardUsage, isCheckedAboutTargetAlert, it) }
            .doFinally { onSyncFinished(this) }
    }

    /**
     * Bridges the Firebase Task callback into Rx: the SingleSubject succeeds once the listener
     * fires and keeps that value for late subscribers.
     */
    private fun getFirebaseToken(): SingleSubject<String> {
        val singleSubject = SingleSubject.create<String>()
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { onFirebaseTokenReceived(singleSubject, it) }
        return singleSubject
    }

    private fun onFirebaseTokenReceived(singleSubject: SingleSubject<String>, it: Task<String>) {
        var firebaseToken = ""
        // Reading the result of a failed Task throws RuntimeExecutionException; that case and a
        // null result both fall back to an empty token, so the Single still succeeds and the sync
        // still runs.
        try {
            firebaseToken = it.result ?: ""
        } catch (e: RuntimeExecutionException) {
        }
        singleSubject.onSuccess(firebaseToken)
    }

    private fun syncDeviceInfoWithToken(
        repository: VelroVikRepositoryImpl,
        isCheckedAboutCardUsage: Boolean,
        isCheckedAboutTargetAlert: Boolean,
        deviceToken: String
    ): SingleSource<SyncDeviceInfoResponse> {
        val scrambledCustomerNum = repository.localRepository.loginInfo.scrambledCustomerNum ?: ""
        val tracker = KarteTracker
        // The tracker is given the token as the user identity and the two notification-allowed
        // flags from localRepository before the server call.
        tracker.identifyUser(deviceToken)
        tracker.setMaruiNotifFlags(
            if (repository.localRepository.isOtokuInformationNotificationAllowed) STR_ONE else STR_ZERO,
            if (repository.localRepository.isMaruiInformationNotificationAllowed) STR_ONE else STR_ZERO
        )
        // Argument order puts the target alert flag before the card usage flag; with card usage on
        // and target alert off, the server gets "0" then "1".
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
        it: Disposable
    ) {
        repository.syncSubject.onNext(true)
    }

    private fun onSyncResponse(
        eventType: EventType,
        repository: VelroVikRepositoryImpl,
        isCheckedAboutCardUsage: Boolean,
        isCheckedAboutTargetAlert: Boolean,
        it: SyncDeviceInfoResponse
    ) {
        // Only a SUCCESS result code persists anything, and only the flag for the event type that
        // triggered the sync; TARGET_ALERT_SETTING or any other type saves nothing.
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
        repository.syncSubject.onNext(false)
    }

    /**
     * Replaces the rows with four in a fixed order: the two switches, the target amount setting
     * link and an explanation row; only the first two carry isChecked, and the last has no event
     * type.
     */
    override fun setAlertState(isCheckedAboutCardUsage: Boolean, isCheckedAboutTargetAlert: Boolean) {
        menuItems.clear()
        menuItems.addAll(
            listOf(
                OveruseItem(
                    titleRes = R.string.velroVikOveruseCardUsageNotificationTitle,
                    cornerType = CornerType.TOP,
                    iconType = IconType.SWITCH_COMPAT,
                    isChecked = isCheckedAboutCardUsage,
                    eventType = EventType.CARD_USAGE,
                    explanationIconRes = R.drawable.ic_help_my_epos
                ),
                OveruseItem(
                    titleRes = R.string.velroVikOveruseTargetAlertTitle,
                    cornerType = CornerType.NORMAL,
                    iconType = IconType.SWITCH_COMPAT,
                    isChecked = isCheckedAboutTargetAlert,
                    eventType = EventType.TARGET_ALERT,
                    explanationIconRes = R.drawable.ic_help_my_epos
                ),
                OveruseItem(
                    titleRes = R.string.velroVikNotificationSettingTargetAmountButton,
                    cornerType = CornerType.BOTTOM,
                    iconType = IconType.IMAGE,
                    eventType = EventType.TARGET_ALERT_SETTING
                ),
                OveruseItem(
                    titleRes = R.string.velroVikOveruseExplanation,
                    marginTopDimensRes = R.dimen.overuseExplanationMarginTop
                )
            )
        )
        // Both flags are stored immediately, before any server sync confirms them.
        localRepository.saveRealtimeUseNotificationAllowed(isCheckedAboutCardUsage)
        localRepository.saveMeyasuNotificationAllowed(isCheckedAboutTargetAlert)
    }

}
