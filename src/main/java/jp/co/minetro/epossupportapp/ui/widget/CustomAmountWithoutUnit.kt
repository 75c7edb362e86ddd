/*
 * Numeric EditText that keeps its digits grouped with commas as the user types, and exposes the
 * typed value as a Long. A TextWatcher strips the commas from each edit, reformats the digits with
 * toNumberWithCommas, writes the result back and shifts the cursor by the change in length. A key
 * listener makes Backspace just after a comma delete the digit before it.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas

class CustomAmountWithoutUnit : AppCompatEditText {

    /**
     * Strips the grouping commas before parsing, so "1,234" gives 1234; empty or unparsable text
     * gives 0.
     */
    internal val amount: Long
        get() {
            return text.toString().replace(",", "").toLongOrNull() ?: 0L
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        inputType = InputType.TYPE_CLASS_NUMBER
        maxLines = 1
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The watcher is detached during the rewrite because its own setText would
                // otherwise call this callback again. It is re-attached at the end of both the
                // normal path and the catch path.
                removeTextChangedListener(this)
                try {
                    val originalLength = text?.length ?: 0
                    val amount = editable.toString().replace(",", "")
                    val posValue = selectionStart
                    val formatted = amount.toNumberWithCommas()
                    setText(if (text.isNullOrBlank()) "" else formatted)
                    // Moves the old cursor by the length the formatting added or removed. For
                    // example, typing a fourth digit at the end of "123" gives "1234" (length 4,
                    // cursor 4), which is reformatted as "1,234" (length 5), so 4 + 5 - 4 = 5
                    // keeps the cursor at the end.
                    val setCursorValue = posValue + (text?.length ?: 0) - originalLength
                    if (setCursorValue in 1..((text?.length) ?: 0)) {
                        setSelection(setCursorValue)
                    } else if (setCursorValue <= 0) {
                        setSelection(0)
                    }
                } catch (e: NumberFormatException) {
                    setText("")
                    setSelection(text?.length ?: 0)
                }
                addTextChangedListener(this)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        setOnKeyListener { v, keyCode, event ->
            // すべての条件が満たされている場合にのみ true を返す
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                val cursorPosition = selectionEnd
                // カーソルが有効な範囲内にあるか、カーソルの直前の文字が","であることを確認
                if (cursorPosition > 0 && text?.get(cursorPosition - 1).toString() == ",") {
                    // ","の前の1文字を削除
                    text?.delete(cursorPosition - 2, cursorPosition - 1)
                    return@setOnKeyListener true // イベントを消費
                }
            }
            false // その他の場合はイベントを処理しない
        }
    }
}
