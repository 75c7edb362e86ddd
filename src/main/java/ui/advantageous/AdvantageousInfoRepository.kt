/*
 * Contract for paged loading of advantageous information: one call issues a page request, while
 * the other members expose the loading stream, the paging cursor (next date and id), the
 * accumulated items and the refresh mode that callers use to decide on and build the next request.
 */
package ui.advantageous


import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.AdvantageousInformation
import jp.co.minetro.epossupportapp.data.source.remote.response.AdvantageousInformationResponse


interface AdvantageousInfoRepository {

    fun fetchAdvantageousInfo(
        uuid: String,
        loginSessionId: String,
        scrambledCustomerName: String,
        otokuInfoDate: String,
        otokuInfoId: String
    ): Single<AdvantageousInformationResponse>

    fun observeLoading(): PublishSubject<Boolean>

    fun shouldLoadMore(position: Int): Boolean

    fun setRefreshing(refreshing: Boolean)

    val nextInfoDate: String

    fun updateNextInfoDate(date: String)

    val nextInfoId: String

    val advantageousInfos: List<AdvantageousInformation>

    fun updateNextInfoId(isLastPage: Boolean)

    fun saveSessionId(sessionId: String)
}
