/*
 * Sends log records through the repository and reads the customer number kept in the local login
 * info.
 */
package app.logging

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse


class LogRecorder(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository,
) {
    fun postLogRecord(
        apiId: String,
        logLevel: String,
        remarks: String,
    ): Single<PostLogRecordResponse> {
        // Only apiId, logLevel and remarks come from the caller; the second and third arguments
        // are always empty strings.
        return eposRepository.postLogRecord(apiId, "", "", logLevel, remarks)
    }

    fun getCustomerNumber(): String {
        // Returned as stored in loginInfo, already in scrambled form; empty when none is stored.
        return localRepository.loginInfo.scrambledCustomerNum.orEmpty()
    }
}
