/*
 * Draws a horizontal progress line: a full-width background stroke, with a progress stroke on top
 * whose length is the width scaled by progress out of MAX_PROGRESS_VALUE. Both paints share one
 * stroke width and round caps, and both lines sit at the same vertical offset.
 */
package app.keyboard

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx

class ProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val viewCache = mutableMapOf<Int, View>()

    /**
     * Progress on a 0 to MAX_PROGRESS_VALUE scale. Assigning it does not redraw, so the view shows
     * the new value only on its next onDraw.
     */
    internal var progress: Float = 0f

    /**
     * Declared before the paints because createPaint copies this field. If it were placed after
     * them, the paints would be built while it is still 0.
     */
    private var strokeWidth: Float = 4.convertDpToPx(context).toFloat()
    private var lineY: Float = 6.convertDpToPx(context).toFloat()
    private val backgroundPaint: Paint = createPaint(R.color.colorVelroVikSeekBarBackground)
    private val progressPaint: Paint = createPaint(R.color.colorVelroVikSeekBarBackProgress)

    @Suppress("SameParameterValue")
    private fun createPaint(@ColorRes color: Int? = null, capStyle: Paint.Cap = Paint.Cap.ROUND) =
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            style = Paint.Style.FILL
            color?.let {
                this.color = ContextCompat.getColor(context, it)
            }
            this.strokeCap = capStyle
            this.strokeWidth = this@ProgressBarView.strokeWidth
        }


    companion object {
        const val MAX_PROGRESS_VALUE = 10000
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(0f, lineY, width.toFloat(), lineY, backgroundPaint)
        // Example: a width of 400 px and progress of 2500 give an end x of 400 * 2500 / 10000 =
        // 100 px, a quarter of the width.
        canvas.drawLine(0f, lineY, width * progress / MAX_PROGRESS_VALUE, lineY, progressPaint)
    }
}
