/*
 * Outcome of one judged round: win, loss or draw.
 */
package app.cardgame

enum class RoundResult {
    WIN,
    LOSS,
    DRAW
}
