/*
 * Extension helpers for EditText that limit length, read the text, clear focus and hide the
 * keyboard on Done, attach lambda-based text watchers, restrict amount input and check ID/password
 * text. setMaxLength and filterUnSignAmount each assign the whole filters array. Calling one after
 * the other keeps only the filters from the last call.
 */
package jp.co.minetro.epossupportapp.extension

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * Replaces any existing filters with a single length limit.
 */
fun EditText.setMaxLength(maxLength: Int) {
    val filterArray: Array<InputFilter> = arrayOf(InputFilter.LengthFilter(maxLength))
    this.filters = filterArray
}

val EditText.string: String
    get() = text.toString()

fun EditText.handleClearFocusWhenActionDone() {
    this.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.clearFocus()
            this.context?.hideKeyboard(this)
        }

        // Returning false leaves the event unconsumed, so the editor's default handling of the
        // action still runs after focus is cleared.
        return@setOnEditorActionListener false
    }
}

/**
 * Each parameter defaults to a no-op, so callers pass only the stages they need; the start, count
 * and after positions are dropped and only the text is forwarded.
 */
fun EditText.onTextChangeListener(
    beforeTextChanged: (CharSequence?) -> Unit = {},
    onTextChanged: (CharSequence?) -> Unit = {},
    afterTextChanged: (Editable?) -> Unit = {}
) {
    val editText = this
    // addTextChangedListener adds to the existing watchers, so calling this twice makes both sets
    // of lambdas fire.
    editText.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s)
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
           beforeTextChanged.invoke(s)
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
            onTextChanged.invoke(s)
        }
    })
}

fun EditText.filterUnSignAmount(maxAmount: Int) {
    // Rejects a leading zero (or non-numeric input) while the field is still empty
    val filter =
        InputFilter { source, _, _, dest, _, _ ->
            if (dest.isEmpty()) {
                val value = source.toString().toIntOrNull()
                if ((value ?: 0) == 0) {
                    // Returning an empty string drops the typed text and null keeps it. Into an
                    // empty field, "0" and "a" both map to 0 and are dropped, while "5" is kept.
                    // After "5", a following "0" is kept, giving "50".
                    return@InputFilter ""
                }
            }

            return@InputFilter null
        }
    // maxAmount is passed to LengthFilter, so it caps the number of characters, not the numeric
    // value.
    filters = arrayOf(filter, InputFilter.LengthFilter(maxAmount))
}

/**
 * Blank text fails here, before toValidateIDPW is called.
 */
fun EditText.isValidIDPW(): Boolean = this.text.toString().let {
    !it.isBlank() && it.toValidateIDPW()
}
