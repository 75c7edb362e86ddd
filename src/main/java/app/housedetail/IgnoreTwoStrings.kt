/*
 * Callback accepting two String arguments that ignores both and returns Unit.
 */
package app.housedetail

internal object IgnoreTwoStrings : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) = Unit
}
