package ui.advantageous

import fd.b_2

import jp.co.minetro.epossupportapp.data.model.AdvantageousInformation
import jp.co.minetro.epossupportapp.data.source.remote.response.AdvantageousInformationResponse

import mc.m_2

/**
 * Paging state for the info list; nextInfoDate and nextInfoId describe the last item of the most
 * recent page.
 */
interface AdvantageousInfoRepository {

    fun fetchAdvantageousInfo(
        uuid: String,
        loginSessionId: String,
        scrambledCustomerName: String,
        otokuInfoDate: String,
        otokuInfoId: String
    ): m_2<AdvantageousInformationResponse>

    fun observeLoading(): b_2<Boolean>

    fun shouldLoadMore(position: Int): Boolean

    fun setRefreshing(refreshing: Boolean)

    val nextInfoDate: String

    fun updateNextInfoDate(date: String)

    val nextInfoId: String

    val advantageousInfos: List<AdvantageousInformation>

    /**
     * Passing true clears nextInfoId.
     */
    fun updateNextInfoId(isLastPage: Boolean)

    fun saveSessionId(sessionId: String)
}
