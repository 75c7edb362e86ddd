/*
 * Provides a compound amount-entry widget: an inflated layout with an edit field, a mirrored
 * amount label, a unit label, a suffix label showing trailing zeros, a close button and an error
 * row. The constructor reads styled attributes to choose one of three input types, and that choice
 * fixes the right padding, the grouping pattern and the suffix text. A single text watcher
 * reformats each edit and mirrors it into the label. Focus changes and text changes recolour the
 * unit and suffix labels. Callers read back the amount with commas removed, or with the implied
 * zeros appended.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EdtInputType
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showKeyboard
import io.karte.android.visualtracking.internal.VTHook
import app.util.NumberFormatter

/**
 * Inflates its layout into itself, so the child views found later exist only after the first line
 * of init has run.
 */
class CustomEdtAmount @JvmOverloads constructor(
    context: Context, attrs: AttributeSet
) : RelativeLayout(context, attrs) {

    /**
     * Memoises findViewById results per id, so repeated lookups in the listeners reuse the first
     * result.
     */
    private val cachedViews = mutableMapOf<Int, View>()

    /**
     * Set from the attributes in applyInputType; it decides the formatting pattern, the suffix
     * text and the value that amountValueAsString returns.
     */
    private var inputType: EdtInputType = EdtInputType.TEN_THOUSAND
    /**
     * Grouping pattern passed to NumberFormatter; applyInputType sets it to "#,##" or "#,###".
     */
    private var amountPattern = "#,##"
    internal var onCloseClicked: () -> Unit = {}
    internal var onFocusChanged: (Boolean) -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_custom_edt_amount, this, true)

        // Attribute indices within R.styleable.CustomEdtAmount
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomEdtAmount)
        // Index 2 is the close-button flag and index 1 the input-mask flag. The mask view stays
        // visible unless the mask flag is true.
        val displayClose = typedArray.getBoolean(2, false)
        val disableInput = typedArray.getBoolean(1, false)
        findCachedView<ImageView>(R.id.imgCloseAmount).visibility = if (displayClose) View.VISIBLE else View.GONE
        findCachedView<View>(R.id.viewMaskInput).visibility = if (disableInput) View.GONE else View.VISIBLE
        // The font is skipped in the layout editor, where isInEditMode is true.
        if (!isInEditMode) findCachedView<NonFocusingEditText>(R.id.edtAmount).typeface =
            ResourcesCompat.getFont(context, R.font.heebo_bold)
        val unitColor = typedArray.getColor(
            3,
            ContextCompat.getColor(context, R.color.colorGray)
        )
        findCachedView<TextView>(R.id.tvUnit).setTextColor(unitColor)
        // Must run after the close button's visibility is set above, because the padding chosen
        // here depends on that visibility.
        applyInputType(typedArray)
        typedArray.recycle()

        setupListeners()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T =
        cachedViews.getOrPut(id) { findViewById(id) } as T

    private fun setupListeners() {
        // The cancel event from the edit field hides the keyboard and drops focus, the same as the
        // end of clearAmount.
        findCachedView<NonFocusingEditText>(R.id.edtAmount).onEventCancelTextInput = {
            eventCancelTextInput()
        }
        addAmountTextWatcher()
        setFocusChangeListener()
        setEditorActionListener()
        findCachedView<ImageView>(R.id.imgCloseAmount).onClickWithAvoidRapidAction {
            clearAmount()
        }
        findCachedView<TextView>(R.id.tvSuffix).onClickWithAvoidRapidAction {
            showAmountKeyboard()
        }
        findCachedView<RelativeLayout>(R.id.rlContainer).onClickWithAvoidRapidAction {
            showAmountKeyboard()
        }
    }

    /**
     * Runs the caller's callback first, then hides the error and greys the suffix. Clearing the
     * text fires the watcher with an empty string, and the final focus loss fires the focus
     * listener, which recolours the labels again.
     */
    private fun clearAmount() {
        onCloseClicked.invoke()
        showError(true)
        findCachedView<TextView>(R.id.tvSuffix)
            .setTextColor(ContextCompat.getColor(context, R.color.colorFrenchGray))
        findCachedView<NonFocusingEditText>(R.id.edtAmount).text.clear()
        eventCancelTextInput()
    }

    private fun eventCancelTextInput() {
        context.hideKeyboard(findCachedView<NonFocusingEditText>(R.id.edtAmount))
        findCachedView<NonFocusingEditText>(R.id.edtAmount).clearFocus()
    }

    private fun showAmountKeyboard() {
        findCachedView<NonFocusingEditText>(R.id.edtAmount).requestFocus()
        context.showKeyboard(findCachedView<NonFocusingEditText>(R.id.edtAmount))
    }

    private fun applyInputType(typedArray: TypedArray) {
        // Attribute 0 holds an ordinal of EdtInputType and defaults to TEN_THOUSAND; a value
        // outside the enum's range throws when indexing values().
        inputType = EdtInputType.values()[
            typedArray.getInt(
                0,
                EdtInputType.TEN_THOUSAND.ordinal
            )
        ]
        when (inputType) {
            EdtInputType.TEN_THOUSAND -> {
                // Right padding is the type's dimension plus the field's current padding, minus
                // the close button width when that button is shown. For example, 40 + 8 - 24 gives
                // 32 px, or 48 px without the button.
                val paddingEdt =
                    if (findCachedView<ImageView>(R.id.imgCloseAmount).visibility == View.VISIBLE) {
                        resources.getDimensionPixelSize(R.dimen.paddingRightTenThousand) +
                                findCachedView<NonFocusingEditText>(R.id.edtAmount).paddingRight -
                                resources.getDimensionPixelSize(R.dimen.targetAmountWidthCloseButton)
                    } else {
                        resources.getDimensionPixelSize(R.dimen.paddingRightTenThousand) +
                                findCachedView<NonFocusingEditText>(R.id.edtAmount).paddingRight
                    }

                with(findCachedView<NonFocusingEditText>(R.id.edtAmount)) {
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingEdt,
                        paddingBottom
                    )
                }
                // The suffix shows the zeros the user does not type; in this mode an entry of 12
                // reads as 12 followed by 0,000.
                amountPattern = "#,##"
                findCachedView<TextView>(R.id.tvSuffix).text = "0,000"
            }

            EdtInputType.ONE_THOUSAND -> {
                val paddingEdt =
                    if (findCachedView<ImageView>(R.id.imgCloseAmount).visibility == View.VISIBLE) {
                        resources.getDimensionPixelSize(R.dimen.paddingRightOneThousand) +
                                findCachedView<NonFocusingEditText>(R.id.edtAmount).paddingRight -
                                resources.getDimensionPixelSize(R.dimen.targetAmountWidthCloseButton)
                    } else {
                        resources.getDimensionPixelSize(R.dimen.paddingRightOneThousand) +
                                findCachedView<NonFocusingEditText>(R.id.edtAmount).paddingRight
                    }
                with(findCachedView<NonFocusingEditText>(R.id.edtAmount)) {
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingEdt,
                        paddingBottom
                    )
                }
                // Unlike TEN_THOUSAND, updateSuffixText later switches this suffix between "000"
                // and ",000".
                amountPattern = "#,###"
                findCachedView<TextView>(R.id.tvSuffix).text = "000"
            }

            EdtInputType.ONE_THOUSAND_WITH_COMMA -> {
                val paddingEdt =
                    if (findCachedView<ImageView>(R.id.imgCloseAmount).visibility == View.VISIBLE) {
                        resources.getDimensionPixelSize(R.dimen.paddingRightOneThousandWithComma) +
                                findCachedView<NonFocusingEditText>(R.id.edtAmount).paddingRight -
                                resources.getDimensionPixelSize(R.dimen.targetAmountWidthCloseButton)
                    } else {
                        resources.getDimensionPixelSize(R.dimen.paddingRightOneThousandWithComma) +
                                findCachedView<NonFocusingEditText>(R.id.edtAmount).paddingRight
                    }
                with(findCachedView<NonFocusingEditText>(R.id.edtAmount)) {
                    setPadding(
                        paddingLeft,
                        paddingTop,
                        paddingEdt,
                        paddingBottom
                    )
                }
                amountPattern = "#,###"
                // For this type the watcher copies text unformatted, so amountPattern set here is
                // not used for reformatting.
                findCachedView<TextView>(R.id.tvSuffix).text = ",000"
            }
        }
        this.findCachedView<NonFocusingEditText>(R.id.edtAmount).maxEms
    }

    private fun addAmountTextWatcher() {
        findCachedView<NonFocusingEditText>(R.id.edtAmount).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    // Inside the anonymous object, this is the watcher itself; it is passed on so
                    // updateAmountText can detach and reattach it.
                    val self = this
                    // ONE_THOUSAND_WITH_COMMA skips reformatting and only mirrors the raw text
                    // into the label.
                    if (inputType != EdtInputType.ONE_THOUSAND_WITH_COMMA) {
                        updateAmountText(s.toString(), self)
                    } else {
                        findCachedView<TextView>(R.id.txtAmount).text = s
                    }
                }
            }
        )
    }

    /**
     * Strips commas, reformats with amountPattern and writes the result back into the field and
     * the label. A formatter result of "0" becomes empty, so an entry of only zeros clears the
     * field.
     */
    private fun updateAmountText(s: String, textWatcher: TextWatcher) {
        // An empty entry only clears the label and resets the suffix, without calling the
        // formatter.
        if (s.isEmpty()) {
            findCachedView<TextView>(R.id.txtAmount).text = s
            updateSuffixText(s)
            return
        }

        val plainString = s.replace(",", "")
        val formattedString = NumberFormatter.formatMoneyString(
            plainString,
            false,
            amountPattern
        )
        val resultStr = if (formattedString == "0") "" else formattedString

        // The watcher is detached before setText, otherwise writing the formatted text would fire
        // afterTextChanged again and recurse.
        findCachedView<NonFocusingEditText>(R.id.edtAmount).removeTextChangedListener(textWatcher)
        findCachedView<TextView>(R.id.txtAmount).text = resultStr
        findCachedView<NonFocusingEditText>(R.id.edtAmount).setText(resultStr)
        updateSuffixText(resultStr)
        // Moves the cursor to the end of the reformatted text; an out-of-range index is caught and
        // ignored, leaving the cursor where setText put it.
        try {
            findCachedView<NonFocusingEditText>(R.id.edtAmount).setSelection(
                resultStr.length
            )
        } catch (_: IndexOutOfBoundsException) {
        }
        // Reattaching here restores the watcher for the next keystroke; it must also happen on
        // every path that detached it.
        findCachedView<NonFocusingEditText>(R.id.edtAmount).addTextChangedListener(textWatcher)
    }

    private fun setFocusChangeListener() {
        findCachedView<NonFocusingEditText>(R.id.edtAmount).setOnFocusChangeListener { view, focused ->
            VTHook.hookDynamicInvoke(arrayOf<Any?>(this, view, focused))
            // The caller's callback fires before the local recolouring, on both gain and loss of
            // focus.
            onFocusChanged.invoke(focused)
            // hasFocus is asked of this whole layout, which is true while the edit field or any
            // other child holds focus.
            if (!hasFocus()) {
                // Without focus, an empty field shows the unit in French gray and a filled one in
                // gray; with focus the unit is always gray.
                if (findCachedView<NonFocusingEditText>(R.id.edtAmount).text.isEmpty()) {
                    findCachedView<TextView>(R.id.tvUnit).setTextColor(
                        resources.getColor(R.color.colorFrenchGray, null)
                    )
                } else {
                    findCachedView<TextView>(R.id.tvUnit).setTextColor(
                        resources.getColor(R.color.colorGray, null)
                    )
                }
            } else {
                findCachedView<TextView>(R.id.tvUnit).setTextColor(
                    resources.getColor(R.color.colorGray, null)
                )
            }
            updateSuffixColor()
        }
    }

    private fun setEditorActionListener() {
        // Returning false lets the default editor action still run after the keyboard is hidden
        // for DONE.
        findCachedView<NonFocusingEditText>(R.id.edtAmount).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideAmountKeyboard()
            }
            false
        }
    }

    private fun updateSuffixText(value: String) {
        // Only ONE_THOUSAND changes its suffix with the text: "5" shows ",000", while an empty
        // field shows "000".
        if (inputType == EdtInputType.ONE_THOUSAND) {
            if (value.isNotEmpty()) findCachedView<TextView>(R.id.tvSuffix).text = ",000"
            else findCachedView<TextView>(R.id.tvSuffix).text = "000"
            val colorResId = if (value.isEmpty()) {
                R.color.colorFrenchGray
            } else {
                R.color.colorGray
            }
            // The unit colour changes here only without focus, leaving the focus listener's
            // colouring in force while typing.
            if (!findCachedView<NonFocusingEditText>(R.id.edtAmount).hasFocus()) {
                findCachedView<TextView>(R.id.tvUnit).setTextColor(
                    context.getColor(colorResId)
                )
            }
        }
    }

    private fun updateSuffixColor() {
        // Focused gives French gray, unfocused with text gives gray, and unfocused empty gives
        // French gray; the comma type keeps its suffix colour unchanged.
        if (inputType != EdtInputType.ONE_THOUSAND_WITH_COMMA) {
            val colorResId = if (findCachedView<NonFocusingEditText>(R.id.edtAmount).hasFocus()) {
                R.color.colorFrenchGray
            } else {
                if (findCachedView<NonFocusingEditText>(R.id.edtAmount).text.isNotEmpty()) {
                    R.color.colorGray
                } else {
                    R.color.colorFrenchGray
                }
            }
            findCachedView<TextView>(R.id.tvSuffix).setTextColor(
                context.getColor(colorResId)
            )
        }
    }

    internal fun setAmountValue(amountValue: String) {
        // setText fires the watcher, which may reformat the value before the label is written
        // below.
        findCachedView<NonFocusingEditText>(R.id.edtAmount).setText(amountValue)
        if (findCachedView<NonFocusingEditText>(R.id.edtAmount).isFocused) {
            findCachedView<NonFocusingEditText>(R.id.edtAmount).clearFocus()
        }
        // Writes the value as passed, so the label holds this string even if the watcher formatted
        // the field differently.
        findCachedView<TextView>(R.id.txtAmount).text = amountValue
        updateSuffixColor()
    }

    /** IME options of the inner amount field. */
    var imeOptions: Int
        get() = findCachedView<NonFocusingEditText>(R.id.edtAmount).imeOptions
        set(value) {
            findCachedView<NonFocusingEditText>(R.id.edtAmount).imeOptions = value
        }

    fun requestAmountFocus() {
        findCachedView<NonFocusingEditText>(R.id.edtAmount).requestFocus()
        context.showKeyboard(findCachedView<NonFocusingEditText>(R.id.edtAmount))
    }

    fun hideAmountKeyboard() {
        findCachedView<NonFocusingEditText>(R.id.edtAmount).clearFocus()
        context.hideKeyboard(findCachedView<NonFocusingEditText>(R.id.edtAmount))
    }

    /**
     * isValid true hides the error row; false shows it, and an empty message keeps whatever error
     * text was shown before.
     */
    fun showError(isValid: Boolean, errorTextString: String = "") {
        if (isValid) {
            findCachedView<RelativeLayout>(R.id.layoutError).visibility = View.GONE
        } else {
            findCachedView<RelativeLayout>(R.id.layoutError).visibility = View.VISIBLE
            if (errorTextString.isNotEmpty()) {
                findCachedView<TextView>(R.id.txtError).text = errorTextString
            }
        }
    }

    /**
     * The field text with grouping commas removed, for example "1,234" gives "1234".
     */
    internal val amountText: String
        get() = findCachedView<NonFocusingEditText>(R.id.edtAmount)
            .text.toString().replace(",", "")

    /**
     * Returns the text as displayed, commas included.
     */
    internal val text: String
        get() = findCachedView<NonFocusingEditText>(R.id.edtAmount).text.toString()

    /**
     * Appends the zeros the suffix displays: TEN_THOUSAND turns "1,234" into "12340000", and the
     * thousand types turn "5" into "5000". An empty field yields just the zeros.
     */
    internal val amountValueAsString: String
        get() = when (inputType) {
            EdtInputType.TEN_THOUSAND -> "${amountText}0000"
            EdtInputType.ONE_THOUSAND, EdtInputType.ONE_THOUSAND_WITH_COMMA -> "${amountText}000"
        }

    /**
     * Has the same effect as assigning the imeOptions property.
     */
    internal fun setImeOptions(options: Int) {
        findCachedView<NonFocusingEditText>(R.id.edtAmount).imeOptions = options
    }

    companion object
}
