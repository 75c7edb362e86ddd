/*
 * Pairs an optional-update ignore flag with a timeSave string; both are read-only.
 */
package jp.co.minetro.epossupportapp.data.model

data class OptionalUpdateIgnoreFlag(
    val optionalUpdateIgnoreFlag: Boolean,
    val timeSave: String
)
