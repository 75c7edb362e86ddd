/*
 * Fixed hexadecimal text fields for building generated QR code data, kept as strings so leading
 * zeros survive.
 */
package jp.co.minetro.epossupportapp.data.model

enum class EGenerateQRCodeDefine(val value:String) {
    PAYLOAD_ID("85"),
    LENGTH("05"),
    VALUE("4350563031"),
    APPLICATION_TEMPLATE("61"),
    APP_LENGTH("1F"),
    ADF_NAME("4F"),
    ADF_LENGTH("08"),
    ADF_VALUE("A000000065039205"),
    TRACK("57"),
    TRACK_LENGTH("13")
}
