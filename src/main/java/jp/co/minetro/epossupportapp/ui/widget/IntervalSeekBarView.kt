/*
 * Lays out a horizontal progress bar with one icon-and-text label per Item, spaced evenly along
 * it. The bar is child 0, added in init. setItems replaces the item list, removes every child
 * after the bar and inflates one label per item. onMeasure takes the bar's width and the tallest
 * label plus a 12 dp row as the height. onLayout insets the bar by half a label width and centres
 * the labels on evenly spaced points along it. interval exposes the bar's progress divided by 100.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.keyboard.ProgressBarView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx

class IntervalSeekBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    companion object

    /**
     * A non-empty text is shown through a format string, and an icon of 0 leaves the label's image
     * as inflated.
     */
    data class Item(
        var text: String? = null, @DrawableRes var icon: Int
    )

    private val seekBar: ProgressBarView by lazy { ProgressBarView(context) }

    private var items = mutableListOf<Item>()

    /**
     * Label width used to inset the bar by half of it, so that the first and last labels can
     * centre on the bar's ends.
     */
    private var itemWidth = 44.convertDpToPx(context)

    private var halfItemWidth = itemWidth / 2

    private var rowHeight: Int

    init {
        // Makes the bar child 0, which removeItemViews, onMeasure and onLayout all rely on.
        removeAllViews()
        addView(seekBar, ItemLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        requestLayout()

        rowHeight = 12.convertDpToPx(context)
    }

    /**
     * For example, setting 0.35 stores a progress of 35, and reading it back gives 0.35.
     */
    var interval: Float
        get() = seekBar.progress / 100f
        set(value) {
            seekBar.progress = value * 100f
        }

    private fun addItemViews() {
        items.forEach { item ->
            val childLayoutParams = ItemLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val labelLayout = LayoutInflater.from(context)
                .inflate(R.layout.layout_seekbar_with_intervals_labels, this, false)
            if (item.icon!= 0 ) {
                labelLayout.findViewById<ImageView>(R.id.imgSeekBarPoint).apply {
                    setImageResource(item.icon)
                }
            }

            if (!TextUtils.isEmpty(item.text)) {
                labelLayout.findViewById<TextView>(R.id.seek_bar_interval_text).apply {
                    text = context.getString(
                        R.string.velroVikBonusPointProgressValue,
                        item.text
                    )
                }
            }

            addView(labelLayout, childLayoutParams)
        }
    }

    private fun removeItemViews() {
        // Counts down to 1, so index 0 (the bar) stays and each removal leaves the indices still
        // to visit unshifted.
        for (i in childCount - 1 downTo 1) {
            removeViewAt(i)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // With no items nothing is positioned, not even the bar.
        if (items.isEmpty()) {
            return
        }

        val seekBarChild = getChildAt(0)
        // For example, a bar measured at 300 px with 44 dp = 132 px (density 3) spans from
        // paddingLeft + 66 to 234.
        val seekBarWidth = seekBarChild.measuredWidth - itemWidth
        seekBarChild
            .layout(paddingLeft + halfItemWidth,
                paddingTop,
                seekBarWidth + halfItemWidth,
                rowHeight)

        // Set children layout
        val seekBarLeft = seekBarChild.paddingLeft + halfItemWidth
        // The step is this width divided by childCount - 2, which is items - 1. With 3 items and
        // 200 px the labels sit at 0, 100 and 200. With one item the only label is placed at 0
        // before any step is added.
        val seekBarChildWidth =
            seekBarWidth - seekBarChild.paddingLeft - seekBarChild.paddingRight
        var seekBarItemLeft = 0f
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            // Subtracting half the label's measured width centres the label on its point.
            val childLeft = seekBarLeft + seekBarItemLeft - child.measuredWidth / 2f
            val seekBarMargin = resources.getDimensionPixelOffset(R.dimen.intervalSeekBarLineHeight)
            // The top sits half a line height above the middle of the bar row, and the bottom is
            // the label height plus rowHeight.
            child.layout(
                childLeft.toInt(),
                (paddingTop + rowHeight / 2f - seekBarMargin / 2f).toInt(),
                (childLeft + child.measuredWidth).toInt(),
                child.measuredHeight + rowHeight
            )
            seekBarItemLeft += (seekBarChildWidth.toFloat() / (childCount - 2).toFloat())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var maxHeight = 0
        var maxWidth = 0
        var maxChildWidth = 0
        var childState = 0

        val seekBarChild = getChildAt(0)
        measureChild(seekBarChild, widthMeasureSpec, heightMeasureSpec)
        maxWidth = Math.max(maxWidth, seekBarChild.measuredWidth)
        // The bar row reserves rowHeight, not the bar's measured height.
        val seekBarHeight = Math.max(0, rowHeight)

        childState = View.combineMeasuredStates(childState, seekBarChild.measuredState)

        // Labels add only their tallest height, and the width comes from the bar alone. GONE
        // labels are skipped.
        for (i in 1 until childCount) {
            val child = getChildAt(i)

            if (child.visibility != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)

                val params = child.layoutParams as LayoutParams

                maxChildWidth = Math.max(maxChildWidth, child.measuredWidth)
                maxHeight = Math.max(maxHeight, child.measuredHeight)
                childState = View.combineMeasuredStates(childState, child.measuredState)
            }
        }

        // Check against our minimum height and width
        maxHeight = Math.max(maxHeight + seekBarHeight, suggestedMinimumHeight)
        maxWidth = Math.max(maxWidth, suggestedMinimumWidth)

        // For example, a 40 px label and a 36 px row give 76 px, unless the spec or the minimum
        // size decides otherwise.
        setMeasuredDimension(
            View.resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
            View.resolveSizeAndState(
                maxHeight, heightMeasureSpec,
                childState shl View.MEASURED_HEIGHT_STATE_SHIFT
            )
        )
    }

    /**
     * Replaces rather than appends, so after it runs, children 1 to n match the items in order.
     */
    internal fun setItems(items: List<Item>) {
        this.items.clear()
        this.items.addAll(items)

        removeItemViews()
        addItemViews()
        requestLayout()
    }

    /**
     * Layout params used for the bar and for each label view.
     */
    class ItemLayoutParams : RelativeLayout.LayoutParams {

        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

        constructor(width: Int, height: Int) : super(width, height)
    }

}
