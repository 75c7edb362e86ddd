/*
 * Reads the URL from the local repository's startup data, giving null when any optional step along
 * the chain is null.
 */
package app.history

import jp.co.minetro.epossupportapp.data.source.LocalRepository

class HistoryUrlProviderImpl(private val localRepository: LocalRepository) : HistoryUrlProvider {
    override val url: String?
        get() = localRepository.commonStartupData
            .generalMenuMaster
            ?.welroVio
            ?.category
            ?.historyUrl
            ?.readValue
}
