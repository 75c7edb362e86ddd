/*
 * Three mutable strings, each null until set, with data-class equality and copy.
 */
package jp.co.minetro.epossupportapp.data.model

data class LoginInfo(
        var sessionId: String? = null,
        var scrambledCustomerNum: String? = null,
        var customerName: String? = null
)
