/*
 * BaseRxCallAdapterWrapper answers this return type with a CustomCallAdapter when it has no
 * RxJava2 adapter, so API methods can declare it.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

import okhttp3.Request
import retrofit2.Response

/**
 * Retrofit の Call と同じ操作を持ち、結果を [CustomCallback] で返す Call。
 */
interface CustomCall<T> {
    fun request(): Request
    fun enqueue(callback: CustomCallback<T>)
    fun clone(): CustomCall<T>
    fun isExecuted(): Boolean
    fun cancel()
    fun execute(): Response<T>
    fun isCanceled(): Boolean
}
