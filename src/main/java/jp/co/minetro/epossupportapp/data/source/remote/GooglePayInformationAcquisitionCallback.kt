package jp.co.minetro.epossupportapp.data.source.remote

import io.reactivex.subjects.SingleSubject
import jp.co.minetro.epossupportapp.data.source.remote.network.CustomCallback
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayInfoAcquisitionResponse
import retrofit2.Call
import retrofit2.Response

/**
 * GooglePay情報を取得する為の [CustomCallback] 実装クラス.
 */
class GooglePayInformationAcquisitionCallback(
        private val singleSubject: SingleSubject<GooglePayInfoAcquisitionResponse>
) : CustomCallback<GooglePayInfoAcquisitionResponse> {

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
    override fun success(call: Call<GooglePayInfoAcquisitionResponse>,
                         response: Response<GooglePayInfoAcquisitionResponse>) {
        // The response is decrypted here before being handed to the subject.
        singleSubject.onSuccess(GooglePayInfoAcquisitionResponse.decrypt(response))
    }
}
