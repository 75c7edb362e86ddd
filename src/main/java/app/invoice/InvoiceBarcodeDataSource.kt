package app.invoice

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceBarcodeResponse

/**
 *
 * 請求書払いバーコードを扱う
 *
 */
interface InvoiceBarcodeDataSource {

    /**
     * バーコードAPIのロード状態(true) or 完了状態(false)を通知します。
     */
    val loadingSubject: PublishSubject<Boolean>

    /**
     * 請求書払いのバーコード情報を取得する
     * @param barcodeFlag　バーコード変換・ダウンロードのフラグ
     * @return バーコード変換・ダウンロードの結果
     */
    fun getInvoiceBarcode(barcodeFlag: String): Single<InvoiceBarcodeResponse>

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
