/*
 * Maps add, update and delete changes to their string codes.
 */
package jp.co.minetro.epossupportapp.data.model

enum class LorlevioDataChangeType(val value: String) {

    ADD("1"),
    UPDATE("1"),
    DELETE("2")
}
