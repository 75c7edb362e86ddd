/*
 * Reads the guide URL from locally stored startup data on every access, and holds two text values
 * that never read back as null.
 */
package borrowreturn

import jp.co.minetro.epossupportapp.data.source.LocalRepository

class BorrowReturnSourceImpl(private val localRepository: LocalRepository) : BorrowReturnSource {

    override val guideUrl: String?
        get() = localRepository.getCommonStartupData().generalMenuMaster?.borrowReturn?.category?.guideUrl?.readValue

    override var primaryText: String? = ""
        set(value) {
            // Null is stored as an empty string.
            field = value ?: ""
        }

    override var secondaryText: String? = ""
        set(value) {
            field = value ?: ""
        }

}
