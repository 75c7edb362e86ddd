/*
 * Turns an EditText into a fixed-length numeric PIN field that draws its own underlined cells in
 * place of the normal text box. The cell count and spacing come from attributes. onDraw recomputes
 * the cell width on each pass from the view width, then draws underlines and characters with the
 * same nextCellX stepping so they line up. Selection, the cursor and the copy/paste menu are
 * turned off, and the cursor is pinned to the end. Each text change reports through
 * onPinFullCallBack whether every cell is filled. Click listeners set from outside are stored and
 * invoked through dispatchClick.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import jp.co.minetro.epossupportapp.extension.handleClearFocusWhenActionDone
import app.attrs.AttributeIds
import io.karte.android.visualtracking.internal.VTHook

class CustomPinEntryEditText : AppCompatEditText {
    private var charPositions = FloatArray(0)
    private var cellWidth: Float = 0f
    private var bottomOffset: Float = 0f
    private var cellSpacing: Float = 0f
    private var strokeWidth: Float = 0f
    private var activeColor: Int = 0
    private var inactiveColor: Int = 0
    /**
     * Defaults to 4 but is replaced by android:maxLength when attributes are present. It drives
     * the cell count, isFull and the layout math.
     */
    private var maxLength = 4
    private var clickListener: OnClickListener? = null
    private val linePaint = Paint()
    /**
     * Called on every text change with true only when the length equals maxLength, so callers see
     * false again as soon as a digit is deleted.
     */
    internal var onPinFullCallBack: (Boolean) -> Unit = {}

    constructor(context: Context) : this(context, null)
    /**
     * Setup runs only when attrs is non-null. A view built with the single-argument constructor
     * keeps the default background, cursor and input type.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        attrs?.apply { initView(attrs) }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        attrs?.apply { initView(attrs) }
    }

    private fun initView(attrs: AttributeSet) {
        // Clears the default EditText background so only the drawn underlines show.
        setBackgroundResource(0)
        readAttributes(attrs)
        isCursorVisible = false
        // Must run after readAttributes so the array size uses the attribute's maxLength, not the
        // default.
        charPositions = FloatArray(maxLength)
        linePaint.strokeWidth = strokeWidth
        paint.color = currentTextColor
        maxLines = 1
        isSingleLine = true
        setTextIsSelectable(false)
        inputType = InputType.TYPE_CLASS_NUMBER
        isLongClickable = false
        // Every callback method returns false, so no selection action mode (copy/paste menu) can
        // start.
        customSelectionActionModeCallback = SelectionCallback()
        // Uses super because this class overrides setOnClickListener to only store the listener;
        // calling the override here would never register a real click handler.
        super.setOnClickListener { v -> dispatchClick(this, v) }
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                onPinFullCallBack(isFull())
            }
        })
        handleClearFocusWhenActionDone()
    }

    fun isFull(): Boolean {
        // Only an exact match counts. With maxLength 4, "123" gives false and "1234" gives true.
        return (text?.length ?: 0) == maxLength
    }

    private fun readAttributes(attrs: AttributeSet) {
        maxLength = attrs.getAttributeIntValue(
            "http://schemas.android.com/apk/res/android", "maxLength", 4
        )
        // The numeric indices passed to the getters below must match the order of entries in
        // AttributeIds.pinEntryEditText.
        val array = context.obtainStyledAttributes(attrs, AttributeIds.pinEntryEditText)
        cellSpacing = array.getDimension(4, 0.0f)
        activeColor = array.getColor(1, 0)
        inactiveColor = array.getColor(0, 0)
        strokeWidth = array.getDimension(2, 0.0f)
        bottomOffset = array.getDimension(3, 0.0f)
        // Recycles the TypedArray after all values are read; it must not be read after this.
        array.recycle()
    }

    override fun setOnClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
    }

    override fun onDraw(canvas: Canvas) {
        // With a width of 200, no padding, cellSpacing 10 and maxLength 4: availableWidth = 200 −
        // 10 − 30 = 160, giving cellWidth 40. A negative cellSpacing instead splits the width into
        // 2·maxLength−1 equal slots: 200/7 ≈ 28.6 each.
        var availableWidth = width * 1.0f - paddingRight - paddingLeft
        val factor: Float
        if (cellSpacing < 0) {
            factor = (2 * maxLength - 1).toFloat()
        } else {
            // the gap in the middle is twice as wide
            availableWidth = availableWidth - cellSpacing - cellSpacing * (maxLength - 1)
            factor = maxLength.toFloat()
        }
        cellWidth = availableWidth / factor

        val startX = paddingLeft

        drawUnderlines(canvas, startX)
        drawCharacters(canvas, startX)
    }

    private fun drawUnderlines(canvas: Canvas, startX: Int) {
        var startXLine = startX.toFloat()
        val lineY = height - paddingBottom
        for (i in 0 until maxLength) {
            // Selects the active color only for the cell at index text.length, the next empty
            // cell. A full PIN therefore shows all lines as inactive.
            text?.let { updateLineColor(it.length == i) }
            canvas.drawLine(
                startXLine, lineY.toFloat(), startXLine + cellWidth, lineY.toFloat(), linePaint
            )
            startXLine = nextCellX(i, startXLine)
        }
    }

    private fun drawCharacters(canvas: Canvas, startX: Int) {
        var startXLine = startX.toFloat()
        // Sized to at least the text length so getTextWidths has room for every character.
        val widths = FloatArray(maxOf(maxLength, text?.length ?: 0))
        val lineY = height - paddingBottom
        text?.also { it ->
            paint.getTextWidths(it, 0, it.length, widths)
            for (i in 0..maxLength) {
                // Draws only cells that have a character, centering character i in its cell using
                // its measured width, and lifting it bottomOffset above the underline.
                if (text?.length ?: 0 > i) {
                    canvas.drawText(
                        it,
                        i,
                        i + 1,
                        startXLine + cellWidth / 2 - widths[i] / 2,
                        (lineY - bottomOffset).toFloat(),
                        paint
                    )
                }
                startXLine = nextCellX(i, startXLine)
            }
        }
    }

    private fun updateLineColor(isCurrentChar: Boolean) {
        linePaint.color = if (isFocused && isCurrentChar) {
            activeColor
        } else {
            inactiveColor
        }
    }

    private fun nextCellX(i: Int, x: Float): Float {
        var cellSize = cellWidth
        var margin = cellSpacing
        if (cellSpacing < 0) {
            cellSize = 0f
            margin = cellWidth * 2
        } else if (i == maxLength / 2 - 1) {
            margin *= 2f
        }
        // The step is truncated to whole pixels. With negative spacing, each step is 2·cellWidth
        // (57 for the 28.6 example), so each gap is one cell wide.
        return x + (cellSize + margin).toInt()
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Any selection change snaps the cursor back to the end, so digits can only be added or
        // removed at the end.
        setSelection(text?.length ?: 0)
    }

    companion object {
        private fun dispatchClick(
            CustomPinEntryEditText: CustomPinEntryEditText,
            it: View?
        ) {
            // Passes both the field and the clicked view to VTHook before forwarding to the stored
            // listener; with no listener set, only the hook runs.
            VTHook.hookDynamicInvoke(arrayOf(CustomPinEntryEditText, it))
            CustomPinEntryEditText.clickListener?.onClick(it)
        }
    }

    class SelectionCallback : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false
        }

        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }
    }
}
