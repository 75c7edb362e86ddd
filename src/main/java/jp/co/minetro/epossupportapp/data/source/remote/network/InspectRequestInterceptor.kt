package jp.co.minetro.epossupportapp.data.source.remote.network

import jp.co.minetro.epossupportapp.data.model.InspectRequest
import kn.b_2
import kn.f_2
import kn.m_2
import kn.n_2
import kn.o_2
import kn.p_2
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Adds the sensor header only when the URL contains a path from inspectedUrls.
 */
class InspectRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val authenticatedRequest: Request.Builder =
            originalRequest.newBuilder().method(originalRequest.method, originalRequest.body)

        val url = originalRequest.url.toString()
        // The header value is fetched again for every matching request, never cached here.
        if (shouldInspectRequestUrl(url)) {
            authenticatedRequest.addHeader(
                BMP_HEADER_SENSOR_KEY,
                n2.a_2.a()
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
        // This is a substring match, the same rule as in EncryptRequestInterceptor, so partial
        // paths also match.
        for (inspectedUrl in inspectedUrls) {
            if (url.contains(inspectedUrl)) {
                return true
            }
        }
        return false
    }

    /**
     * inspectedUrls is built once by reflection. The literal "{version}" must stay equal to
     * KEY_API_VERSION_PATH, or the two path lists resolve differently.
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
                // Non-path annotations, including InspectRequest, yield "" and are removed by the
                // blank filter.
                it.annotations.map { annotation ->
                            when (annotation) {
                                is o_2 -> {
                                    annotation.value.replace(
                                        "{version}",
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is f_2 -> {
                                    annotation.value.replace(
                                        "{version}",
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is m_2 -> {
                                    annotation.value.replace(
                                        "{version}",
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is p_2 -> {
                                    annotation.value.replace(
                                        "{version}",
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is n_2 -> {
                                    annotation.value.replace(
                                        "{version}",
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is b_2 -> {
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
