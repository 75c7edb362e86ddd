package app.borrowreturn3

/**
 * Guide page URL of borrow and return for the company code screens.
 */
interface CompanyCodeModel {
    fun getBorrowReturnGuideUrl(): String?
}
