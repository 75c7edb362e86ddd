/*
 * Singleton callback with no parameters; invoking it has no effect.
 */
package app.housedetail

internal object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
