/*
 * Builds the PriteRix web URL from startup master data and the scrambled reception number, and
 * posts an info-level log record containing that URL. postJoinLog builds the URL, lets
 * FirebaseAnalyticsTracker append analytics parameters through a callback, and then sends the
 * resulting URL to the log endpoint.
 */
package tallevel

import io.reactivex.Single
import app.analytics.FirebaseAnalyticsTracker
import android.net.Uri
import jp.co.minetro.epossupportapp.data.model.ApiErrorLogLevel
import jp.co.minetro.epossupportapp.data.model.DigitalDeeplinkDefinitions
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiService
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse

class PriteRixJoin(
    private val localRepository: LocalRepository,
    private val eposRepository: EposRepository
) {
    val deviceUuid: String
        get() = localRepository.deviceUUID

    val scrambleReceptionNumber: String
        get() = localRepository.getScrambleReceptionNumberDigital()

    fun buildPriteRixUrl(): String {
        // If the URL is missing at any level, this falls back to an empty string, so the query
        // parameters are appended to an empty base.
        val readValue = localRepository.getCommonStartupData()
            .generalMaster
            ?.priteRix
            ?.priteRixBankAndInfoWebUrl
            ?.readValue
            ?: ""
        return Uri.parse(readValue)
            .buildUpon()
            .appendQueryParameter(
                DigitalDeeplinkDefinitions.SCRCPT_NUM.value,
                localRepository.getScrambleReceptionNumberDigital()
            )
            .appendQueryParameter("appver", ApiService.CORE_API_VERSION)
            .build()
            .toString()
    }

    // デジタルデータカード導入ログ
    fun postJoinLog(): Single<PostLogRecordResponse> {
        // The log sends whatever url holds when postLogRecord is called, so a tracker callback
        // that runs after that point has no effect on the record.
        var url = buildPriteRixUrl()
        FirebaseAnalyticsTracker
            .appendAnalyticsParameters(
                buildPriteRixUrl(),
                true
            ) {
                url = it
            }
        return eposRepository.postLogRecord(
            "priterix-join-004",
            "",
            "",
            ApiErrorLogLevel.INFO.value,
            url
        )
    }

    companion object
}
