/*
 * Base handler that ignores Boolean value changes unless a subclass overrides them.
 */
package app.callback

abstract class BooleanHandler {
    open fun onValueChanged(newValue: Boolean) {
        // デフォルト実装（必要に応じてオーバーライド）
    }
}
