/*
 * Declares what a quest list screen needs from its data source: fetching quest pages and details
 * as Single results, reading rows and quest ids by position, and watching or setting loading
 * flags. QuestListRepository implements it.
 */
package app.quest2

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.QuestListItem
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestDetailsResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestListResponse

interface QuestRepository {

    fun isLoadMore(): Boolean

    fun getLoadingState(): PublishSubject<Boolean>

    fun isLoading(): Boolean

    fun isRefreshing(): Boolean

    fun fetchQuestList(loadMore: Boolean): Single<QuestListResponse>

    fun getClearedQuestId(index: Int): String?

    fun getQuestList(): List<QuestListItem>

    fun getUnclearedQuestId(index: Int): String?

    fun fetchQuestDetails(questId: String): Single<QuestDetailsResponse>

    fun setLoading(isLoading: Boolean)

}
