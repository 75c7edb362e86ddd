/*
 * Holds an optional resolver and accepts values pushed through notifyValue.
 */
package app.lifecycle.context

interface ContextHolder<T> {
    val context: ContextResolver?
    fun notifyValue(value: Any?)
}
