package googlepay

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.GooglePayStatus
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayUsageJudgmentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse
import mc.m_2

interface GooglePaySource {

    /**
     * The implementation pushes true from onRequestStart and false from onRequestEnd.
     */
    val loadingSubject: b_2<Boolean>

    val velroVikCategory: VelroVikCategory?

    val googlePayStatus: GooglePayStatus

    /**
     * Null until a response with a SUCCESS result code has been received.
     */
    val judgmentResponse: GooglePayUsageJudgmentResponse?

    val googlePayShowFlagValue: String?

    /**
     * Posts a log record.
     */
    fun postLogRecord(
        apiId: String,
        logLevel: String,
        logMessage: String?
    ): m_2<PostLogRecordResponse>

    /**
     * Fetches Google Pay Usage Judgment response.
     */
    fun fetchJudgment(googlePayTokenInfo: List<GooglePayTokenInfo>): m_2<GooglePayUsageJudgmentResponse>
}
