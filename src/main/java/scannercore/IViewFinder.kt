package scannercore

import android.graphics.Rect

/**
 * The frame drawn over a scanner view's camera preview.
 */
interface IViewFinder {
    /** Drops the cached frame so it is worked out again on the next draw. */
    fun setupViewFinder()

    /** The area of the view where codes are aimed; null before the view has a size. */
    fun getFramingRect(): Rect?
}
