/*
 * Glide load helpers for drawable and bitmap requests. When url.needBasicAuth() is true, the URL
 * is wrapped in a GlideUrl that carries a Basic Authorization header; otherwise the plain string
 * is loaded.
 */
package jp.co.minetro.epossupportapp.extension

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

import okhttp3.Credentials

fun RequestManager.loadWithBasicAuth(url: String): RequestBuilder<Drawable> {
    return if (url.needBasicAuth()) {
        // LazyHeaders attaches the header to this request only, and the header value comes from
        // OkHttp's Credentials.basic.
        val glideUrl =
            GlideUrl(
                url,
                LazyHeaders.Builder()
                    .addHeader(
                        "Authorization",
                        Credentials.basic("YOUR_BASIC_AUTH_USER", "YOUR_BASIC_AUTH_PASSWORD")
                    ).build()
            )
        this.load(glideUrl)
    } else {
        this.load(url)
    }
}

fun RequestBuilder<Bitmap>.loadWithBasicAuth(url: String): RequestBuilder<Bitmap> {
    return if (url.needBasicAuth()) {
        // Same header wrapping as the RequestManager variant, applied to a request already typed
        // to Bitmap.
        val glideUrl =
            GlideUrl(
                url,
                LazyHeaders.Builder()
                    .addHeader(
                        "Authorization",
                        Credentials.basic("YOUR_BASIC_AUTH_USER", "YOUR_BASIC_AUTH_PASSWORD")
                    ).build()
            )
        this.load(glideUrl)
    } else {
        this.load(url)
    }
}
