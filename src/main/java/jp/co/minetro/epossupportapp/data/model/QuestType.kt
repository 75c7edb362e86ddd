package jp.co.minetro.epossupportapp.data.model

/**
 * Lists quest kinds, each paired with a lowercase string value.
 */
enum class QuestType( val value:String) {
    WEB("web"),
    NATIVE("native"),
    SETTING("setting"),
    PAYMENT("payment")
}
