/*
 * Draws a rounded horizontal progress bar. A full-width background bar is drawn first, then a
 * filled bar whose length is proportional to progress. An optional dotted vertical line marks the
 * centre. Four paints hold the colors. setProgressColor swaps them between the gold and the
 * platinum resource sets. Each setter calls invalidate, and onDraw reads the current progress,
 * paints and showStripLine on the next pass.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx

class CustomToGoldProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * A near-zero dash with a 5-pixel gap, combined with titlePaint's round cap, draws the
         * stripe as a row of dots.
         */
        private val dashEffect = DashPathEffect(floatArrayOf(0.01f, 5f), 0f)
    }

    /**
     * Used only as the paint for the software layer set in init.
     */
    private val layerPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
    private val backgroundPaint = createPaint(R.color.colorToGoldLineBackgroundColor)
    private val progressPaint = createPaint(R.color.colorToGoldLineProgressColor)
    private val stripPaint = createPaint(R.color.colorToGoldStripLineColor)
    private val titlePaint = createPaint(R.color.colorToGoldTitleProgressColor, Paint.Cap.ROUND)
    private var progress = 0f
    private var progressRect = RectF()
    private var showStripLine = false

    init {
        titlePaint.apply {
            pathEffect = dashEffect
            strokeWidth = 1.convertDpToPx(context).toFloat()
        }
        // Draws the whole view through a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, layerPaint)
    }

    private fun createPaint(
        @ColorRes color: Int?, cap: Paint.Cap = Paint.Cap.SQUARE
    ): Paint {
        // A null color keeps the Paint's default color. Every paint uses FILL style, so the round
        // rectangles are drawn solid.
        return Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).also { _paint ->
            _paint.style = Paint.Style.FILL
            color?.let {
                _paint.color = ContextCompat.getColor(context, it)
            }
            _paint.strokeCap = cap
        }
    }

    /**
     * This setter and the others call invalidate, so the change shows on the next draw.
     */
    fun setStripLineVisible(visible: Boolean) {
        showStripLine = visible
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cornerRadius = 4.convertDpToPx(context).toFloat()
        // progressRect.left is never set and stays 0, so both bars start at the left edge. They
        // sit 3dp from the top and are 24dp tall.
        progressRect.top = 3.convertDpToPx(context).toFloat()
        progressRect.right = width.toFloat()
        progressRect.bottom = progressRect.top + 24.convertDpToPx(context).toFloat()
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, backgroundPaint)

        // A progress of 20000 fills the width. For a width of 400, progress 5000 gives 100 pixels.
        val valueProgress = progress * width / 20000f

        // Values past the width are clamped. Progress 30000 on a 400-pixel view gives 600, which
        // draws as 400.
        progressRect.right = if (valueProgress > progressRect.right) width.toFloat() else valueProgress
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
        if (showStripLine) {
            // The dotted line runs from the top of the view down to the bar's bottom edge, at the
            // horizontal midpoint.
            canvas.drawLine(width / 2f, 0f, width / 2f, progressRect.bottom, titlePaint)
        }
    }

    internal fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    /**
     * true selects the gold colors. false selects the platinum colors for the background, the fill
     * and the dotted line.
     */
    internal fun setProgressColor(toGold: Boolean) {
        backgroundPaint.color = ContextCompat.getColor(
            context, if (toGold) R.color.colorToGoldLineBackgroundColor else R.color.colorToPlatinumLineBackgroundColor
        )
        progressPaint.color = ContextCompat.getColor(
            context, if (toGold) R.color.colorToGoldLineProgressColor else R.color.colorToPlatinumLineProgressColor
        )
        titlePaint.color = ContextCompat.getColor(
            context, if (toGold) R.color.colorToGoldTitleProgressColor else R.color.colorToPlatinumDotColor
        )
        invalidate()
    }
}
