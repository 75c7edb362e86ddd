/*
 * A singleton function with no parameters that does nothing when called.
 */
package app.housedetail

internal object IgnoredCallback : () -> Unit {
    override fun invoke() = Unit
}
