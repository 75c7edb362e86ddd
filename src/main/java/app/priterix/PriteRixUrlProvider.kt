/*
 * Reads the info web address from the cached startup data. It returns null when any link of the
 * nested menu-master chain is missing.
 */
package app.priterix

import jp.co.minetro.epossupportapp.data.source.LocalRepository

class PriteRixUrlProvider(private val localRepository: LocalRepository) {

    fun getPriteRixInfoUrl(): String? {
        return localRepository.commonStartupData.generalMenuMaster
            ?.priteRix
            ?.priteRixWebUrl
            ?.priteRixInfoUrl2
            ?.readValue
    }
}
