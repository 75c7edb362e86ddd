/*
 * Scanner viewfinder whose framing rectangle is rebuilt on each call from stored edge insets and
 * the current view size, then optionally reshaped into a centred square or a band of given ratio
 * and vertical position.
 */
package ui.framing

import scannercore.ViewFinderView
import android.content.Context
import android.graphics.Rect


class ScannerFrameView @JvmOverloads constructor(content: Context) : ViewFinderView(content) {
    // Insets from the view's edges
    private val framingRect = Rect()
    /**
     * -1 means unset, which keeps the inset height; otherwise the frame height is the width times
     * this ratio.
     */
    private var finderViewRatio: Float = -1f
    private var finderViewVerticalBias: Float = 0.5f

    fun setFramingRect(left: Int, top: Int, right: Int, bottom: Int) {
        framingRect.set(left, top, right, bottom)
    }

    /**
     * Example: a 1000x2000 view with all insets 100 gives an 800x1800 frame; square mode then
     * keeps the width and sets top 600 and bottom 1400, centred on the whole view rather than the
     * inset area.
     */
    override fun getFramingRect(): Rect {
        val framingRect = Rect(
                framingRect.left, framingRect.top,
                width - framingRect.right, height - framingRect.bottom
        )

        if (mSquareViewFinder) {
            if (framingRect.height() > framingRect.width()) {
                val center = height / 2
                val distance = framingRect.width() / 2
                framingRect.top = center - distance
                framingRect.bottom = center + distance
            } else {
                val center = width / 2
                val distance = framingRect.height() / 2
                framingRect.left = center - distance
                framingRect.right = center + distance
            }
        } else {
            if (finderViewRatio != -1f) {
                // Width 800, ratio 0.5 and bias 0.5 in a 2000-high view give height 400 centred at
                // 1000: top 800, bottom 1200.
                val finderViewHeight = (framingRect.width() * finderViewRatio)
                val finderViewVerticalCenter = height * finderViewVerticalBias
                framingRect.top = (finderViewVerticalCenter - (finderViewHeight / 2)).toInt()
                framingRect.bottom = (framingRect.top + finderViewHeight).toInt()
            }
        }
        return framingRect
    }

    internal fun setFinderViewRatio(finderViewRatio: Float) {
        this.finderViewRatio = finderViewRatio
    }

    internal fun setFinderViewVerticalBias(finderViewVerticalBias: Float) {
        this.finderViewVerticalBias = finderViewVerticalBias
    }
}
