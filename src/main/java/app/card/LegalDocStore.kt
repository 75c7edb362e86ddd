/*
 * Reads the legal document URL from, and stores the display flag into, the repository's
 * checkPriteRixData record.
 */
package app.card

import jp.co.minetro.epossupportapp.data.source.LocalRepository

class LegalDocStore(private val localRepository: LocalRepository) {

    val legalDocUrl3: String?
        get() = localRepository.checkPriteRixData.legalDocUrl

    fun setLegalDocDisplayFlag(data: String) {
        // Reading, changing and saving the whole record keeps its other fields.
        val data_dc = localRepository.checkPriteRixData
        data_dc.legalDocDisplayFlag = data
        localRepository.saveCheckPriteRixData(data_dc)
    }

}
