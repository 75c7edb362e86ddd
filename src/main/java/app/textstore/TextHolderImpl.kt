/*
 * In-memory TextHolder; value stays null until a screen sets it.
 */
package app.textstore

class TextHolderImpl : TextHolder {
    override var value: String? = null
}
