/*
 * Converts a Drawable to a Bitmap, reusing or scaling a BitmapDrawable's own bitmap when the
 * requested config matches or is null, and otherwise drawing into a new bitmap.
 */
package app.graphics

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(width: Int = intrinsicWidth, height: Int = intrinsicHeight, config: Bitmap.Config? = null): Bitmap {
    if (this is BitmapDrawable) {
        if (config == null || bitmap.config == config) {
            // Fast-path to return original.
            if (width == intrinsicWidth && height == intrinsicHeight) {
                // Returns the drawable's own bitmap instance.
                return bitmap
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, true)
        }
    }

    val oldLeft = bounds.left
    val oldTop = bounds.top
    val oldRight = bounds.right
    val oldBottom = bounds.bottom
    val bitmap = Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
    setBounds(0, 0, width, height)
    draw(Canvas(bitmap))
    // Restores the caller's bounds, which setBounds changed for drawing.
    setBounds(oldLeft, oldTop, oldRight, oldBottom)
    return bitmap
}
