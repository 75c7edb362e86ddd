/*
 * Declares remote calls for lorlevio records, one to update a record and one to read a single
 * day's details, each returning an RxJava Single that emits one response or an error.
 */
package lorlevio

import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioDetailResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse

interface LorlevioApi {
    /**
     * memo defaults to null and notify to false, so callers may pass only the identifiers and
     * kind.
     */
    fun updateLorlevio(memberId: String,
                     cardId: String,
                     kind: Int,
                     memo: String? = null,
                     notify: Boolean = false): Single<LorleVioUpdateResponse>

    /**
     * option defaults to "0" when omitted.
     */
    fun getLorleVioDetailForOneDay(memberId: String,
                                 cardId: String,
                                 date: String,
                                 option: String = "0"): Single<LorleVioDetailResponse>
}
