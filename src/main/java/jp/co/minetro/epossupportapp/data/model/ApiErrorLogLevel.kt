/*
 * Each value equals its constant's name, e.g. WARN gives "WARN".
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * ログレベル。value はエラーログ送信時の文字列。
 */
enum class ApiErrorLogLevel(val value: String) {
    INFO("INFO"),
    WARN("WARN"),
    ERROR("ERROR"),
    CRITICAL("CRITICAL"),
    FATAL("FATAL")
}
