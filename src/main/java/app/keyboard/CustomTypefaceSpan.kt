/*
 * Swaps a given typeface into the paint for both drawing and measuring, while keeping the style
 * the paint already had, such as bold or italic.
 */
package app.keyboard

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class CustomTypefaceSpan(private val typeface: Typeface) : MetricAffectingSpan() {

    private fun applyTypeface(paint: TextPaint?) {
        paint?.let {
            // A paint without a typeface falls back to NORMAL.
            val style = paint.typeface?.style ?: Typeface.NORMAL
            val newTypeface = Typeface.create(typeface, style)
            paint.typeface = newTypeface
        }
    }

    override fun updateDrawState(paint: TextPaint?) {
        applyTypeface(paint)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint)
    }
}
