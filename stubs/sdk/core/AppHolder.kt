/*
 * Stand-in for the KARTE SDK's app holder (named core.AppHolder by the app's code), which no
 * registry serves: keeps the application context once setup() is given one.
 */
package core

import android.content.Context

class AppHolder private constructor() {
    companion object {
        private val instance = AppHolder()

        /** The application context, or null before setup(). */
        @JvmStatic
        var context: Context? = null
            private set

        @JvmStatic
        fun setup(context: Context) {
            this.context = context.applicationContext ?: context
        }

        @JvmStatic
        fun getInstance(): AppHolder = instance
    }
}
