/*
 * Contract for loading usage history responses as Rx Singles, exposing a loading flag and the
 * current item list, and applying filters.
 */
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
    /**
     * A BehaviorSubject, so a new subscriber gets the latest loading value at once.
     */
    fun getLoadingSubject(): BehaviorSubject<Boolean>

    /**
     * The item list to hand to the grouped list adapter.
     */
    fun getUsageItems(): List<UsageStatementItem>

    /**
     * statementId may be null.
     */
    fun fetchUsageHistory(pmtDate: String, statementId: String?): Single<UseHistoryResponse>

    fun setFilterEnabled(filterEnabled: Boolean)

    /**
     * Takes the same payment date as fetchUsageHistory, plus the other statement id.
     */
    fun fetchUsageStatement(
        pmtDate: String,
        statementId: String?,
        otherStatementId: String?
    ): Single<UseHistoryResponse>

    /**
     * Takes a filter index together with the bottom filter to apply.
     */
    fun applyFilter(
        filterIndex: Int,
        bottomFilter: UsageStatementBottomFilter
    )

    /**
     * Returns nullable text for a link type key.
     */
    fun formatDisplay(linkType: String): String?
}
