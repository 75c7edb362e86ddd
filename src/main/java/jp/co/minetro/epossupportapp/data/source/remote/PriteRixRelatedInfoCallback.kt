package jp.co.minetro.epossupportapp.data.source.remote

import io.reactivex.subjects.SingleSubject
import jp.co.minetro.epossupportapp.data.source.remote.network.CustomCallback
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixInformationResponse
import retrofit2.Call
import retrofit2.Response

/**
 * デジタルカード関連情報取得の [CustomCallback] 実装クラス.
 */
class PriteRixRelatedInfoCallback(
        private val singleSubject: SingleSubject<PriteRixInformationResponse>)
    : CustomCallback<PriteRixInformationResponse> {

    /**
     * Observable に error を通知する
     *
     * @param e 発生したエラー
     */
    override fun error(e: Throwable?) {
        // A null error is replaced with a bare Throwable, so the subject always gets a non-null
        // error.
        singleSubject.onError(e ?: Throwable())
    }

    /**
     * 復号して Observable に onSuccess を通知する
     *
     * @param call     オリジナルの call object
     * @param response 返ってきた Response を変換したもの
     */
    override fun success(call: Call<PriteRixInformationResponse>,
                         response: Response<PriteRixInformationResponse>) {
        // Decryption runs here, in the callback, before the result reaches the subject.
        singleSubject.onSuccess(PriteRixInformationResponse.decrypt(response))
    }
}
