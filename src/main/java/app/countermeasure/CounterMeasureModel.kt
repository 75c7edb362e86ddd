/*
 * Keeps the list of counter-measure rows and sends the device's notification settings to the
 * server. updateSettings should run first: it stores two allowance flags, rebuilds the six rows in
 * place and saves the realtime-use setting locally. syncDeviceInfo then reads the card-usage row's
 * checked state and waits for a push token. It passes flags to the analytics tracker and calls the
 * sync API, emitting true and then false on registeredFlow around the request. The remaining
 * getters expose the stored flags and the category read from cached startup data.
 */
package app.countermeasure

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject
import app.analytics.KarteTracker
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.messaging.FirebaseMessaging
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.AppRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse

class CounterMeasureModel(private val localRepository: LocalRepository, private val appRepository: AppRepository) : VelroVikRepository {
        /**
         * Both flags are set only by updateSettings and stay false until it runs; isLoaded returns
         * otokuAllowed and isEnabled returns virtualCardAllowed.
         */
        private var otokuAllowed = false
        private var virtualCardAllowed = false
        /**
         * A PublishSubject replays nothing, so a subscriber sees only the loading states emitted
         * after it subscribes.
         */
        private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create()
        /**
         * updateSettings clears and refills this list rather than replacing it, so callers holding
         * the reference see the new rows.
         */
        override val items: MutableList<CounterMeasureItem> = ArrayList()

        override val registeredFlow: PublishSubject<Boolean>
            get() = loadingSubject

        override val isEnabled: Boolean
            get() = virtualCardAllowed

        override val isLoaded: Boolean
            get() = otokuAllowed

        /**
         * Wraps the token task in a SingleSubject that succeeds once the task completes. It never
         * signals an error, so a failed request reaches callers as an empty string.
         */
        private fun getFirebaseToken2(): SingleSubject<String> {
            val single = SingleSubject.create<String>()
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                var result = ""
                try {
                    result = task.getResult().orEmpty()
                } catch (e: RuntimeExecutionException) {
                    // a failed token request is passed on as an empty token
                }
                single.onSuccess(result)
            }
            return single
        }

        override fun syncDeviceInfo(isEnabled: Boolean, type: CounterMeasureEventType): Single<SyncDeviceInfoResponse> {
            // This is read when syncDeviceInfo is called, not at subscription, and is false if
            // items is empty or has no card-usage row. For a CARD_USAGE request the new switch
            // value replaces it; for other types the current row state is sent again.
            var realtimeUseNotifFlg = items.firstOrNull { it.eventType == CounterMeasureEventType.CARD_USAGE }?.isChecked ?: false
            if (type == CounterMeasureEventType.CARD_USAGE) realtimeUseNotifFlg = isEnabled
            return getFirebaseToken2().flatMap { firebaseToken: String ->
                val scrambledCastmerNum = localRepository.loginInfo.scrambledCustomerNum.orEmpty()
                KarteTracker.run {
                    identifyUser(firebaseToken)
                    setMaruiNotifFlags(
                            if (localRepository.isOtokuInformationNotificationAllowed) "1" else "0",
                            if (localRepository.isMaruiInformationNotificationAllowed) "1" else "0"
                    )
                }
                val deviceUUID = localRepository.deviceUUID
                // Each setting is sent as "1" or "0". These flags are read from the local
                // repository when the token arrives, not when syncDeviceInfo is called.
                val appNotifFlg = if (localRepository.isMeyasuNotificationAllowed) "1" else "0"
                val realtimeStr = if (realtimeUseNotifFlg) "1" else "0"
                val otherNotifFlg = if (localRepository.isOtokuInformationNotificationAllowed) "1" else "0"
                val eventJyoFlg = if (localRepository.isMaruiInformationNotificationAllowed) "1" else "0"
                appRepository.syncDeviceInfo(deviceUUID, scrambledCastmerNum, firebaseToken, appNotifFlg, realtimeStr, otherNotifFlg, eventJyoFlg)
            }.doOnSubscribe { loadingSubject.onNext(true) }.doOnSuccess {
                // Only a successful card-usage change is saved locally; an error or a non-success
                // result code leaves the stored setting as it was.
                if (it.resultCode == ApiResultStatus.SUCCESS.code && type == CounterMeasureEventType.CARD_USAGE) {
                    localRepository.saveRealtimeUseNotificationAllowed(realtimeUseNotifFlg)
                }
            }.doFinally { loadingSubject.onNext(false) }
        }

        override val velroVikCategory: VelroVikCategory?
            get() = localRepository.commonStartupData.generalMenuMaster?.velroVik?.category

        override fun updateSettings(
                realtimeUseSetting: String?,
            otoku: String?,
            virtualCardSetting: String?,
        ) {
            // String?.equals treats null as unequal, so null or any value other than "1" gives
            // false. These flags are set before the rows are built because the overseas and
            // virtual-card rows read them as isRegistered.
            otokuAllowed = otoku.equals("1")
            virtualCardAllowed = virtualCardSetting.equals("1")

            // There are six rows in display order: two section titles, each followed by its rows.
            // The card-usage switch starts checked only when realtimeUseSetting is "1"; the
            // personal-message row passes no isRegistered.
            val newItems = arrayOf(
                    CounterMeasureItem(CounterMeasureRowStyle.TITLE, R.string.velroVikCounterMeasureSessionRelievedToNotice, 0, R.dimen.counterMeasureSessionFirstMarginTop),
                    CounterMeasureItem(CounterMeasureRowStyle.NORMAL, R.string.velroVikCounterMeasureCardUsageTitle, 0, R.dimen.counterMeasureNormalMarginTop, CornerType.TOP, CounterMeasureAccessoryType.SWITCH_COMPAT, CounterMeasureEventType.CARD_USAGE, null, isChecked = if (1.toString() == realtimeUseSetting) {
                        true
                    } else {
                        false
                    }, 0, R.drawable.ic_help_my_epos),
                    CounterMeasureItem(CounterMeasureRowStyle.LARGE, R.string.velroVikCounterMeasureOverseasTitle, cornerType = CornerType.BOTTOM, iconType = CounterMeasureAccessoryType.IMAGE, eventType = CounterMeasureEventType.OVERSEAS_USE, isRegistered = otokuAllowed, iconRes = R.drawable.ic_right_green),
                    CounterMeasureItem(CounterMeasureRowStyle.TITLE, R.string.velroVikCounterMeasureSessionOnlineShopping, 0, R.dimen.counterMeasureSessionSecondMarginTop),
                    CounterMeasureItem(CounterMeasureRowStyle.LARGE, R.string.velroVikCounterMeasureEposVirtualCardTitle, -1, R.dimen.counterMeasureNormalMarginTop, CornerType.TOP, CounterMeasureAccessoryType.IMAGE, CounterMeasureEventType.EPOS_VIRTUAL_CARD, isRegistered = virtualCardAllowed, iconRes = R.drawable.ic_right_green),
                    CounterMeasureItem(CounterMeasureRowStyle.LARGE, R.string.velroVikCounterMeasurePersonalMessageTitle, R.string.velroVikCounterMeasurePersonalMessageDescription, cornerType = CornerType.BOTTOM, iconType = CounterMeasureAccessoryType.IMAGE, eventType = CounterMeasureEventType.PERSONAL_MESSAGE_CONFIRM, iconRes = R.drawable.ic_right_green)

            )

        items.clear()
        items.addAll(newItems)
        // A null setting saves false, so the stored value matches the initial state of the
        // card-usage switch.
        localRepository.saveRealtimeUseNotificationAllowed(realtimeUseSetting == "1")
    }
}
