/*
 * Routes touch events to in-app message windows. A down event picks the first live window that
 * accepts it. Later events of the same gesture go only to that window.
 */
package app.iam

import android.view.MotionEvent

import java.util.ArrayList

/**
 * In-App Message的window转发
 */
class IamWindowManager {
    private val tag = "Karte.IAMPWManager"

    private val windows = ArrayList<Window>()

    private var currentWindow: Window? = null

    /**
     * On down, dismissed windows are removed during the scan. If this returns false, no window
     * took the gesture, and its follow-up events are refused too.
     */
    fun dispatchTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            currentWindow = null
            val iter = windows.iterator()
            while (iter.hasNext()) {
                val w = iter.next()
                if (w.isDismissed) {
                    iter.remove()
                } else {
                    if (w.canHandleTouch(e)) {
                        currentWindow = w
                        return true
                    }
                }
            }
            return false
        } else {
            val w = currentWindow
            if (w != null && !w.isDismissed) {
                w.handleTouch(e)
                return true
            }
            return false
        }
    }

    interface Window {
        val isDismissed: Boolean
        fun canHandleTouch(e: MotionEvent): Boolean
        fun handleTouch(e: MotionEvent)
    }
}
