/*
 * Text view that draws its text turned 90 degrees. It turns clockwise unless its vertical gravity
 * is bottom, in which case it turns counterclockwise. Gravity is read only once, at construction,
 * so later gravity changes do not alter the direction.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class RotatedTextVew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * true = 時計回りに90度、false = 反時計回りに90度
     */
    private val rotateClockwise: Boolean
    private var cachedLayout: Layout? = null

    init {
        val g = gravity
        rotateClockwise =
            !Gravity.isVertical(g) || g and Gravity.VERTICAL_GRAVITY_MASK != Gravity.BOTTOM
    }

    override fun onDraw(canvas: Canvas) {
        if (layout == null) {
            return
        }

        val count = canvas.save()
        try {
            if (rotateClockwise) {
                // Moving the origin to the top-right corner before a 90 degree turn makes the text
                // run downward along the right edge.
                canvas.translate(canvas.width.toFloat(), 0f)
                canvas.rotate(90f)
            } else {
                // The origin moves to the bottom edge, shifted right by one text size, and then
                // turns -90 degrees so the text runs upward.
                canvas.translate(textSize, canvas.height.toFloat())
                canvas.rotate(-90f)
            }
            super.onDraw(canvas)
        } finally {
            canvas.restoreToCount(count)
        }
    }

    override fun setText(
        text: CharSequence,
        type: TextView.BufferType
    ) {
        super.setText(text, type)
        cachedLayout = null
    }
}
