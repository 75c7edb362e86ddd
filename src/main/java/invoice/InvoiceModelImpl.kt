/*
 * Holds the invoice screen's state in memory: the current InvoiceDataInfo, a refresh flag, and two
 * page URLs that are read from the startup data in LocalRepository on every call. The refresh flag
 * starts true, so isRefreshRequired reports that a refresh is needed until
 * setRefreshRequired(false) is called.
 */
package invoice

import jp.co.minetro.epossupportapp.data.model.InvoiceDataInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceBarcodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceInstallContentConfirmResponse

class InvoiceModelImpl(
        private val localRepository: LocalRepository
) : InvoiceModel {

    private var invoiceData: InvoiceDataInfo = InvoiceDataInfo()

    private var refreshRequired: Boolean = true

    /**
     * 請求書・利用履歴ページのURLを取得する
     */
    override fun getInvoiceHistoryUrl() : String? {
        // Returns null if any step of the chain is missing; getIntroductionUrl behaves the same
        // way.
        return localRepository.commonStartupData.generalMenuMaster?.invoice?.invoiceUrl?.invoiceHistoryPageUrl?.readValue
    }

    /**
     * 請求書・利用履歴のリフレッシュが必要かを返す
     *
     * @return 請求書・利用履歴のリフレッシュが必要な場合はtrue、そうでない場合はfalse
     */
    override fun isRefreshRequired(): Boolean {
        return refreshRequired
    }

    /**
     * 請求書・利用履歴のリフレッシュの有無を設定する
     *
     * @param refreshRequired 請求書・利用履歴のリフレッシュが必要な場合はtrue、そうでない場合はfalse
     */
    override fun setRefreshRequired(refreshRequired: Boolean) {
        this.refreshRequired = refreshRequired
    }
    // 請求書データを設定
    override fun setInvoiceData(invoice: InvoiceBarcodeResponse?,
                                diffTime : Long?,
                                installInfo : InvoiceInstallContentConfirmResponse?,
                                defaultCarrier : String?,
                                isFailed : Boolean) {
        // A failure swaps in a new empty InvoiceDataInfo, while a success updates the existing
        // object in place. An object obtained earlier from getInvoiceData therefore shows a
        // successful update, but it keeps its old values after a failure.
        if (isFailed) {
            invoiceData = InvoiceDataInfo()
        } else {
            invoiceData.setInvoiceDataInfo(invoice, diffTime, installInfo, defaultCarrier)
        }
    }

    /**
     * 請求書の紹介ページのURLを取得する
     */
    override fun getIntroductionUrl() : String? {
        return localRepository.commonStartupData.generalMenuMaster?.invoice?.invoiceUrl?.introductionPageUrl?.readValue
    }

    // 設定した請求書データを取得させる
    override fun getInvoiceData(): InvoiceDataInfo {
        return invoiceData
    }

}
