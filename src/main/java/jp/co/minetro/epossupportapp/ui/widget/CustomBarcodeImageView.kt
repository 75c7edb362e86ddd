package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import java.util.HashMap
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import ka.b_2
import mc.m_2

class CustomBarcodeImageView : AppCompatImageView {
    private val barcodeEncoder = b_2()
    private val hints = HashMap<EncodeHintType, Any>()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        // This single hints map is shared by the CODE_128 and QR encodings.
        hints[EncodeHintType.ERROR_CORRECTION] = ca.f_2.H
    }

    private fun createCode128Single(value: String): m_2<Bitmap> =
        m_2.l {
            encodeCode128(value)
        }

    /**
     * The bitmap size is the view's current width and height, so these must already be non-zero
     * when this runs.
     */
    private fun encodeCode128(value: String): Bitmap =
        barcodeEncoder.c(
            value, BarcodeFormat.CODE_128,
            width, height, hints
        )

    private fun encodeQrCode(value: String): Bitmap = barcodeEncoder.c(
        value, BarcodeFormat.QR_CODE,
        width, height, hints
    )

    private fun createQrCodeSingle(value: String): m_2<Bitmap> =
        m_2.l {
            encodeQrCode(value)
        }

    internal fun setBarCode(content: String) {
        val options =
            k3.f_2().f(u2.a_2.b).l0(true)

        // Posting delays encoding until the view's queued work runs, rather than during the
        // caller's setup, when the size may still be 0.
        post {
            createCode128Single(content).observeOnUiThread().s({ bitmap ->
                Glide.with(context).b().F0(bitmap).a(options).C0(this)
            }, {})
        }
    }

    /**
     * Unlike setBarCode, no request options are applied to the loaded bitmap.
     */
    internal fun setQRCode(content: String) {
        post {
            createQrCodeSingle(content).observeOnUiThread().s({ bitmap ->
                Glide.with(context).b().F0(bitmap).C0(this)
            }, {})
        }
    }
}
