/*
 * Pairs each outcome with the lowercase string used to report it.
 */
package app.perf

enum class ResultStatus(val result: String) {
    SUCCESS("success"),
    ERROR("error")
}
