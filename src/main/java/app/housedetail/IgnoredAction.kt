/*
 * Stateless no-argument callback object whose invocation has no effect.
 */
package app.housedetail

internal object IgnoredAction : () -> Unit {
    override fun invoke() = Unit
}
