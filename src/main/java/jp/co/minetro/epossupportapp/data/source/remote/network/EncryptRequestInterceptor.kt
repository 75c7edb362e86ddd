/*
 * Adds a header carrying CryptoConfig.encodedInitVector to each outgoing request whose full URL
 * contains a path declared on an ApiService method annotated with EncryptRequest. The companion
 * object builds the path list once by reflection when it loads. intercept then checks each request
 * against that list through shouldEncryptRequestUrl and passes a copy down the chain. Method and
 * body are carried over unchanged, and the header is the only addition.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

import app.util.CryptoConfig
import jp.co.minetro.epossupportapp.data.model.EncryptRequest
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.OPTIONS
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class EncryptRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // OkHttp requests are immutable, so the header goes onto this builder, which starts as a
        // copy, and the built copy is what proceeds.
        val authenticatedRequest: Request.Builder =
            originalRequest.newBuilder().method(originalRequest.method(), originalRequest.body())
        val url = originalRequest.url().toString()

        // リクエスト暗号化対象APIとヘッダ追加してリクエスト送信
        if (shouldEncryptRequestUrl(url)) {
            // addHeader appends rather than replaces, so a request that already has this header
            // would carry both values.
            authenticatedRequest.addHeader(
                "X-lifestyle0101-vi",
                CryptoConfig.encodedInitVector
            )
        }

        return chain.proceed(authenticatedRequest.build())
    }

    /**
     * リクエスト暗号化対象リクエストか判定する
     *
     * @param url
     * @return true:対象である、false:対象外である
     */
    private fun shouldEncryptRequestUrl(url: String): Boolean {
        // The match is a substring test on the whole URL, host and query included, so a listed
        // path also matches any longer URL that contains it; with an empty list no request gets
        // the header.
        for (encryptUrl in encryptUrls) {
            if (url.contains(encryptUrl)) {
                return true
            }
        }
        return false
    }

    /**
     * Class.methods returns public methods only, inherited ones included, and this list is
     * computed once when the companion loads and never refreshed.
     */
    companion object {
        /**
         * リクエスト暗号化対象APIパス
         */
        val encryptUrls: List<String> = ApiService::class.java.methods
            .toList()
            .filter { method ->
                method.annotations.any { annotation ->
                    annotation.annotationClass == EncryptRequest::class
                }
            }.flatMap {
                // Each annotation of a matching method becomes its HTTP path with the version
                // placeholder replaced, or an empty string for any other annotation,
                // EncryptRequest included; the final filter drops those blanks, since an empty
                // string would be contained in every URL.
                it.annotations.map { annotation ->
                            when (annotation) {
                                is POST -> {
                                    // KEY_API_VERSION_PATH is a compile-time constant, so it is
                                    // inlined here even though it is declared below this
                                    // initializer.
                                    annotation.value.replace(
                                        KEY_API_VERSION_PATH,
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is GET -> {
                                    annotation.value.replace(
                                        KEY_API_VERSION_PATH,
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is OPTIONS -> {
                                    annotation.value.replace(
                                        KEY_API_VERSION_PATH,
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is PUT -> {
                                    annotation.value.replace(
                                        KEY_API_VERSION_PATH,
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is PATCH -> {
                                    annotation.value.replace(
                                        KEY_API_VERSION_PATH,
                                        ApiService.CORE_API_VERSION
                                    )
                                }
                                is DELETE -> {
                                    annotation.value.replace(
                                        KEY_API_VERSION_PATH,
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
         * APIバージョンを指定するキー
         */
        const val KEY_API_VERSION_PATH = "{version}"
    }
}
