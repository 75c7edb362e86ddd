/*
 * A shared no-argument callback that returns Unit without doing anything.
 */
package app.housedetail

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
