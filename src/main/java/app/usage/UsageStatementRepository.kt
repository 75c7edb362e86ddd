package app.usage

import fd.a_2
import jp.co.minetro.epossupportapp.data.model.UsageStatementBottomFilter
import jp.co.minetro.epossupportapp.data.model.UsageStatementItem
import jp.co.minetro.epossupportapp.data.source.remote.response.UseHistoryResponse
import mc.m_2

/**
 * 利用履歴（利用明細）データ取得とフィルタ適用を担うリポジトリ。
 */
interface UsageStatementRepository {
    val loadingSubject: a_2<Boolean>

    fun getUsageItems(): List<UsageStatementItem>

    fun fetchUsageHistory(deviceUUID: String, sessionId: String): m_2<UseHistoryResponse>

    fun setFilterEnabled(filterEnabled: Boolean)

    /**
     * Takes the same device and session pair as fetchUsageHistory, plus extractionTiming.
     */
    fun fetchUsageStatement(
        deviceUUID: String,
        sessionId: String,
        extractionTiming: String
    ): m_2<UseHistoryResponse>

    fun applyFilter(
        filterIndex: Int,
        bottomFilter: UsageStatementBottomFilter
    )

    fun formatDisplay(displayScore: String): String
}
