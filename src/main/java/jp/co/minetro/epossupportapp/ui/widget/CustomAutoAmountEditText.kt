/*
 * Signed numeric EditText whose text is rewritten on each edit as the unit string from
 * fourTutorialTvMoneyUnit followed by the number grouped with commas in US format. A TextWatcher
 * strips the unit and the commas, parses the rest as a Long, writes back unit plus formatted
 * number and shifts the cursor by the change in length. If parsing fails, the field resets to the
 * bare unit. onSelectionChanged keeps the cursor off position 0, the key listener makes Backspace
 * after a comma remove the digit before it, and the Done action hides the keyboard and drops
 * focus.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.hideKeyboard

class CustomAutoAmountEditText : AppCompatEditText {

    /**
     * Removes the commas and the unit before parsing. It returns -1 rather than 0 when the rest is
     * not a valid Long, so a field with no digits, such as one holding only the unit, gives -1.
     */
    internal val amount: Long
        get() {
            var value = -1L
            try {
                value =
                    text.toString().replace(",", "").replace(resources.getString(R.string.fourTutorialTvMoneyUnit), "")
                        .toLong()
            } catch (_: NumberFormatException) {
                return value
            }
            return value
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
        // This text is set before the watcher is attached, so it is not parsed or reformatted.
        setText(resources.getString(R.string.fourTutorialTvMoneyUnit))
        // The signed flag lets a minus sign be typed. A lone "-" fails toLong and resets the field
        // to the bare unit.
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        maxLines = 1
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                this@CustomAutoAmountEditText.removeTextChangedListener(this)
                try {
                    val originalLength = text?.length ?: 0
                    // A parse failure jumps to the catch block, which restores the bare unit with
                    // the cursor at its end. Causes include non-digit text, a value too large for
                    // a Long, or nothing left after the unit is removed.
                    val amount = editable.toString().replace(",", "").replace(
                        resources.getString(R.string.fourTutorialTvMoneyUnit),
                        ""
                    ).toLong()
                    val posValue = selectionStart
                    val formatted =
                        DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US))
                            .format(amount)
                    if (text.isNullOrBlank()) setText(resources.getString(R.string.fourTutorialTvMoneyUnit))
                    else setText(resources.getString(R.string.fourTutorialTvMoneyUnit) + formatted)
                    // For a unit of length u, "u1234" (length u+4) becomes "u1,234" (length u+5),
                    // so a cursor at u+4 moves to u+5.
                    val setCursorValue = posValue + (text?.length ?: 0) - originalLength
                    if (setCursorValue in 1..((text?.length) ?: 0)) {
                        setSelection(setCursorValue)
                    } else if (setCursorValue <= 0) {
                        // A computed position at or before the start is placed just after the unit
                        // instead of at 0.
                        setSelection(resources.getString(R.string.fourTutorialTvMoneyUnit).length)
                    }
                } catch (e: NumberFormatException) {
                    setText(resources.getString(R.string.fourTutorialTvMoneyUnit))
                    setSelection(text?.length ?: 0)
                }
                this@CustomAutoAmountEditText.addTextChangedListener(this)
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
        this.setOnKeyListener { v, keyCode, event ->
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
        this.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // 完了ボタンが押された時の処理
                this.context.hideKeyboard(this)
                this.clearFocus()
            }
            false // イベントは消費しない
        }
    }

    /**
     * Only selStart equal to 0 is redirected, and only when the text is at least as long as the
     * unit. The cursor then goes to the end of the text. Positions inside a unit longer than one
     * character are left as they are.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // 通貨記号にカーソルが設定されないようにする
        if ((text?.length
                ?: 0) >= resources.getString(R.string.fourTutorialTvMoneyUnit).length && selStart == 0
        ) {
            setSelection(text?.length ?: 0) // テキストの最後にカーソルを設定
        }
    }
}
