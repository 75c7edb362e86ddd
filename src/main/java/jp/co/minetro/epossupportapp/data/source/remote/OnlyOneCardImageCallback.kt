/*
 * Turns the Retrofit result of the card-image request into an RxJava SingleSubject event. Errors
 * go to onError. A response goes to onSuccess after the HTTP Date header, if any, is formatted
 * with the yyyy-MM-dd pattern into headerDateTime.
 */
package jp.co.minetro.epossupportapp.data.source.remote

import io.reactivex.subjects.SingleSubject
import jp.co.minetro.epossupportapp.data.source.remote.network.CustomCallback
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardImageResponse
import retrofit2.Call
import retrofit2.Response
import app.util.DateUtils

/**
 * カード画像取得の [CustomCallback] 実装クラス
 */
class OnlyOneCardImageCallback(
        private val singleSubject: SingleSubject<OnlyOneCardImageResponse>)
    : CustomCallback<OnlyOneCardImageResponse> {

    /**
     * Observable に error を通知する
     *
     * @param e 発生したエラー
     */
    override fun error(e: Throwable?) {
        // Null errors become a bare Throwable, since onError takes no null.
        singleSubject.onError(e ?: Throwable())
    }

    /**
     * レスポンスヘッダーから日時情報を取得する
     * 取得した日時とmodelをObservableに onSuccess で通知する
     *
     * @param call     オリジナルの call object
     * @param response 返ってきたResponse
     */
    override fun success(call: Call<OnlyOneCardImageResponse>, response: Response<OnlyOneCardImageResponse>) {
        val dateHeader = response.headers().get("Date")
        if (dateHeader != null) {
            // A null body gets no date, and an empty OnlyOneCardImageResponse is emitted instead.
            response.body()?.headerDateTime = DateUtils.formatDate(dateHeader, "yyyy-MM-dd")
        }
        singleSubject.onSuccess(response.body() ?: OnlyOneCardImageResponse())
    }
}
