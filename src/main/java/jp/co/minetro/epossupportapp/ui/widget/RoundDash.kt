/*
 * Draws a horizontal row of filled, rounded, dark coral bars, each the full view height, starting
 * at the left edge and continuing until the view width is reached.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx

class RoundDash @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dashWidth: Int = 6.convertDpToPx(context)
    private val dashGap: Int = 4.convertDpToPx(context)
    /**
     * Corner radius in pixels, not converted from dp.
     */
    private val radius: Float = 20f
    private val dashRect: RectF = RectF()

    init {
        paint.run {
            color = context.getColor(R.color.colorDarkCoral)
            style = Paint.Style.FILL
        }
    }

    private fun drawDash(start: Float, canvas: Canvas?) {
        with(dashRect) {
            left = start
            top = 0f
            bottom = height.toFloat()
            right = left + dashWidth
            canvas?.drawRoundRect(dashRect, radius, radius, paint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var start = 0f
        // The do-while draws at least one dash even at zero width. With 12 px dashes and 8 px
        // gaps, a width of 50 gives dashes at 0, 20 and 40, and the last one is cut off at the
        // edge.
        do {
            drawDash(start, canvas)
            start += dashGap + dashRect.width()
        } while (start < width)
    }
}
