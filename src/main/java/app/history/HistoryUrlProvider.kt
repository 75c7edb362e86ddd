/*
 * Supplies a history URL string that may be null.
 */
package app.history

interface HistoryUrlProvider {
    val url: String?
}
