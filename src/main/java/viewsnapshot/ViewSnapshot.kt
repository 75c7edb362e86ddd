/*
 * Delivers a bitmap of a view to a callback, preferring a cached bitmap, otherwise drawing the
 * view over the activity theme's background colour, and passing null when neither exists. A view
 * that has not been laid out yet is captured on the first global layout that gives it a positive
 * size. The JSON values are carried along unchanged for the caller.
 */
package viewsnapshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import app.callback.BitmapProvider
import org.json.JSONObject

class ViewSnapshot constructor(
    private val view: View?,
    private val values: JSONObject,
    private val cache: BitmapProvider? = null
) {
    fun whenReady(callback: (Bitmap?) -> Unit) {
        // A cache takes precedence even when a view is present, and the bitmap it returns may be
        // null.
        cache?.let {
            callback(it.getBitmap())
            return
        }

        view?.let { v ->
            if (v.width == 0 || v.height == 0) {
                // Wait until layout has given the view a size before drawing it
                v.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (v.width > 0 && v.height > 0) {
                            callback(captureFrom(v))
                            // The listener is removed only after a successful capture, so layout
                            // passes that still report a zero size keep it listening.
                            v.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    }
                })
                return
            }

            callback(captureFrom(v))
            return
        }

        callback(null)
    }

    private fun captureFrom(view: View): Bitmap {
        // A context that is not an Activity gets a transparent background.
        val thm = view.context as? Activity
        val color = thm?.run {
            val a = theme.obtainStyledAttributes(intArrayOf(android.R.attr.colorBackground))
            a.getColor(0, Color.TRANSPARENT).also {
                // The typed array is recycled after the single attribute at index 0 has been read.
                a.recycle()
            }
        } ?: Color.TRANSPARENT

        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            canvas.drawColor(color)
            view.draw(canvas)
        }
    }

    fun getValues(): JSONObject {
        return values
    }
}
