package viewmodel

import jp.co.minetro.epossupportapp.data.source.LocalRepository

/**
 * The first digital card description page (PriteRixInfoWebViewOneFragment): its URL from the
 * startup data, null when any level is missing.
 */
class DigitalCardInfoViewModel(private val localRepository: LocalRepository) {
    val url: String?
        get() = localRepository.commonStartupData.generalMenuMaster?.priteRix?.priteRixWebUrl?.priteRixInfoUrl1?.readValue
}
