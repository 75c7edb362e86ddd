/*
 * ImageView that encodes a string as a CODE_128 barcode or a QR code sized to the view, and shows
 * the bitmap through Glide. Each setter posts its work so the view's width and height are
 * available, encodes inside a Single, observes the result on the UI thread and loads the bitmap
 * into this view. Encoding errors are only logged. Both formats share one encoder and one hints
 * map.
 */
package jp.co.minetro.epossupportapp.ui.widget

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder
import io.reactivex.Single
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import java.util.HashMap
import jp.co.minetro.epossupportapp.extension.observeOnUiThread

class CustomBarcodeImageView : AppCompatImageView {
    private val barcodeEncoder = BarcodeEncoder()
    /**
     * These encoding hints are passed to both formats. The constructor sets them once to
     * error-correction level H.
     */
    private val hints = HashMap<EncodeHintType, Any>()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
    }

    /**
     * fromCallable delays encoding until subscription, and an exception thrown by the encoder
     * reaches the subscriber's error callback.
     */
    private fun createCode128Single(value: String): Single<Bitmap> =
        Single.fromCallable {
            encodeCode128(value)
        }

    private fun encodeCode128(value: String): Bitmap =
        barcodeEncoder.encodeBitmap(
            value, BarcodeFormat.CODE_128,
            width, height, hints
        )

    private fun encodeQrCode(value: String): Bitmap = barcodeEncoder.encodeBitmap(
        value, BarcodeFormat.QR_CODE,
        width, height, hints
    )

    private fun createQrCodeSingle(value: String): Single<Bitmap> =
        Single.fromCallable {
            encodeQrCode(value)
        }

    internal fun setBarCode(content: String) {
        // Disk and memory caching are both turned off, so each newly encoded bitmap is loaded
        // directly and never replaced by a cached image. setQRCode does not apply these options.
        val options =
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)

        post {
            createCode128Single(content).observeOnUiThread().subscribe({ bitmap ->
                Glide.with(context).asBitmap().load(bitmap).apply(options).into(this)
            }, { error ->
                Log.e("CustomBarcodeImageView", "Failed to encode CODE_128 barcode", error)
            })
        }
    }

    internal fun setQRCode(content: String) {
        post {
            createQrCodeSingle(content).observeOnUiThread().subscribe({ bitmap ->
                Glide.with(context).asBitmap().load(bitmap).into(this)
            }, { error ->
                Log.e("CustomBarcodeImageView", "Failed to encode QR code", error)
            })
        }
    }
}
