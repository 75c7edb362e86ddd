/*
 * A stateless no-argument callback object; calling it has no effect.
 */
package app.housedetail

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
