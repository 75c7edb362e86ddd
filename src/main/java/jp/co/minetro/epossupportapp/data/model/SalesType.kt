/*
 * Declares five fixed sales values that carry no fields or behavior.
 */
package jp.co.minetro.epossupportapp.data.model

enum class SalesType {
    START,
    MIDDLE,
    END,
    ONLY_ONE,
    NORMAL
}
