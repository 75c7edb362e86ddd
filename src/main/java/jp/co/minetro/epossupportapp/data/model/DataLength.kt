/*
 * Groups fixed data lengths in one object, so callers read them as compile-time constants.
 */
package jp.co.minetro.epossupportapp.data.model

// データ长

object DataLength {
    const val MERCHANT_ACCOUNT_INFORMATION = 54
    const val PAYMENT_NETWORK_SPECIFIC = 14
    const val MERCHANT_NAME_ALTERNATE_LANGUAGE = 25
    const val MERCHANT_INFORMATION_ALTERNATE_LANGUAGE = 30
    const val ADDITIONAL_DATA_OBJECTS = 6
    const val ADDITIONAL_CONSUMER_DATA_REQUEST = 2

}
