/*
 * Draws two slanted stripes in a band near the top of the view and clips the view to a rounded
 * rectangle whose right edge follows progress. As a result the stripes show only over the filled
 * part of the bar. DrameToView sets progress, and the setter invalidates the view. Each onDraw
 * then rebuilds the band bounds, both stripe paths and the outline provider from the current width
 * and progress.
 */
package jp.co.minetro.epossupportapp.ui.widget

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx

class ToGoldStripeView : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int): super(context, attrs, defStyleAttrs) {

    }

    companion object

    /**
     * Uses the same 0..20000 scale as the progress bar. Setting it triggers a redraw, so
     * the new value applies at the next onDraw.
     */
    internal var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    /**
     * left stays 0; top, right and bottom are reset on every draw from the current density and
     * width.
     */
    private var bounds = RectF()

    private val firstStripePath = Path()
    private val secondStripePath = Path()

    /**
     * The paint uses FILL style, so each closed stripe outline is drawn as a solid shape.
     */
    private val linePaint = createPaint(R.color.colorToGoldStripLineColor, Paint.Cap.SQUARE)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The band runs from 3dp to 27dp down the view.
        bounds.top = 3.convertDpToPx(context).toFloat()
        bounds.right = width.toFloat()
        bounds.bottom = bounds.top + 24.convertDpToPx(context).toFloat()

        // The first stripe starts at 16dp and is 36dp wide with a 10dp slant; the second starts at
        // 30dp and is 30dp wide with a 4dp slant.
        drawStripe(firstStripePath, canvas, 10.convertDpToPx(context), 16.convertDpToPx(context), 36.convertDpToPx(context))
        drawStripe(secondStripePath, canvas, 4.convertDpToPx(context), 30.convertDpToPx(context), 30.convertDpToPx(context))

        applyOutline()
    }

    /**
     * The four points form a parallelogram: from startX on the bottom edge, up to
     * startX+width-slant on the top edge, across to startX+width, and back down to startX+slant.
     * For the first stripe that is 16, 42, 52 and 26 dp.
     */
    private fun drawStripe(path: Path, canvas: Canvas?, slant: Int, startX: Int, width: Int) {
        path.reset()
        path.moveTo(startX.toFloat(), bounds.bottom)
        path.lineTo((startX + width - slant).toFloat(), bounds.top)
        path.lineTo((startX + width).toFloat(), bounds.top)
        path.lineTo((startX + slant).toFloat(), bounds.bottom)
        path.moveTo(startX.toFloat(), bounds.bottom)
        if (canvas != null) {
            canvas.drawPath(path, linePaint);
        }
    }

    // Clips the stripes to the filled part of the progress bar.
    private fun applyOutline() {
        val cornerRadius = 4.convertDpToPx(context)
        // With a width of 300px and progress 10000, the outline ends at 150px; progress 0 gives a
        // right edge of 0, so nothing shows.
        val progressRight = width * progress / 20_000f

        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                view?.run {
                    val rect = bounds
                    outline?.setRoundRect(rect.left.toInt(), rect.top.toInt(), progressRight.toInt(), rect.bottom.toInt(), cornerRadius.toFloat() );
                }
            }
        }
        // Without clipToOutline the outline would only shape shadows, not limit what the view
        // draws.
        clipToOutline = true
    }

    /**
     * A null colorId keeps Paint's default colour.
     */
    private fun createPaint(colorId: Int?, cap: Paint.Cap?): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        paint.style = Paint.Style.FILL
        colorId?.run {
            paint.color = ContextCompat.getColor(context, colorId)
        }
        paint.strokeCap = cap
        return paint
    }
}
