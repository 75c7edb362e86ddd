/*
 * Holds payment detail codes as strings; "1401", "1406", "1499" and "1299" also appear in
 * EPOSCommonDetailError.
 */
package jp.co.minetro.epossupportapp.data.source.remote.network

enum class EPOSSpecialDetailError(val code : String) {
    CODE_PAYMENT_1401(code = "1401"),
    CODE_PAYMENT_1402(code = "1402"),
    CODE_PAYMENT_1406(code = "1406"),
    CODE_PAYMENT_1499(code = "1499"),
    CODE_PAYMENT_1203(code = "1203"),
    CODE_PAYMENT_1299(code = "1299"),
}
