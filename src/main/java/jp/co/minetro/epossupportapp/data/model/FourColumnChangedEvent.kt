/*
 * Carries a position and a home-basic flag as an immutable event object.
 */
package jp.co.minetro.epossupportapp.data.model

class FourColumnChangedEvent(
    val position: Int,
    val isHomeBasic: Boolean
)
