/*
 * Checks that SwipeLockableViewPager ignores touches while swipePagingEnabled is off and handles
 * them once it is on. It uses a bare two-page adapter and synthetic down events.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.os.SystemClock
import android.view.MotionEvent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SwipeLockableViewPagerTest {

    /**
     * Each call makes a new ACTION_DOWN at (10, 10), with its down time equal to its event time.
     */
    private fun down(): MotionEvent {
        val now = SystemClock.uptimeMillis()
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
    }

    @Test
    fun swipeIsRefusedUntilPagingIsEnabled() {
        val pager = SwipeLockableViewPager(
            ApplicationProvider.getApplicationContext(),
            Robolectric.buildAttributeSet().build()
        )
        // ViewPager ignores touches when it has no adapter or no pages, so a two-page adapter
        // isolates the lock.
        pager.adapter = object : androidx.viewpager.widget.PagerAdapter() {
            override fun getCount() = 2
            override fun isViewFromObject(view: android.view.View, obj: Any) = view === obj
        }
        // While locked, the pager both handles and intercepts nothing.
        assertFalse(pager.onTouchEvent(down()))
        assertFalse(pager.onInterceptTouchEvent(down()))

        pager.swipePagingEnabled = true
        // Only onTouchEvent is checked once paging is enabled.
        assertTrue(pager.onTouchEvent(down()))
    }
}
