/*
 * Singleton no-argument function that performs no work when invoked, returning Unit.
 */
package app.housedetail

internal object DoNothingCallback : () -> Unit {
    override fun invoke() = Unit
}
