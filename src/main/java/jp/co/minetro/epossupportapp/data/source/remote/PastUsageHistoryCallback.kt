/*
 * Adapts the Retrofit callback for the past usage-history request to an RxJava SingleSubject.
 * Errors are passed to onError. A response is passed to onSuccess once the HTTP Date header, when
 * sent, is formatted into currentDateTime.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import io.reactivex.subjects.SingleSubject
import jp.co.minetro.epossupportapp.data.source.remote.network.CustomCallback
import jp.co.minetro.epossupportapp.data.source.remote.response.UseHistoryResponse
import retrofit2.Call
import retrofit2.Response
import app.util.DateUtils

/**
 * 過去ご利用履歴の取得する為の [CustomCallback] 実装クラス
 */
class PastUsageHistoryCallback(
        private val singleSubject: SingleSubject<UseHistoryResponse>) : CustomCallback<UseHistoryResponse> {
    /**
     * Observable に error を通知する
     *
     * @param e 発生したエラー
     */
    override fun error(e: Throwable?) {
        // onError needs a non-null value, so a missing error becomes a bare Throwable.
        singleSubject.onError(e ?: Throwable())
    }

    /**
     * レスポンスヘッダーから日時情報を取得する
     * 取得した日時とmodelをObservableに onSuccess で通知する
     *
     * @param call     オリジナルの call object
     * @param response レスポンス
     */
    override fun success(call: Call<UseHistoryResponse>,
                         response: Response<UseHistoryResponse>) {
        val dateHeader = response.headers().get("Date")
        if (dateHeader != null) {
            // Skipped for a null body, in which case an empty UseHistoryResponse is emitted with
            // no date.
            response.body()?.currentDateTime = DateUtils.formatDate(dateHeader)
        }
        singleSubject.onSuccess(response.body() ?: UseHistoryResponse())
    }
}
