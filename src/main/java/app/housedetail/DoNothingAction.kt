/*
 * A shared no-argument callback whose invocation does nothing and returns Unit.
 */
package app.housedetail

internal object DoNothingAction : () -> Unit {
    override fun invoke() = Unit
}
