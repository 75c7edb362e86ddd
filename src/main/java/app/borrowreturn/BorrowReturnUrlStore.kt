/*
 * Declares two read-only guide URLs and two writable URL slots for the borrow-and-return flow.
 */
package app.borrowreturn

interface BorrowReturnUrlStore {

    val guideUrl: String?

    val confirmRepayNoteUrl: String?

    var repayNoteUrl: String?

    var savedUrl: String?
}
