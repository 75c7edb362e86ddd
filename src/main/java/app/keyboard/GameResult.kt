/*
 * Enumerates seven game outcomes, including time over, draw and bad connection.
 */
package app.keyboard

enum class GameResult {
    WIN,
    LOSE,
    TIME_OVER,
    ARE_YOU_READY,
    BAD_CONNECTION,
    DRAW,
    SEE_YOU_TOMORROW,
}
