/*
 * Extends the Material bottom sheet behavior to refuse nested scrolling and flinging while
 * draggable is false, and to react when a swipe moves downward. The press position is stored in
 * onInterceptTouchEvent on ACTION_DOWN and compared on ACTION_UP in onTouchEvent. Touch events are
 * always passed on to the base behavior afterwards.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 *  BottomSheetのスクロースをスワイプ操作で閉じれた時、画面全体を連打タップ防止する
 */
class LockableBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {
    private var touchDownY = 0F
    private var draggable = false
    var onSwipeBlockedListener: () -> Unit = {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        // Returning false while draggable is false stops the sheet from following scrolling inside
        // its content; the other nested overrides skip the base behavior under the same flag.
        return if (draggable) super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type) else false
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        if (draggable) super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            //上から下にスワイプした時のみブロックしたいため
            if (touchDownY < event.y) {
                // Y grows downward, so releasing below the press point is a downward swipe, e.g.
                // down at 100 and up at 300. The child is disabled before the listener runs, and
                // nothing here enables it again.
                child.isEnabled = false
                onSwipeBlockedListener()
            }
        }
        return super.onTouchEvent(parent, child, event)
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // ACTION_DOWN is recorded on the intercept path, and onTouchEvent compares against it
            // on release.
            touchDownY = event.y
        }

        return super.onInterceptTouchEvent(parent, child, event)
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return if (draggable) super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY) else false
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        if (draggable) super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }
}
