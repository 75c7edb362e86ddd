/*
 * Reads the borrow-return guide page URL from cached startup menu data, returning null when any
 * link in that nested chain is missing.
 */
package app.borrowreturn3

import jp.co.minetro.epossupportapp.data.source.LocalRepository

class BorrowReturnGuideUrlProvider(
    private val localRepository: LocalRepository
) : CompanyCodeModel {

    /**
     * BorrowReturnのガイドページURL取得
     * @return [String] 取得に失敗した場合はnullを返す
     */
    override fun getBorrowReturnGuideUrl(): String? =
        localRepository.commonStartupData.generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue
}
