package jp.co.minetro.epossupportapp.data.source.util

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import jp.co.minetro.epossupportapp.data.source.remote.network.CustomCallAdapter
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Wraps the RxJava2 adapter so that every error passes through
 * [convertRetrofitExceptionToCustomException] and every API answer through
 * [createExceptionForSuccessResponse] (a raw HTTP response, such as a downloaded file, is no API
 * answer and passes as it is). Return types that RxJava2 does not adapt (CustomCall) get a
 * [CustomCallAdapter].
 */
abstract class BaseRxCallAdapterWrapper<R>(
    private val type: Type,
    private val retrofit: Retrofit,
    private val callAdapter: CallAdapter<R, *>?
) : CallAdapter<R, Any> {

    /** [url] is the adapted request's own URL; a timeout has no response to read it from. */
    abstract fun convertRetrofitExceptionToCustomException(throwable: Throwable, retrofit: Retrofit, url: String?): Throwable

    abstract fun createExceptionForSuccessResponse(value: Any?, url: String?): Throwable?

    override fun responseType(): Type = callAdapter?.responseType() ?: type

    @Suppress("UNCHECKED_CAST")
    override fun adapt(call: Call<R>): Any {
        val url = call.request().url().toString()
        val adapter = callAdapter ?: return CustomCallAdapter(call, retrofit)
        val convert = { t: Throwable -> convertRetrofitExceptionToCustomException(t, retrofit, url) }
        val check = { v: Any -> if (v is Response<*>) null else createExceptionForSuccessResponse(v, url) }
        return when (val adapted = adapter.adapt(call)) {
            is Single<*> -> (adapted as Single<Any>)
                .onErrorResumeNext { t: Throwable -> Single.error(convert(t)) }
                .flatMap { v -> check(v)?.let { Single.error<Any>(it) } ?: Single.just(v) }
            is Observable<*> -> (adapted as Observable<Any>)
                .onErrorResumeNext { t: Throwable -> Observable.error(convert(t)) }
                .flatMap { v -> check(v)?.let { Observable.error<Any>(it) } ?: Observable.just(v) }
            is Maybe<*> -> (adapted as Maybe<Any>).onErrorResumeNext { t: Throwable -> Maybe.error(convert(t)) }
            is Flowable<*> -> (adapted as Flowable<Any>).onErrorResumeNext { t: Throwable -> Flowable.error(convert(t)) }
            is Completable -> adapted.onErrorResumeNext { t -> Completable.error(convert(t)) }
            else -> adapted!!
        }
    }
}
