package app.invoice

import fd.b_2
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceBarcodeResponse
import mc.m_2

/**
 *
 * 請求書払いバーコードを扱う
 *
 */
interface InvoiceBarcodeDataSource {

    /**
     * バーコードAPIのロード状態(true) or 完了状態(false)を通知します。
     */
    val loadingSubject: b_2<Boolean>

    /**
     * 請求書払いのバーコード情報を取得する
     * @param barcodeFlag　バーコード変換・ダウンロードのフラグ
     * @return バーコード変換・ダウンロードの結果
     */
    fun getInvoiceBarcode(barcodeFlag: String): m_2<InvoiceBarcodeResponse>

    /**
     * ローカルに権限のリクエスト状態を保存する
     * @param writeExternal 権限のリクエスト状態の保存キー
     * @param isRequested 権限のリクエスト状態
     */
    fun setPermissionRequested(writeExternal: String, isRequested: Boolean)

    /**
     * ローカルに保存されている権限のリクエスト状態を取得する
     * @param writeExternal 権限のリクエスト状態の保存キー
     * @return 権限のリクエスト状態
     */
    fun isPermissionRequested(writeExternal: String): Boolean

}
