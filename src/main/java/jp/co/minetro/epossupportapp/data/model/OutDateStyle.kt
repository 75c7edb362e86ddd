/*
 * Three styles with no values or behaviour of their own.
 */
package jp.co.minetro.epossupportapp.data.model

enum class OutDateStyle {
    END_OF_ROW,
    END_OF_GRID,
    NONE
}
