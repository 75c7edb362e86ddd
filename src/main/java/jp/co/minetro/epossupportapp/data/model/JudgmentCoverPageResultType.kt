/*
 * Three cover-page judgment results; value holds each string form, such as "not-exist".
 */
package jp.co.minetro.epossupportapp.data.model

enum class JudgmentCoverPageResultType(val value: String) {
    EXIST("exist"),
    NOT_EXIST("not-exist"),
    EXPIRED("expired");
}
