/*
 * Reads both values from LocalRepository's common startup data. Every link in each chain is a safe
 * call, so a missing menu master, section or category yields null rather than an exception.
 */
package app.startup

import jp.co.minetro.epossupportapp.data.source.LocalRepository

class StartupDetailSourceImpl(private val localRepository: LocalRepository) : StartupDetailSource {

    override fun getNetFundTransferPreload(): String? {
        return localRepository.getCommonStartupData().generalMenuMaster?.talveTor?.category?.netFundTrnsPreload?.readValue
    }

    override fun getDifferenceDescriptionLink(): String? {
        return localRepository.getCommonStartupData()
            .generalMenuMaster?.borrowReturn?.category?.differencesDescriptionLink?.readValue
    }
}
