/*
 * Display-only progress bar that ignores touches and draws its own track. It draws a full-width
 * white line, then a red line up to the current progress, then a tick drawable at each of the max
 * + 1 step positions, and finally the default seek bar drawing on top. The tick drawables come
 * from the view's styleable attributes in init; if either one is missing, no ticks are drawn.
 */
package jp.co.minetro.epossupportapp.ui.widget

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx

class TickMarkSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatSeekBar(
    context,
    attrs,
    defStyle
) {

    private val strokeWidth = 2.convertDpToPx(context).toFloat()
    /**
     * Both lines are drawn at this fixed distance from the top, while the ticks are centered on
     * the view's vertical middle.
     */
    private val lineY = 12.convertDpToPx(context).toFloat()

    private val trackPaint = createPaint(R.color.colorWhite)
    private val progressPaint = createPaint(R.color.colorRed)

    private var progressTick: Drawable? = null
    private var inactiveTick: Drawable? = null

    private fun createPaint(colorRes: Int?): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            style = Paint.Style.FILL
            colorRes?.let {
                color = ContextCompat.getColor(context, it)
            }
            // Qualified so that the view's own strokeWidth is used inside apply instead of the
            // Paint property with the same name.
            strokeWidth = this@TickMarkSeekBarView.strokeWidth
        }
    }

    init {
        val customStyle =
                context.obtainStyledAttributes(attrs, R.styleable.TickMarkSeekBarView)

        customStyle?.apply {
            // Index 0 is the tick for reached steps; index 1 is the tick for steps not yet
            // reached.
            progressTick = getDrawable(0)
            inactiveTick = getDrawable(1)

            recycle()
        }
    }

    /**
     * Returning false consumes no touch, so the user cannot drag the progress.
     */
    override fun onTouchEvent(event: MotionEvent?) = false

    private fun drawTicks(canvas: Canvas) {
        val progressTick = progressTick
        val inactiveTick = inactiveTick

        if (progressTick == null || inactiveTick == null) {
            return
        } else {
            val progressSteps = max

            // Both tick drawables are sized after the progress tick
            val progressTickWidth = progressTick.intrinsicWidth
            val progressTickHeight = progressTick.intrinsicHeight
            // A drawable without an intrinsic size reports -1, so the half size falls back to 1
            // px.
            val halfProgressTickWidth = if (progressTickWidth >= 0) progressTickWidth / 2 else 1
            val halfProgressTickHeight = if (progressTickHeight >= 0) progressTickHeight / 2 else 1
            // Bounds centered on 0,0 place each tick centered on the point the canvas is
            // translated to.
            progressTick.setBounds(
                -halfProgressTickWidth,
                -halfProgressTickHeight,
                halfProgressTickWidth,
                halfProgressTickHeight
            )
            inactiveTick.setBounds(
                -halfProgressTickWidth,
                -halfProgressTickHeight,
                halfProgressTickWidth,
                halfProgressTickHeight
            )

            val availableWidth =
                width - paddingLeft - paddingRight

            // A width of 300, padding of 20 on each side and max 4 give 260 / 4 = 65, so ticks
            // land at x 20, 85, 150, 215 and 280.
            val spacing = availableWidth.toFloat() / progressSteps

            val saveCount = canvas.save()
            // Translate to the left padding and the vertical center
            canvas.translate(paddingLeft.toFloat(), (height / 2).toFloat())
            for (i in 0..progressSteps) {
                // Every step up to and including the current progress uses the reached tick.
                val tick = if (i <= progress) progressTick else inactiveTick
                tick.draw(canvas)
                // Translate the next tick over by that amount for the next one.
                canvas.translate(spacing, 0f)
            }
            canvas.restoreToCount(saveCount)
        }
    }

    override fun onDraw(canvas: Canvas) {
        // 全体のライン
        canvas.drawLine(
            paddingLeft.toFloat(),
            lineY,
            width - paddingLeft.toFloat(),
            lineY,
            trackPaint
        )
        // 達成度のライン
        if (progress != 0) {
            // Line end is paddingLeft + (width - paddingLeft - paddingRight) * progress / max;
            // width 300, padding 20, progress 2, max 4 gives 150.
            canvas.drawLine(
                paddingLeft.toFloat(),
                lineY,
                paddingLeft + (width - paddingLeft - paddingRight).toFloat() * progress / max,
                lineY,
                progressPaint
            )
        }

        drawTicks(canvas)

        super.onDraw(canvas)
    }

}
