/*
 * Bridges the Retrofit callback for the upcoming-usage request into an RxJava SingleSubject. A
 * failure becomes onError. A response becomes onSuccess after the HTTP Date header, when present,
 * is formatted into the body's currentDateTime.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import io.reactivex.subjects.SingleSubject
import jp.co.minetro.epossupportapp.data.source.remote.network.CustomCallback
import jp.co.minetro.epossupportapp.data.source.remote.response.UseHistoryResponse
import retrofit2.Call
import retrofit2.Response
import app.util.DateUtils

/**
 * 未来のご利用予定取得の [CustomCallback] 実装クラス
 */
class FutureUsageHistoryCallback(
        private val singleSubject: SingleSubject<UseHistoryResponse>)
    : CustomCallback<UseHistoryResponse> {
    /**
     * Observable に error を通知する
     *
     * @param e 発生したエラー
     */
    override fun error(e: Throwable?) {
        // A null error is replaced by a bare Throwable because onError needs a non-null value.
        singleSubject.onError(e ?: Throwable())
    }

    /**
     * レスポンスヘッダーから日時情報を取得する
     * 取得した日時とmodelをObservableに onSuccess で通知する
     *
     * @param call     オリジナルの call object
     * @param response 返ってきたResponse
     */
    override fun success(call: Call<UseHistoryResponse>, response: Response<UseHistoryResponse>) {
        val dateHeader = response.headers().get("Date")
        if (dateHeader != null) {
            // With a null body the date is dropped, and an empty UseHistoryResponse without it is
            // emitted below.
            response.body()?.currentDateTime = DateUtils.formatDate(dateHeader)
        }
        singleSubject.onSuccess(response.body() ?: UseHistoryResponse())
    }
}
