/*
 * Reads the borrow/return guide URL from stored startup data, giving null when any step of that
 * chain is absent.
 */
package app.borrowreturn2

import app.borrowreturn3.CompanyCodeModel
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class BorrowReturnGuideUrlProvider(private val localRepository: LocalRepository) :
    CompanyCodeModel {

    override fun getBorrowReturnGuideUrl(): String? =
        localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue
}
