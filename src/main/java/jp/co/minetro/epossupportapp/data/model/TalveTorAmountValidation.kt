package jp.co.minetro.epossupportapp.data.model

/**
 * Result of Pinch Clear Amount Validation
 *
 * PASS : There are no errors in the entered amount
 *
 * EMPTY : Amount is empty
 *
 * LESS_UNCHANGEABLE_AMOUNT : Amount is less than the unchangeable amount
 *
 * MORE_TOTAL_AMOUNT : Amount is more than the total amount
 *
 * MORE_MAX_AMOUNT : Amount is more than the maximum amount
 * */
enum class TalveTorAmountValidation {
    /**
     * Only PASS accepts the amount. Every other value names the single check that failed.
     */
    PASS,
    EMPTY,
    LESS_UNCHANGEABLE_AMOUNT,
    MORE_TOTAL_AMOUNT,
    MORE_MAX_AMOUNT
}
