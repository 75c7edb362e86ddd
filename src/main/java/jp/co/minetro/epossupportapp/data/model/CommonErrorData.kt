package jp.co.minetro.epossupportapp.data.model

/**
 * error data info
 */
data class CommonErrorData(
    var userId: String? =  null,
    var password: String? = null,
    var autoLoginUsageState: Boolean = false
)
