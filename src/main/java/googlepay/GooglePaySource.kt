/*
 * Declares a loading signal, a menu category, a derived registration status, the last judgment
 * response and a show flag, plus two network calls returned as RxJava Singles: one for log posting
 * and one for usage judgment.
 */
package googlepay

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.GooglePayStatus
import jp.co.minetro.epossupportapp.data.model.GooglePayTokenInfo
import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayUsageJudgmentResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.PostLogRecordResponse

interface GooglePaySource {

    /**
     * In the implementation, emits true when a judgment request is subscribed and false when it
     * ends.
     */
    val loadingSubject: PublishSubject<Boolean>

    val velroVikCategory: VelroVikCategory?

    val googlePayStatus: GooglePayStatus

    /**
     * Stays null until a judgment with a success result code arrives.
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
    ): Single<PostLogRecordResponse>

    /**
     * Fetches Google Pay Usage Judgment response.
     */
    fun fetchJudgment(googlePayTokenInfo: List<GooglePayTokenInfo>): Single<GooglePayUsageJudgmentResponse>
}
