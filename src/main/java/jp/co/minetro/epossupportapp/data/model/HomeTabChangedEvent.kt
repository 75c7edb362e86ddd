/*
 * Four read-only Boolean flags; only isHomeBasic lacks a default value.
 */
package jp.co.minetro.epossupportapp.data.model

data class HomeTabChangedEvent(
  val isHomeBasic: Boolean,
  val isCallApi: Boolean = true,
  val isTabChange: Boolean = false,
  val isFromSetting: Boolean = false
)
