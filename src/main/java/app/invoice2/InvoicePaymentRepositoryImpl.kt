/*
 * Keeps the last invoice payment registration response in memory and reads the payment settings
 * URL from cached startup menu data.
 */
package app.invoice2

import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse

class InvoicePaymentRepositoryImpl(
    private val localRepository: LocalRepository
) : InvoicePaymentRepository {

    /**
     * Null until setResult is called, and held only by this instance, so a new instance starts
     * empty.
     */
    private var result: InvoicePaymentRegistrationResponse? = null

    override fun setResult(result: InvoicePaymentRegistrationResponse?) {
        this.result = result
    }

    override fun getResult(): InvoicePaymentRegistrationResponse? {
        return result
    }

    /**
     * invoice支払い設定画面URL取得
     * @return 設定画面URL
     */
    override fun getUrl(): String? =
        localRepository.commonStartupData.generalMenuMaster?.invoice?.invoiceUrl?.invoicePaymentSettingUrl?.readValue
}
