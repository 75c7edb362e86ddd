/*
 * Stand-in for the KARTE SDK's entry point (io.karte.android.KarteApp), which no registry
 * serves: keeps the application context once setup() is given one.
 */
package io.karte.android

import android.content.Context

class KarteApp private constructor() {
    /** The application context given to setup(), or null before it. */
    var application: Context? = null
        private set

    companion object {
        internal val self = KarteApp()

        @JvmStatic
        fun setup(context: Context) {
            self.application = context.applicationContext ?: context
        }
    }
}
