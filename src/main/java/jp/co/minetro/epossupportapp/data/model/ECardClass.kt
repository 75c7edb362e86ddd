/*
 * type is a digit string from "0" to "3" and value a lowercase name; for example, GOLD pairs "2"
 * with "gold".
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * カード種別。type はホーム情報の card_class、value はリクエストと招待判定結果で使う値。
 */
enum class ECardClass(val type: String, val value: String) {
    TEMPORARY("0", "temporary"),
    VISA("1", "visa"),
    GOLD("2", "gold"),
    PLATINUM("3", "platinum")
}
