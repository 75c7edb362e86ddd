package jp.co.minetro.epossupportapp.data.model

/**
 * 利用明細画面で、ボトムに表示する内容のフィルタ状態管理
 */
enum class UsageStatementBottomFilter {
    /**
     * ショッピング
     */
    SHOPPING,

    /**
     * キャッシング
     */
    CASHING,

    /**
     * その他
     */
    OTHER
}
