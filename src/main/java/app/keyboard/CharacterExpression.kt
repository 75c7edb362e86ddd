/*
 * Lists four character faces: normal, blinking, yawning and talking.
 */
package app.keyboard

enum class CharacterExpression {
    NORMAL,
    BLINK,
    YAWN,
    TALKING,
}
