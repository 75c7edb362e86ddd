/*
 * Lets this pager swipe only when a gesture starts inside the current page's llUpperContainer
 * layout. Each ACTION_DOWN recomputes a flag from the raw touch point. Intercept and touch
 * handling pass events to ViewPager only while that flag is set.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import jp.co.minetro.epossupportapp.R
import kotlin.math.roundToInt

class CustomDorveLinDetailViewPager(
    context: Context,
    attrs: AttributeSet
) : ViewPager(context, attrs) {
    private val locationBuffer = IntArray(2)
    private var rectBuffer = Rect()
    /**
     * Set on ACTION_DOWN and kept for the rest of the gesture. It starts false, so the pager
     * ignores touches until a down lands inside the layout.
     */
    private var touchInsideLayout = false

    private fun updateTouchInsideLayout(event: MotionEvent?) {
        val fragment = adapter?.instantiateItem(this, currentItem) as? Fragment
        val layout = fragment?.view?.findViewById<LinearLayout>(R.id.llUpperContainer)
        touchInsideLayout = when {
            layout == null -> false
            // A null event keeps the previous result, while a missing page view or layout clears
            // it.
            event == null -> touchInsideLayout
            else -> layout.isPointInView(Point(event.rawX.roundToInt(), event.rawY.roundToInt()))
        }
    }

    private fun View.isPointInView(point: Point): Boolean {
        val rect = rectBuffer
        getDrawingRect(rect)
        getLocationOnScreen(locationBuffer)
        // The drawing rect is in the view's own coordinates; shifting it by the view's screen
        // position makes it comparable with rawX and rawY.
        rect.offset(locationBuffer[0], locationBuffer[1])
        return rect.contains(point.x, point.y)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) updateTouchInsideLayout(ev)
        return if (touchInsideLayout) super.onInterceptTouchEvent(ev) else false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {

        return if (touchInsideLayout) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }
}
