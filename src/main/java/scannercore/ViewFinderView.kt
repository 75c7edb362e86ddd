/*
 * Draws a mask and corner marks over a camera preview around a framing rect. getFramingRect
 * computes the rect lazily from the view size and caches it. onSizeChanged and setupViewFinder
 * clear that cache, so the next draw recomputes it. Each setter changes a paint or length and then
 * invalidates.
 */
package scannercore

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

/**
 * Darkens the preview outside the framing rect and draws the rect's corners. By default the rect
 * is centred and three quarters of the width wide (square when mSquareViewFinder is set).
 */
open class ViewFinderView(context: Context) : View(context), IViewFinder {
    /**
     * A fresh Paint defaults to opaque black, so the mask is solid black until setMaskColor is
     * called.
     */
    private val maskPaint = Paint()
    private val borderPaint = Paint().apply {
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    /**
     * Zero by default, which draws zero-length corner lines.
     */
    private var borderLineLength = 0
    private var framingRect: Rect? = null

    @JvmField
    protected var mSquareViewFinder = false

    fun setMaskColor(color: Int) {
        maskPaint.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    fun setBorderStrokeWidth(width: Int) {
        borderPaint.strokeWidth = width.toFloat()
        invalidate()
    }

    fun setBorderLineLength(length: Int) {
        borderLineLength = length
        invalidate()
    }

    /**
     * Goes through setupViewFinder so the cached rect is rebuilt in the new shape.
     */
    fun setSquareViewFinder(isSquare: Boolean) {
        mSquareViewFinder = isSquare
        setupViewFinder()
    }

    override fun setupViewFinder() {
        framingRect = null
        invalidate()
    }

    override fun getFramingRect(): Rect? {
        // Before layout, width and height are zero, so the rect stays null and onDraw draws
        // nothing.
        if (framingRect == null && width > 0 && height > 0) {
            val frameWidth = width * 3 / 4
            // For a 1080x1920 view, frameWidth is 810 and frameHeight is 607 by integer division,
            // giving left 135 and top 656; when square, the height is 810 and top is 555.
            val frameHeight = if (mSquareViewFinder) frameWidth else frameWidth * 3 / 4
            val left = (width - frameWidth) / 2
            val top = (height - frameHeight) / 2
            framingRect = Rect(left, top, left + frameWidth, top + frameHeight)
        }
        return framingRect
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        framingRect = null
    }

    override fun onDraw(canvas: Canvas) {
        val frame = getFramingRect() ?: return
        val w = width.toFloat()
        val h = height.toFloat()
        canvas.drawRect(0f, 0f, w, frame.top.toFloat(), maskPaint)
        canvas.drawRect(0f, frame.top.toFloat(), frame.left.toFloat(), frame.bottom.toFloat(), maskPaint)
        canvas.drawRect(frame.right.toFloat(), frame.top.toFloat(), w, frame.bottom.toFloat(), maskPaint)
        canvas.drawRect(0f, frame.bottom.toFloat(), w, h, maskPaint)
        val l = borderLineLength.toFloat()
        // Each corner gets two lines pointing inward: a positive length from the left and top
        // edges, a negative one from the right and bottom.
        for ((x, dx) in listOf(frame.left.toFloat() to l, frame.right.toFloat() to -l)) {
            for ((y, dy) in listOf(frame.top.toFloat() to l, frame.bottom.toFloat() to -l)) {
                canvas.drawLine(x, y, x + dx, y, borderPaint)
                canvas.drawLine(x, y, x, y + dy, borderPaint)
            }
        }
    }
}
