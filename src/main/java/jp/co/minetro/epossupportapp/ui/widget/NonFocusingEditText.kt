/*
 * EditText that reports a back-key release to its owner through onEventCancelTextInput before the
 * input method handles the key.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText

@SuppressLint("AppCompatCustomView")
class NonFocusingEditText : EditText {

    /**
     * Defaults to a no-op; set it to react when the user backs out of text input.
     */
    internal var onEventCancelTextInput = {}

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            when {
                event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP -> {
                    onEventCancelTextInput()
                    // Returning false leaves the event unconsumed, so the input method still
                    // handles the back key.
                    return false
                }
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
