/*
 * Declares the Meyasu data operations: fetching and updating Meyasu info as single-result
 * requests, storing a session id, and a subject reporting request activity.
 */
package app.tutorial

import jp.co.minetro.epossupportapp.data.source.remote.response.MeyasuInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.UpdateMeyasuResponse
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

interface MeyasuDataSource {
    val stateSubject: PublishSubject<Boolean>

    fun getMeyasuInfo(uuid: String, loginSessionId: String): Single<MeyasuInfoResponse>

    fun saveSessionId(sessionId: String)

    /**
     * meyasuAmt2 is nullable, so callers may pass only the first amount.
     */
    fun updateMeyasu(uuid: String, loginSessionId: String, meyasuAmt1: String, meyasuAmt2: String?): Single<UpdateMeyasuResponse>
}
