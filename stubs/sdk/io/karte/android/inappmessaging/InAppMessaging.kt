/*
 * Stand-in for the KARTE in-app messaging module (io.karte.android), which no registry serves.
 * No KARTE server is reachable here, so no message is ever shown: it keeps only whether display
 * is suppressed.
 */
package io.karte.android.inappmessaging

import android.util.Log

class InAppMessaging private constructor() {
    companion object {
        private const val TAG = "InAppMessaging"

        /** True while display is suppressed (suppress() until unsuppress()). */
        @JvmStatic
        var isSuppressed = false
            private set

        /** Whether a message is on screen; none ever is here. */
        @JvmStatic
        val isPresenting: Boolean
            get() = false

        /** Closes the message on screen, if any. */
        @JvmStatic
        fun dismiss() {
            Log.d(TAG, "dismiss")
        }

        /** Stops messages from being shown. */
        @JvmStatic
        fun suppress() {
            isSuppressed = true
        }

        /** Lets messages be shown again. */
        @JvmStatic
        fun unsuppress() {
            isSuppressed = false
        }
    }
}
