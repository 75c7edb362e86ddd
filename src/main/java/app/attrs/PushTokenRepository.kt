/*
 * Syncs device information with the server. It takes the stored device UUID and login info, gets
 * the Firebase Messaging push token, hands the token to KarteTracker, then sends the UUID,
 * customer number, token and four notification flags through AppRepository. The other members
 * forward reads, AppsFlyer data and log records to LocalRepository and EposRepository.
 */
package app.attrs

import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import app.analytics.KarteTracker
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import jp.co.minetro.epossupportapp.data.source.AppRepository
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SyncDeviceInfoResponse

class PushTokenRepository @Inject constructor(
    private val appRepository: AppRepository,
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {

    /**
     * @return null when device uuid is blank
     */
    fun syncDeviceInfo(): Single<SyncDeviceInfoResponse>? {
        // The UUID and login info are read when this method is called. The notification flags are
        // read later, inside flatMap, once the token has arrived.
        val deviceUUID = localRepository.getDeviceUUID()
        val loginInfo = localRepository.getLoginInfo()
        if (!deviceUUID.isBlank()) {
            // The server call starts only after fetchPushToken's subject emits. Because that
            // subject never errors, a failed token fetch still syncs, with an empty registration
            // id.
            return fetchPushToken().flatMap{ registrationId ->
                KarteTracker.identifyUser(registrationId)
                // Each permission is sent as "1" when allowed and "0" otherwise. A missing
                // customer number is sent as an empty string.
                appRepository.syncDeviceInfo(
                    deviceUUID,
                    loginInfo.scrambledCustomerNum ?: "",
                    registrationId,
                    if (localRepository.isMeyasuNotificationAllowed()) "1" else "0",
                    if (localRepository.isRealtimeUseNotificationAllowed()) "1" else "0",
                    if (localRepository.isOtokuInformationNotificationAllowed()) "1" else "0",
                    if (localRepository.isMaruiInformationNotificationAllowed()) "1" else "0"
                )
            }
        }
        return null
    }

    private fun fetchPushToken(): SingleSubject<String> {
        val singleSubject = SingleSubject.create<String>()
        // The subject succeeds exactly once when the Firebase task completes. SingleSubject keeps
        // that value, so subscribers that arrive later still receive the token.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            singleSubject.onSuccess(
                try {
                    // A failed task makes result throw RuntimeExecutionException, which is mapped
                    // to an empty token here.
                    task.result ?: ""
                } catch (e: RuntimeExecutionException) {
                    ""
                }
            )
        }
        return singleSubject
    }

    fun getDeviceUuid() = localRepository.getDeviceUUID()

    fun getScrambledCustomerNum4() = localRepository.getLoginInfo().scrambledCustomerNum ?: ""

    fun removeAppsFlyerData() = localRepository.removeAppsFlyerData()

    /**
     * Null stays null; otherwise a mutable copy of the map is stored.
     */
    fun saveAppsFlyerData(conversionData: Map<String, Any>?) = localRepository.saveAppsFlyerData(conversionData?.toMutableMap())

    fun postLogRecord(
        apiId: String,
        httpStatusCode: String,
        detailCode: String,
        logLevel: String,
        logMessage: String?
    ): Single<PostLogRecordResponse> {
        return eposRepository.postLogRecord(
            apiId,
            httpStatusCode,
            detailCode,
            logLevel,
            logMessage
        )
    }
}
