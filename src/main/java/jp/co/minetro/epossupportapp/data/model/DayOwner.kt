package jp.co.minetro.epossupportapp.data.model

/**
 * 日付カレンダーの各アイテムの所属する月
 */
enum class DayOwner {
    /**
     * 前月
     */
    PREVIOUS_MONTH,
    /**
     * 当月
     */
    THIS_MONTH, /**
     * 翌月
     */
    NEXT_MONTH
}
