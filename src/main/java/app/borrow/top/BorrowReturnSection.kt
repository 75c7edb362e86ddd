/*
 * Enumerates the borrow-return sections, in the order the use case lists them.
 */
package app.borrow.top

enum class BorrowReturnSection {
    INFO,
    AVAILABLE_AMOUNT,
    CASHING_AVAILABLE,
    CASH_REPAYMENT_SIMULATION,
    SUBMISSION_CERTIFICATE
}
