/*
 * Direction for picking the next card: higher, lower or unchanged.
 */
package app.cardgame

enum class GuessChoice {
    HIGH,
    LOW,
    DRAW
}
