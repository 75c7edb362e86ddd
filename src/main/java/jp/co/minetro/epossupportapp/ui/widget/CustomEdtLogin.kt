/*
 * Builds a login field from the custom_edt_login layout: an EditText, an eye toggle, an error icon
 * and text, and an underline. Init reads the hint, error text and a plain-text flag from the
 * styled attributes, installs an input filter, and picks visible or masked input. Callers attach
 * behaviour through setValidationCallbacks or setTextChangeCallbacks. Each of these replaces the
 * editor-action listener, and setValidationCallbacks also replaces the focus listener set by
 * bindListeners, so whichever is called last decides. showError toggles the error row without
 * changing the layout size.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onTextChangeListener
import kotlinx.android.synthetic.main.custom_edt_login.view.*

/**
 * カスタムログインEditText
 */
class CustomEdtLogin
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_edt_login, this, true)

        // Indices 0, 1 and 2 are read as error text, hint and plain-text flag. The array is
        // recycled at the end of init, after all reads.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomEdtLogin)

        edtLogin.hint = attributes.getString(1)
        tvError.text = attributes.getString(0)


        val isPlainText = attributes.getBoolean(2, false)

        edtLogin.filters = filter

        if (isPlainText) {
            // Changing inputType can reset the typeface, so it is saved before the change and
            // restored after it.
            val typeface = edtLogin.typeface
            edtLogin.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            edtLogin.typeface = typeface
            // A plain-text field shows its text already, so the eye toggle is hidden.
            imgEyes.makeGone()

        } else {
            val typeface = edtLogin.typeface
            edtLogin.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            edtLogin.typeface = typeface
            imgEyes.makeVisible()

        }

        bindListeners()

        attributes.recycle()
    }

    // Reading never returns null, and setting null clears the field.
    internal var text: String?
        get() = edtLogin.text.toString()
        set(text) {
            edtLogin.setText(text ?: "")
        }

fun clearText() {
    edtLogin.text.clear()
}

internal fun eventCancelTextInput() {
    context.hideKeyboard(edtLogin)
    edtLogin.clearFocus()
}

fun setValidationCallbacks(
    validateIdpw: () -> Unit = {},
    handleDoneClickListener: () -> Unit = {},
    onFocused: () -> Unit = {}
) {
    // This replaces the focus listener set in bindListeners, so the underline is updated here too.
    edtLogin.setOnFocusChangeListener { v, hasFocus ->
        onFocusChanged(hasFocus)
        if (!hasFocus) {
            validateIdpw.invoke()
        } else {
            onFocused.invoke()
        }
    }

    // Returning false leaves the action unconsumed.
    edtLogin.setOnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            edtLogin.clearFocus()
            handleDoneClickListener.invoke()
        }
        false
    }
}

// Unlike setValidationCallbacks, this keeps the existing focus listener and runs the done callback
// before clearing focus.
fun setTextChangeCallbacks(
    onTextChange: () -> Unit,
    handleDoneClickListener: () -> Unit = {}
) {
    edtLogin.onTextChangeListener(
        onTextChanged = { onTextChange.invoke() }
    )

    edtLogin.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            handleDoneClickListener.invoke()
            edtLogin.clearFocus()
        }
        false
    }
}

fun showError(
    showError: Boolean,
    errorText: String = ""
) {
    if (showError) {
        tvError.visibility = View.VISIBLE
        imgError.visibility = View.VISIBLE
        // An empty errorText keeps the message already shown, such as the one read from the
        // attributes.
        if (errorText.isNotEmpty()) {
            tvError.text = errorText
        }
    } else {
        // INVISIBLE rather than GONE keeps the space reserved, so showing an error does not shift
        // the layout.
        tvError.visibility = View.INVISIBLE
        imgError.visibility = View.INVISIBLE
    }
}



private fun onFocusChanged(hasFocus: Boolean) {
    viewUnderline?.isSelected = hasFocus
}

// imgEyes.isSelected records whether the password is currently shown. The toggle flips inputType
// and that flag together, restores the typeface, and puts the cursor back at the end of the text.
private fun togglePasswordVisibility() {
    val isPasswordVisible = imgEyes.isSelected
    val typeface = edtLogin.typeface
    edtLogin.inputType =
        if (isPasswordVisible) {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else {
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
    edtLogin.typeface = typeface
    edtLogin.setSelection(edtLogin.text.length)
    imgEyes.isSelected = !isPasswordVisible
}




    // A new filter array is built on each read. The filter rejects a whole inserted chunk by
    // returning "" if any character is a combining mark, a surrogate half or an other-symbol, such
    // as an emoji; returning null accepts the input unchanged.
    private val filter: Array<InputFilter>
        get() {
            val filter =
                InputFilter { source, start, end, dest, dstart, dend -> // 結合文字・サロゲート・記号を弾く処理
                    for (i in start until end) {
                        when (Character.getType(source[i])) {
                            Character.NON_SPACING_MARK.toInt(),
                            Character.SURROGATE.toInt(),
                            Character.OTHER_SYMBOL.toInt() -> return@InputFilter ""
                        }
                    }
                    null
                }

            return arrayOf(filter)
        }


    private fun bindListeners() {
        // カーソル対応
        edtLogin.onEventCancelTextInput = ::eventCancelTextInput
        edtLogin.setOnFocusChangeListener { v, hasFocus -> onFocusChanged(hasFocus) }
        imgEyes.disableMultipleClick {
            togglePasswordVisibility()
        }
    }
}
