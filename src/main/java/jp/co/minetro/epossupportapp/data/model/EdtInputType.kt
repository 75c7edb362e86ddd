/*
 * Input format choice for an entry field, including a comma-separated style.
 */
package jp.co.minetro.epossupportapp.data.model

/**
 * 入力欄の入力形式
 *
 */
enum class EdtInputType {
    ONE_THOUSAND,

    TEN_THOUSAND,

    /**
     * カンマ区切り
     */
    ONE_THOUSAND_WITH_COMMA

}
