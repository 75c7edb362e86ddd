/*
 * A Glide transformation that rotates each loaded bitmap by a fixed angle given at construction.
 */
package app.image

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import android.graphics.Bitmap
import android.graphics.Matrix
import java.security.MessageDigest

class RotateBitmapTransformation(
    private val degrees: Float
) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Only the whole-degree part of the angle, cut to one byte, goes into the cache key, so
        // 90.5f and 90f give the same key.
        messageDigest.update(degrees.toInt().toByte())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val matrix = Matrix()
        // A zero angle leaves the matrix as identity, so no rotation is applied.
        if (degrees != 0f) {
            matrix.postRotate(degrees)
        }
        // This uses the full source size and ignores outWidth and outHeight, so a 90-degree turn
        // swaps width and height; the final true turns on filtering.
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
