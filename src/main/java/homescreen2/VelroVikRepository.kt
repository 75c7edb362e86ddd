/*
 * Reads home-screen menu entries from locally stored startup data. The category is looked up once
 * when the repository is built, and each category getter returns one entry's readValue from that
 * saved reference. The card name is instead read from common info on every call.
 */
package homescreen2

import jp.co.minetro.epossupportapp.data.model.VelroVikCategory
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class VelroVikRepository(
    private val localRepository: LocalRepository
) : VelroVikSource {
    /**
     * Null when any link in the startup-data chain is missing; every category getter then returns
     * null.
     */
    private var velroVikCategory: VelroVikCategory? = null

    init {
        velroVikCategory = localRepository.getCommonStartupData().generalMenuMaster?.velroVik?.category
    }

    override fun getSendOptPreload(): String? {
        return velroVikCategory?.sendOptPreload?.readValue
    }

    override fun getCardName(): String {
        // Read afresh on each call rather than saved. A missing card name becomes an empty string,
        // so this getter never returns null.
        return localRepository.getCommonInfo().homeScreenInfo?.cardName ?: ""
    }

    override fun getMonthlyStatementReference(): String? {
        return velroVikCategory?.monthlyStatementReference?.readValue
    }

    override fun getCashingStepUp(): String? {
        return velroVikCategory?.cashingStepUp?.readValue
    }

    override fun getUsableAmountReference(): String? {
        return velroVikCategory?.usableAmountReference?.readValue
    }

    override fun getIncreaseReferenceCheck(): String? {
        return velroVikCategory?.increaseReferenceCheck?.readValue
    }

    override fun getCashingIncreaseReference(): String? {
        return velroVikCategory?.cashingIncreaseReference?.readValue
    }

    override fun getUseDetailPreload(): String? {
        return velroVikCategory?.useDetailPreload?.readValue
    }

    override fun getShoppingIncrease(): String? {
        return velroVikCategory?.shoppingIncrease?.readValue
    }
}
