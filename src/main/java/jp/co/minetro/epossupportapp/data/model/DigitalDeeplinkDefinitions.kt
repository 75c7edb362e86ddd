/*
 * Each constant pairs a digital deeplink keyword with its literal lowercase text, read through
 * value.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * デジタル共通定数
 *
 * @property value
 */
enum class DigitalDeeplinkDefinitions(val value: String) {
    NO_LOGIN("nologin"),
    SELECT_USER_VERIFY("select-user-verify"),
    METHOD("method"),
    JOIN_COMPLETE("join-complete"),
    SCRCPT_NUM("scrcptnum"),
    UUID("uuid")
}
