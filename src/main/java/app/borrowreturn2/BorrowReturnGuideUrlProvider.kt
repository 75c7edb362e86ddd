package app.borrowreturn2

import jp.co.minetro.epossupportapp.data.source.LocalRepository

class BorrowReturnGuideUrlProvider(private val localRepository: LocalRepository) :
    CompanyCodeModel {

    /**
     * Read afresh on every access; null if any step of the chain is missing.
     */
    override val guideUrl: String?
        get() = localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue
}
