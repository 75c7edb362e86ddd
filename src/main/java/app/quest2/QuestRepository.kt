package app.quest2

import fd.b_2
import jp.co.minetro.epossupportapp.data.model.QuestListItem
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestDetailsResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestListResponse
import mc.m_2

interface QuestRepository {

    fun isLoadMore(): Boolean

    fun getLoadingState(): b_2<Boolean>

    fun isLoading(): Boolean

    fun isRefreshing(): Boolean

    fun fetchQuestList(loadMore: Boolean): m_2<QuestListResponse>

    /**
     * The index refers to positions in getQuestList(); null means the item at that position is not
     * a quest of that kind.
     */
    fun getClearedQuestId(index: Int): String?

    fun getQuestList(): List<QuestListItem>

    fun getUnclearedQuestId(index: Int): String?

    fun fetchQuestDetails(questId: String): m_2<QuestDetailsResponse>

    fun setLoading(isLoading: Boolean)

}
