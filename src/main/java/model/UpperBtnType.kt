package model

/**
 * Style of the upper button of the two-button error dialog. PINK uses the borrow and return
 * colours; DEFAULT the gray button with white text.
 */
enum class UpperBtnType {
    DEFAULT,
    PINK
}
