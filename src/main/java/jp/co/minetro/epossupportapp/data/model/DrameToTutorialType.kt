package jp.co.minetro.epossupportapp.data.model

/**
 * TOBonusのチュートリアル画面表示制御列挙クラス
 * @property value String チュートリアル画面表示制御文字列
 */
enum class DrameToTutorialType(val value: String) {
    /**
     * The value string is what gets matched, not the constant name.
     */
    NONE("none"),
    FIRST("first"),
    NEW_GAUGE("new_gauge")
}
