/*
 * Pairs three error-event constants with the integers 0, 1 and 2.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

enum class EposCommonErrorEvent(val event: Int) {
    UNDEFINE(0),
    UPPER(1),
    LOWER(2)
}
