package jp.co.minetro.epossupportapp.data.source.remote.network

import android.content.Context
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit client for [ApiService]: the encrypt and inspect header interceptors, the
 * custom Rx call adapter and the Simple XML converter for the responses. When the system property
 * [STAND_IN_URL_PROPERTY] holds a URL (e.g. "http://127.0.0.1:8089"), both API hosts are
 * redirected to it; otherwise the hosts written in the code are used.
 */
class ApiClient(context: Context?) {

    var fromUnitTest = false

    val service: ApiService

    init {
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .addInterceptor(EncryptRequestInterceptor())
            .addInterceptor(InspectRequestInterceptor())
        System.getProperty(STAND_IN_URL_PROPERTY)?.let { HttpUrl.parse(it) }?.let { standIn ->
            builder.addInterceptor(Interceptor { chain ->
                val request = chain.request()
                val url = request.url().newBuilder()
                    .scheme(standIn.scheme()).host(standIn.host()).port(standIn.port()).build()
                chain.proceed(request.newBuilder().url(url).build())
            })
        }
        service = Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(builder.build())
            .addCallAdapterFactory(CustomCallAdapterFactory.create())
            .addConverterFactory(SimpleXmlConverterFactory.createNonStrict())
            .build()
            .create(ApiService::class.java)
    }

    companion object : SingletonHolderXml<ApiClient, Context?>(::ApiClient) {
        const val BASE_URL = "https://www.member-card.example/memberservice/pc/webservice/app/"

        /** Setting that points the app at the API stand-in (stubs/server). */
        const val STAND_IN_URL_PROPERTY = "epos.api.url"

        private const val TIMEOUT_SECONDS = 30L
    }
}
