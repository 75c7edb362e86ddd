/*
 * Only one constant exists, so state is always "-1".
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * リボ登録フラグ。NEGATIVE_ONE ("-1") は未設定。
 */
enum class RevolvingRegistFlg(val state: String) {
    NEGATIVE_ONE("-1")
}
