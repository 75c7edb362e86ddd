/*
 * Wraps a Retrofit Call so that its asynchronous result reaches a CustomCallback either as success
 * or as an error, and reports failures to KarteTracker and as RxBus events. enqueue turns
 * transport failures (unknown host, timeout) and HTTP status codes into ApiException values built
 * from EPOSCommonHttpError entries. A 200 reply goes to success, and its body is then re-read as a
 * CommonErrorObject for a monitoring event. The other CustomCall methods hand off directly to the
 * wrapped call. clone builds a fresh adapter around a cloned call, so each instance serves one
 * request, as the wrapped Call does.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

import app.analytics.KarteTracker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ErrorLogMonitoringEvent
import jp.co.minetro.epossupportapp.data.model.ErrorStartingAppEvent
import jp.co.minetro.epossupportapp.data.source.remote.response.CommonErrorObject
import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.EOFException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The retrofit instance is only handed on to clones; no method here reads it otherwise.
 */
class CustomCallAdapter<T>(
    private val call: Call<T>,
    private val retrofit: Retrofit
) : CustomCall<T> {

    override fun request(): Request {
        return Request.Builder().build()
    }

    /**
     * Each outcome reaches the callback by one of two routes: onFailure for transport-level
     * throwables, or onResponse for any HTTP reply whatever its status.
     */
    override fun enqueue(callback: CustomCallback<T>) {
        call.enqueue(object: Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                // Only IOExceptions are sorted further; any other throwable goes to callback.error
                // unchanged at the else below.
                if (t is IOException) { //インターネット接続未接続対応
                    when (t) {
                        is UnknownHostException -> {
                            KarteTracker.trackErrorDialog("")
                            // The result is an ApiException with code 2002 and the no-network
                            // message; unlike the timeout branch, no RxBus event is published
                            // here.
                            callback.error(
                                EPOSCommonHttpError.NO_NETWORK_EXCEPTION.run {
                                    ApiException(
                                        message,
                                        code
                                    )
                                }
                            )
                        }
                        is SocketTimeoutException ->
                            {
                                //Handle TimeOut Error
                                EPOSCommonHttpError.CONNECTION_TIMEOUT.run {
                                    // Inside run, message and code are CONNECTION_TIMEOUT's fields
                                    // (code 408), not values from any HTTP response.
                                    KarteTracker.trackErrorDialog("")
                                    callback.error(ApiException(message, code))
                                    // The event carries the failed call's URL, httpStatusCode
                                    // "408" and the FAILURE result code, and it is published after
                                    // the callback has been told.
                                    RxBus.publish(
                                    ErrorLogMonitoringEvent(
                                        call.request().url().toString(),
                                        CommonErrorObject(
                                            httpStatusCode = code.toString(),
                                            resultCode = ApiResultStatus.FAILURE.code,
                                            errorMessage = message
                                        )))
                                }
                            }
                        else -> {
                            // Other IOExceptions, including the one a cancelled call reports, pass
                            // through raw, with no tracking and no event.
                            callback.error(t)
                        }
                    }
                } else {
                    callback.error(t)
                }
            }
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val code = response.code()
                // The URL is read from the request that the raw OkHttp response answers, and it is
                // used for events and for the endpoint check below.
                val url = response.raw().request().url().toString()

            try {
                // Only 200 counts as success: a 204 or 302, for example, falls to else and becomes
                // ApiException("UN_HANDLING_ERROR", 2000).
                when (code) {
                    200 -> {
                        // success runs before the body is re-parsed, so the caller is served
                        // before the logging work below.
                        callback.success(call, response)
                        // The typed body is turned back into JSON and parsed as CommonErrorObject,
                        // so only the fields the two share carry over; a null body becomes "null",
                        // which parses to a null object.
                        val gsonErrorString = Gson().toJson(response.body())
                        val dataErrorObject =
                            Gson().fromJson<CommonErrorObject>(
                                gsonErrorString,
                                object : TypeToken<CommonErrorObject>() {
                                }.type
                            )
                            dataErrorObject?.let {
                                // Whatever httpStatusCode the body held is replaced with "200".
                                it.httpStatusCode = "200"
                            }
                        // This event is published for every 200 reply, even when the parsed object
                        // is null.
                        RxBus.publish(ErrorLogMonitoringEvent(url, dataErrorObject))

                    }
                    in 400..EPOSCommonHttpError.HTTP_ERROR_CODE_MAX_HANDLING_599.code -> {
                        val commonError = EPOSCommonHttpError.HTTP_ERROR_CODE_MAX_HANDLING_599.run {
                            // this.code is needed because the local val code (the HTTP status)
                            // would shadow the enum's field inside run.
                            ApiException(message, this.code)
                        }
                        // The caller gets this error first; the RxBus events below follow it.
                        callback.error(commonError)
                        // The event records the real status as a string, such as "404".
                        RxBus.publish(
                            ErrorLogMonitoringEvent(
                                url,
                                CommonErrorObject(
                                    httpStatusCode = code.toString(),
                                    resultCode = ApiResultStatus.FAILURE.code
                                )
                            )
                        )
                        // For these endpoints onResponse returns after the log event, so no
                        // ErrorStartingAppEvent is published.
                        if (url.contains("deviceinfo_sync") ||
                            url.contains("post_log_record") ||
                            url.contains("popup_read_regist") ||
                            url.contains("regist_user_action_history") ||
                            url.contains("regist_view_coverpage")
                        )
                            return
                        // This event carries the same ApiException that the callback received.
                        RxBus.publish(ErrorStartingAppEvent(commonError, url))
                        }
                    else -> {
                        // As above, this.code picks 2000 from the enum rather than the local HTTP
                        // status.
                        val error = EPOSCommonHttpError.UN_HANDLING_ERROR.run {
                            ApiException(message, this.code)
                        }
                        callback.error(error)
                    }
                }
            } catch (e: EOFException) {
                // An EOFException from any branch lands here, including one raised after success
                // in the 200 branch.
                callback.error(e)
            }
            }
        })
    }

    override fun clone(): CustomCall<T> {
        // Returns a new adapter around a clone of the wrapped call, with its own executed and
        // canceled state.
        return CustomCallAdapter(call.clone(), retrofit)
    }

    /**
     * Returns this same instance, not a copy; clone is the method that gives a new call.
     */
    fun cloneAdapter(): CustomCallAdapter<T> {
        return this
    }

    override fun isExecuted(): Boolean {
        return call.isExecuted
    }

    /**
     * Cancelling an enqueued call makes the wrapped call report onFailure with an IOException,
     * which the generic IOException route above handles.
     */
    override fun cancel() {
        call.cancel()
    }

    /**
     * Runs the wrapped call synchronously and skips all of enqueue's status mapping, tracking and
     * events.
     */
    override fun execute(): Response<T> {
        return call.execute()
    }

    override fun isCanceled(): Boolean {
        return call.isCanceled
    }

}
