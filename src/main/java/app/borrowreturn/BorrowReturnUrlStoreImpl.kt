/*
 * Holds the writable URLs in memory and reads the others from startup menu data in the local
 * repository.
 */
package app.borrowreturn

import jp.co.minetro.epossupportapp.data.source.LocalRepository

class BorrowReturnUrlStoreImpl(
    private val localRepository: LocalRepository
) : BorrowReturnUrlStore {

    override var repayNoteUrl: String? = ""
        set(value) {
            // Null becomes an empty string, so this getter never returns null despite its nullable
            // type.
            field = value ?: ""
        }

    override var savedUrl: String? = ""
        set(value) {
            field = value ?: ""
        }

    /**
     * Any missing level in the chain yields null.
     */
    override val guideUrl: String?
        get() = localRepository.commonStartupData.generalMenuMaster
            ?.borrowReturn
            ?.category
            ?.guideUrl
            ?.readValue

    override val confirmRepayNoteUrl: String?
        get() = localRepository.commonStartupData.generalMenuMaster
            ?.borrowReturn
            ?.category
            ?.confirmSevenBankRepayNoteUrl
            ?.readValue
}
