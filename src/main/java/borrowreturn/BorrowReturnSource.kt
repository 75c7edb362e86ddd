/*
 * Declares an optional guide URL and two nullable, mutable text properties.
 */
package borrowreturn

interface BorrowReturnSource {

    val guideUrl: String?

    var primaryText: String?
    var secondaryText: String?
}
