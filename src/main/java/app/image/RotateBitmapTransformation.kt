package app.image

import android.graphics.Bitmap
import android.graphics.Matrix
import b3.g_2
import java.security.MessageDigest
import v2.d_2

class RotateBitmapTransformation(
    private val degrees: Float
) : g_2() {

    override fun b(messageDigest: MessageDigest) {
        // Degrees are truncated to Int, then to one byte, so 90.5f and 90f add the same byte.
        messageDigest.update(degrees.toInt().toByte())
    }

    override fun c(
        pool: d_2,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val matrix = Matrix()
        // At 0 degrees the identity matrix leaves the image unrotated; outWidth and outHeight are
        // never used.
        if (degrees != 0f) {
            matrix.postRotate(degrees)
        }
        // Uses the full source rectangle with filtering, so output size follows rotation: 100x50
        // at 90 degrees gives 50x100.
        return Bitmap.createBitmap(
            toTransform,
            0,
            0,
            toTransform.width,
            toTransform.height,
            matrix,
            true
        )
    }
}
