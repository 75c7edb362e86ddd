package jp.co.minetro.epossupportapp.data.model

/**
 * 利用明細アイテム識別
 */
enum class UsageStatementItemType {
    /**
     * アップヘッダー
     */
    ITEM_UPPER_HEADER,

    /**
     * ミドルヘッダー
     */
    ITEM_MIDDLE_HEADER,

    /**
     * ミドル明細
     */
    ITEM_MIDDLE_DETAIL,

    /**
     * ミドルその他金額
     */
    ITEM_MIDDLE_OTHER_AMOUNT,

    /**
     * ミドルお知らせ
     */
    ITEM_MIDDLE_INFO,

    /**
     * フィルタ条件
     */
    ITEM_FILTER_CONDITION,

    /**
     * ボトムデータなし
     */
    ITEM_BOTTOM_NO_DATA,

    /**
     * ボトムヘッダー
     */
    ITEM_BOTTOM_HEADER,

    /**
     * カードごとの利用明細
     */
    ITEM_BOTTOM_CARD_STATEMENT_DETAIL,

    /**
     * ボトムで表示される色々
     */
    ITEM_BOTTOM_REMARK,

    /**
     * ボトムショッピングリボ利用明細
     */
    ITEM_BOTTOM_SHOPPING_REVO_DETAIL,

    /**
     * ボトムキャッシングリボ利用明細
     */
    ITEM_BOTTOM_CASHING_REVO_DETAIL,

    /**
     * ボトム新リボヘッダー
     */
    ITEM_BOTTOM_NEW_REVO_HEADER,

    /**
     * ボトム新リボヘッダー（合計額のみ）
     */
    ITEM_BOTTOM_NEW_REVO_TOTAL_HEADER,

    /**
     * 	ボトム新リボ備考
     */
    ITEM_BOTTOM_NEW_REVO_REMARK,

    /**
     * ボトムショッピングリボヘッダー
     */
    ITEM_BOTTOM_SHOPPING_REVO_HEADER,

    /**
     * ボトムキャッシングリボヘッダー
     */
    ITEM_BOTTOM_CASHING_REVO_HEADER,

    /**
     * ボトムその他ヘッダー
     */
    ITEM_BOTTOM_OTHER_HEADER
}
