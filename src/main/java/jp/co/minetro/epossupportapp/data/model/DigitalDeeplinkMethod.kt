/*
 * Deeplink method choices, each carrying its literal string through value.
 */
package jp.co.minetro.epossupportapp.data.model

enum class DigitalDeeplinkMethod(val value: String) {
    ALL("all"),
    EKYC("ekyc")
}
