/*
 * Plain enum of three styles with no fields or behavior.
 */
package jp.co.minetro.epossupportapp.data.model

enum class InDateStyle {
  ALL_MONTHS,

  FIRST_MONTH,

  NONE,
}
