/*
 * Pairs each QR code data field with its id string and data length; the id "01" is used by two
 * entries.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * QRPayment:QRコードのデータ定義
 *
 */
enum class EQRCodeDataDefine(val id: String, val dataLength: Int) {

    MERCHANT_ACCOUNT_INFORMATION("30", 54),
    PAYMENT_NETWORK_SPECIFIC("01",14),
    ADDITIONAL_DATA_OBJECTS("62", 6),
    ADDITIONAL_CONSUMER_DATA_REQUEST("09", 2),
    MERCHANT_INFORMATION_ALTERNATE_LANGUAGE("64", 30),
    MERCHANT_NAME_ALTERNATE_LANGUAGE("01", 25),

}
