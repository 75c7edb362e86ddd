package remote.logging

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.model.ApiErrorLogLevel
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse


/**
 * This is a thing that reports the error log to the servers
 * the importance always applies to ERROR
 */
class ErrorLogPoster(private val repository: EposRepository) {

    /**
     * This will post just errors
     * @param remarks a string to log
     */
    fun postErrorLog(remarks: String, apiId: String): Single<PostLogRecordResponse> {
        // Level is always ERROR whatever the caller wants; the repository takes apiId first and
        // remarks last, unlike this method.
        return repository.postLogRecord(apiId, "", "", ApiErrorLogLevel.ERROR.value, remarks)
    }
}
