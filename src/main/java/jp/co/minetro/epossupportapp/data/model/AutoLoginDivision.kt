package jp.co.minetro.epossupportapp.data.model

/** 自動ログイン区分 */
enum class AutoLoginDivision(val value: String) {
    /**
     * 自動ログインなし
     */
    NONE_AUTO_LOGIN("0"),
    /**
     * 次回から自動ログインを設けること
     */
    AUTO_LOGIN_FROM_NEXT_TIME("1"),
    /**
     * 今回の自動ログイン成功
     */
    AUTO_LOGIN_THIS_TIME_SUCCESS("2")
}
