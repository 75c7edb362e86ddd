/*
 * Gives Retrofit a call adapter for each service method by taking the return type's first type
 * argument and pairing it with a standard RxJava2 adapter, then wrapping both in
 * RxCallAdapterWrapper.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

import io.reactivex.schedulers.Schedulers
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class CustomCallAdapterFactory : CallAdapter.Factory() {

    /**
     * Calls adapted by this factory subscribe on the io scheduler by default.
     */
    private var original: RxJava2CallAdapterFactory =
        RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io())//Schedulers => アプリ処理中はブロックしないようにする設定

    companion object {
        fun create(): CallAdapter.Factory {
            return CustomCallAdapterFactory()
        }
    }

    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? =
        getParameterUpperBound(0, returnType as? ParameterizedType).let {
            val adapter = original.get(returnType, annotations, retrofit)
            RxCallAdapterWrapper(it, retrofit, adapter)
        }

}
