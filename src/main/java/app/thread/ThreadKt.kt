/*
 * Builds a Thread whose run calls block, applies only the options that differ from their defaults,
 * and by default starts the thread at once.
 */
package app.thread

import kotlin.Unit
import kotlin.jvm.functions.Function0

fun newThread(
    start: Boolean = true,
    isDaemon: Boolean = false,
    contextClassLoader: ClassLoader? = null,
    name: String? = null,
    priority: Int = -1,
    block: Function0<Unit>
): Thread {
    return object : Thread() {
        override fun run() {
            block()
        }
    }.apply {
        if (isDaemon) {
            this.isDaemon = true
        }
        // Priority is set only when it is above 0, so the default of -1 keeps the inherited
        // priority; a value above Thread.MAX_PRIORITY makes the setter throw.
        if (priority > 0) {
            this.priority = priority
        }
        if (name != null) {
            this.name = name
        }
        if (contextClassLoader != null) {
            this.contextClassLoader = contextClassLoader
        }
        // Starting comes last because daemon status cannot be changed once the thread has started.
        if (start) {
            start()
        }
    }
}
