/*
 * Pairs the two flag states with the string codes "1" and "2".
 */
package jp.co.minetro.epossupportapp.data.model

enum class OnlyOneCardFlag(val value: String) {
    REQUIRED("1"),
    ANY("2")
}
