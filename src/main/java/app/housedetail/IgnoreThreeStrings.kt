/*
 * Callback of three String arguments that ignores them and returns Unit.
 */
package app.housedetail

internal object IgnoreThreeStrings : (String, String, String) -> Unit {
    override fun invoke(first: String, second: String, third: String) = Unit
}
