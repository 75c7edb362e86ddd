/*
 * Contract exposing two read values and a mutable tsumikiCusDiv string.
 */
package app.startup2

interface TsumikiSettings {

    val tsumikiReadValue: String?
    var tsumikiCusDiv: String
    val unRegisteredTsumikiReadValue: String?
}
