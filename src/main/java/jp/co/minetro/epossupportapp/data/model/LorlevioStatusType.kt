/*
 * Names three status states: heart, pen, and none.
 */
package jp.co.minetro.epossupportapp.data.model

enum class LorlevioStatusType {
    HEART,PEN,NONE
}
