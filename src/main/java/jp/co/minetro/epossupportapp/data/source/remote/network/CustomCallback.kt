/*
 * Receives the result of enqueue: a Throwable on error, or the call and its response.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

import retrofit2.Call
import retrofit2.Response

interface CustomCallback<T> {

    fun error(throwable: Throwable?)

    fun success(call: Call<T>, response: Response<T>)

}
