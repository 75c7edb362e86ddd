package jp.co.minetro.epossupportapp.data.model

/**
 * クレカ保有をチェックする情報へのフラグ項目enum
 */
enum class OnlyOneCardStatus {
    // 審査中 or 一般デジタル
    ONLY_ONE_UNDER_REVIEW_OR_NORMAL_DIGITAL,

    // 審査完了時
    ONLY_ONE_EXAMINATION_COMPLETED,

    // その他
    OTHERS,
}
