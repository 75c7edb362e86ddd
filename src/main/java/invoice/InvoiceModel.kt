package invoice

import jp.co.minetro.epossupportapp.data.model.InvoiceDataInfo
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceBarcodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceInstallContentConfirmResponse

/**
 * 各画面が保持するデータ
 */
interface InvoiceModel {

    // 請求書・利用履歴ページのURLを取得する
    fun getInvoiceHistoryUrl(): String?

    // 請求書の紹介ページのURLを取得する
    fun getIntroductionUrl(): String?

    // 請求書・利用履歴のリフレッシュが必要かを返す
    fun isRefreshRequired(): Boolean

    // 請求書・利用履歴のリフレッシュの有無を設定する
    fun setRefreshRequired(refreshRequired: Boolean)

    // 請求書のデータが更新
    fun setInvoiceData(invoice: InvoiceBarcodeResponse?,
                       diffTime : Long?,
                       installInfo : InvoiceInstallContentConfirmResponse?,
                       defaultCarrier : String?,
                       isFailed : Boolean)

    // 請求書データを取得する
    fun getInvoiceData() : InvoiceDataInfo

}
