/*
 * Five card state levels, ZERO to FOUR, with no attached values.
 */
package jp.co.minetro.epossupportapp.data.model

enum class PrePaidCardStateDiv {
    ZERO,FIRST,SECOND,THIRD,FOUR
}
