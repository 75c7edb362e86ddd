/*
 * Singleton callback taking no arguments whose body only returns Unit.
 */
package app.housedetail

internal object EmptyCallback : () -> Unit {
    override fun invoke() = Unit
}
