/*
 * Pairs each init mode with the string value it carries.
 */
package jp.co.minetro.epossupportapp.data.model

enum class CommonInitMode(val value: String) {
    FULL(value = "full"),
    ONLY_HOME(value = "only-home")
}
