package app.usage

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import jp.co.minetro.epossupportapp.data.model.UsageStatementBottomFilter
import jp.co.minetro.epossupportapp.data.model.UsageStatementItem
import jp.co.minetro.epossupportapp.data.source.remote.response.UseHistoryResponse

/**
 * 利用履歴（利用明細）データ取得とフィルタ適用を担うリポジトリ。
 */
interface UsageStatementRepository {
    val loadingSubject: BehaviorSubject<Boolean>

    fun getUsageItems(): List<UsageStatementItem>

    fun fetchUsageHistory(deviceUUID: String, sessionId: String): Single<UseHistoryResponse>

    fun setFilterEnabled(filterEnabled: Boolean)

    /**
     * Takes the same device and session pair as fetchUsageHistory, plus extractionTiming.
     */
    fun fetchUsageStatement(
        deviceUUID: String,
        sessionId: String,
        extractionTiming: String
    ): Single<UseHistoryResponse>

    fun applyFilter(
        filterIndex: Int,
        bottomFilter: UsageStatementBottomFilter
    )

    fun formatDisplay(displayScore: String): String
}
