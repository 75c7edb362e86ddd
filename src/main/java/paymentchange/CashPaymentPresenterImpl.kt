package paymentchange

import jp.co.minetro.epossupportapp.data.source.LocalRepository

/**
 * The first menu changes the cashing revolving course; the second opens the net fund transfer page.
 * Each URL is null when any level of the startup data is missing.
 */
class CashPaymentPresenterImpl(private val localRepository: LocalRepository) : CashPaymentPresenter {

    private val category
        get() = localRepository.getCommonStartupData().generalMenuMaster?.talveTor?.category

    override fun firstMenuUrl(): String? = category?.cashingRevoCourseChange?.readValue

    override fun secondMenuUrl(): String? = category?.netFundTrnsPreload?.readValue
}
