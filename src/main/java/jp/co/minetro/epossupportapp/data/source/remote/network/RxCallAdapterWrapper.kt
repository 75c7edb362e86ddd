/*
 * Turns failures from adapted Retrofit calls into the throwables callers see and reports them on
 * RxBus. An HTTP error with a status in the handled range keeps its original exception, but
 * publishes a monitoring event and, for most URLs, an app-start error event. Other statuses,
 * unknown hosts and timeouts become ApiExceptions built from EPOSCommonHttpError entries, and any
 * other throwable passes through unchanged.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

import app.analytics.KarteTracker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ErrorLogMonitoringEvent
import jp.co.minetro.epossupportapp.data.model.ErrorStartingAppEvent
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonErrorObject
import jp.co.minetro.epossupportapp.data.source.util.BaseRxCallAdapterWrapper
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit

class RxCallAdapterWrapper<R>(type: Type, retrofit: Retrofit, callAdapter: CallAdapter<R, *>?) : BaseRxCallAdapterWrapper<R>(type, retrofit, callAdapter) {

    override fun convertRetrofitExceptionToCustomException(throwable: Throwable, retrofit: Retrofit, url: String?): Throwable {
        var apiException = throwable

        if (throwable is HttpException) {
            val retrofitResponse = throwable.response()
            // This local url comes from the response's own request and shadows the url parameter
            // for the rest of the HttpException branch.
            val url = retrofitResponse?.raw()?.request()?.url()?.toString()

            // 共通エラーでない場合定義のエラーImplementation処理
            val errorRangeDefine =
                IntRange(400,
                        EPOSCommonHttpError.HTTP_ERROR_CODE_MAX_HANDLING_599.code
                )
            // A null status makes contains false, so a missing response goes to the else branch; a
            // 400, for instance, lands here, and the caller still receives the original
            // HttpException.
            if (errorRangeDefine.contains(retrofitResponse?.code())) {
                val httpCommonError = EPOSCommonHttpError.HTTP_ERROR_CODE_MAX_HANDLING_599
                // 元の例外はそのまま返し、このApiExceptionはイベント通知にのみ使う
                val httpApiException = ApiException(httpCommonError.message, httpCommonError.code)
                // エラーモニタリングにログを出力
                val commonErrorObj = CommonErrorObject(
                        retrofitResponse?.code().toString(),
                        null,
                        ApiResultStatus.FAILURE.code,
                        null,
                        null
                )
                // The monitoring event goes out for every in-range status, whether or not the
                // dialog event below does.
                RxBus.publish(ErrorLogMonitoringEvent(url, commonErrorObj))

                // 特定の端末状態取得APIはエラーダイアログは表示しない
                if (url != null &&
                        !(url.contains("deviceinfo_sync") ||
                                url.contains("post_log_record") ||
                                url.contains("popup_read_regist") ||
                                url.contains("regist_user_action_history") ||
                                url.contains("regist_view_coverpage"))) {
                    RxBus.publish(ErrorStartingAppEvent(httpApiException, url))
                }
            } else {
                // Only out-of-range statuses or a null response reach this branch, and each
                // replaces the original HttpException with a new ApiException.
                apiException = EPOSCommonHttpError.UN_HANDLING_ERROR.run {
                    ApiException(message, code)
                }
            }
        } else if (throwable is IOException) {
            // IOExceptions other than these two subclasses leave apiException as the original
            // throwable.
            when (throwable) {
                is UnknownHostException -> { // 接続不可のエラー処理
                    // No monitoring event is published for an unknown host, unlike the timeout
                    // case.
                    KarteTracker.trackErrorDialog("")
                    val httpCommonError = EPOSCommonHttpError.NO_NETWORK_EXCEPTION
                    apiException =
                            ApiException(httpCommonError.message, httpCommonError.code)
                }

                is SocketTimeoutException -> { // タイムアウトのエラー処理
                    KarteTracker.trackErrorDialog("")
                    // The URL is the adapted request's, because a timeout has no response to read
                    // it from.
                    val errorStrategy = EPOSCommonHttpError.CONNECTION_TIMEOUT
                    // エラーモニタリングにログを出力
                    val commonErrorObj = CommonErrorObject(
                            errorStrategy.code.toString(),
                            null,
                            ApiResultStatus.FAILURE.code,
                            errorStrategy.message,
                            null
                    )
                    RxBus.publish(ErrorLogMonitoringEvent(url, commonErrorObj))
                    apiException =
                            ApiException(errorStrategy.message, errorStrategy.code)
                }
            }
        }

        return apiException
    }

    override fun createExceptionForSuccessResponse(value: Any?, url: String?): Throwable? {
        // Round-trips the value through JSON into a CommonErrorObject, so only fields whose JSON
        // names match survive; a null value becomes the JSON null and yields a null error.
        val jsonStr = Gson().toJson(value)
        val error = Gson().fromJson<CommonErrorObject>(
                jsonStr,
                object : TypeToken<CommonErrorObject>() {}.type
        )
        // The status is forced to "200" on the parsed object; when error is null, the event below
        // is still published with a null payload.
        error?.apply {
            httpStatusCode = "200"
        }
        // エラーモニタリングイベントを発行
        RxBus.publish(ErrorLogMonitoringEvent(url, error))

        // Null is returned in every case, so this method reports only.
        return null
    }
}
