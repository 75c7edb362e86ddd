/*
 * Reads the etcCardReference URL from cached startup data, returning an empty string if any link
 * in the chain is null.
 */
package app.startup.url

import jp.co.minetro.epossupportapp.data.source.LocalRepository

class UrlProviderImpl(
    private val localRepository: LocalRepository
) : UrlProvider {

    override fun getUrl(): String {
        return localRepository.getCommonStartupData().generalMenuMaster?.velroVik?.category?. etcCardReference?.readValue ?: ""
    }
}
