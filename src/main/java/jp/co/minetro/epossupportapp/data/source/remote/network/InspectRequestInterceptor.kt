/*
 * Adds a sensor-data header, filled from CYFMonitor.getSensorData(), to each outgoing request
 * whose full URL contains a path declared on an ApiService method annotated with InspectRequest.
 * The companion object gathers the path list once by reflection when it loads. intercept consults
 * that list through shouldInspectRequestUrl before passing the request on. Method, body and
 * existing headers are kept as they were.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

import com.akamai.botman.CYFMonitor
import jp.co.minetro.epossupportapp.data.model.InspectRequest
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.OPTIONS
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class InspectRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        // The builder starts as a copy of the immutable request, so the header lands on the copy
        // that proceeds down the chain.
        val authenticatedRequest: Request.Builder =
            originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body())

        val url = originalRequest.url().toString()
        if (shouldInspectRequestUrl(url)) {
            // Sensor data is fetched anew for every matching request, and addHeader keeps any
            // existing header of the same name alongside this one.
            authenticatedRequest.addHeader(
                BMP_HEADER_SENSOR_KEY,
                CYFMonitor.getSensorData()
            )
        }

        return chain.proceed(authenticatedRequest.build())
    }

    /**
     * sensor情報取得リクエスト対象APIか判定する
     *
     * @param url
     * @return true:リクエスト対象である、false:リクエスト対象外である
     */
    private fun shouldInspectRequestUrl(url: String): Boolean {
        // A substring test over the whole URL, query included; blank entries are filtered out of
        // the list, which keeps an empty path from matching every URL.
        for (inspectedUrl in inspectedUrls) {
            if (url.contains(inspectedUrl)) {
                return true
            }
        }
        return false
    }

    /**
     * Class.methods sees public methods only, inherited ones included, and duplicate paths from
     * several methods stay in the list without changing any match.
     */
    companion object {

        /**
         * InspectRequest対象のAPIパス
         */
        val inspectedUrls: List<String> = ApiService::class.java.methods
            .toList()
            .filter { method ->
                method.annotations.any { annotation ->
                    annotation.annotationClass == InspectRequest::class
                }
            }.flatMap {
                // HTTP-method annotations yield their path with the literal version placeholder
                // replaced by ApiService.CORE_API_VERSION; any other annotation, InspectRequest
                // included, yields an empty string that the final filter removes.
                it.annotations.map { annotation ->
                            when (annotation) {
                                is POST -> {
                                    annotation.value.replace(
                                        "{version}",
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is GET -> {
                                    annotation.value.replace(
                                        "{version}",
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is OPTIONS -> {
                                    annotation.value.replace(
                                        "{version}",
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is PUT -> {
                                    annotation.value.replace(
                                        "{version}",
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is PATCH -> {
                                    annotation.value.replace(
                                        "{version}",
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is DELETE -> {
                                    annotation.value.replace(
                                        "{version}",
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                else -> {
                                    ""
                                }
                            }
                        }
                    }
                    .filter { it.isNotBlank() }

        /**
         * sensor情報のヘッダーのキー
         */
        private const val BMP_HEADER_SENSOR_KEY = "X-acf-sensor-data"
    }
}
