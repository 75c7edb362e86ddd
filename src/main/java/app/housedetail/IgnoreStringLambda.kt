/*
 * A shared callback taking a nullable String that discards its argument.
 */
package app.housedetail

internal object IgnoreStringLambda : (String?) -> Unit {
    override fun invoke(p1: String?) = Unit
}
