/*
 * ViewPager whose swipe paging stays off until swipePagingEnabled is set. While it is off, the
 * pager neither intercepts nor handles touches, so children still receive them and pages can still
 * be changed from code.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class SwipeLockableViewPager(context: Context, attrs: AttributeSet) :
    ViewPager(
        context,
        attrs
    ) {

    internal var swipePagingEnabled: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (swipePagingEnabled) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (swipePagingEnabled) super.onTouchEvent(ev) else false
    }

}
