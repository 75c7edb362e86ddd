/*
 * Enumerates seven game states, such as START, PLAYING, END and CLOSE.
 */
package app.keyboard

enum class GameState {
    START,
    WIN,
    END,
    LOSS,
    DRAW,
    CLOSE,
    PLAYING
}
