/*
 * Draws one stacked column. Each segment comes from values and takes the colour resource at the
 * same index. Every onDraw recomputes the scale and bounds, then stacks segments from the bottom
 * up. When the total is above a threshold amount, the stack is split: the lower segments are drawn
 * up to a center line, and the last segments are drawn from the top down to that line. Afterwards
 * the column rectangle and threshold flag are reported through onRectSet, and the view is clipped
 * to that rectangle with rounded corners. Most geometry is kept in mutable fields shared by the
 * recursive draw methods, so their call order matters.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.graph

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx

@Suppress("MemberVisibilityCanBePrivate", "unused")
class CustomEpoHomeChartView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attr, defStyleAttr) {

    /**
     * Holds the column bounds in view pixels. Left, right and bottom are set during each draw, and
     * top ends as targetValue. This same instance is passed to onRectSet and read by the outline
     * provider.
     */
    private val chartRect = RectF()

    /**
     * Compared with thresholdY to choose between a plain stack and a split stack. It is set only
     * through setValues.
     */
    internal var totalAmount: Long = 0
        private set

    private var maxAmount: Long = 0
    private val values = mutableListOf<Long>()
    private val chartColors = mutableListOf<Int>()

    //  ベル
    private val smallPadding = 2.convertDpToPx(context)
    /**
     * Kept free below the column; it is subtracted from the view height to give chartRect.bottom.
     */
    private val bottomPadding = 11.convertDpToPx(context)
    private var useSmallIcon = false
    /**
     * Only its intrinsic width is used, to place and size the column horizontally.
     */
    private var bellIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_bell_white)
    /**
     * Its aspect ratio, scaled to the column width, gives iconHeight, which is the space reserved
     * at the top when inverted.
     */
    private val firstIcon = ContextCompat.getDrawable(context, R.drawable.ic_epokke_first_1)
    /**
     * Only its proportions are read, to compute iconOffset.
     */
    private val waveIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_dorvelin_wave)

    /**
     * When false, iconHeight is 0, so nothing is reserved at the top and the center line sits at
     * half of thirdHeight.
     */
    private var isInverted = true

    /**
     * One third of chartRect.bottom. This top band lies above the height that maxAmount maps to.
     */
    private var thirdHeight = 0f
    private var previousY = 0f

    private var iconSize = 0
    /**
     * currentValue is the Y of the top of the bar being drawn. targetValue is where the column
     * ends up and is copied to chartRect.top.
     */
    private var currentValue = 0f
    private var targetValue = 0f

    /**
     * An amount per pixel: values are divided by it to get heights in pixels.
     */
    private var valueScale = 0f
    private var iconScale = 0f

    private var isAboveThreshold = false
    /**
     * thresholdY is an amount, not a Y coordinate; it is set in updateIconScale.
     */
    private var thresholdY = 0f
    /**
     * Set in updateBarY when the previous top was below the center line but the new top would be
     * above the view top.
     */
    private var isOverflowing = false
    private var nextY = 0f
    private var iconHeight = 0f
    private var iconOffset = 0f
    /**
     * Switches drawColumn from bottom-up bars to the top-down pass. It is reset at the start of
     * every draw.
     */
    private var drawingDone = false
    private var barTop = 0f

    /**
     * Called at the end of every draw with the live chartRect instance, not a copy, so a listener
     * that keeps it will see later changes.
     */
    internal var onRectSet: (RectF, isAboveThreshold: Boolean) -> Unit = { _, _ -> }

    /**
     * The view is put on a software layer with this paint during construction. Its colour is
     * overwritten for each segment by updateBarColor.
     */
    private val paint: Paint = createPaint(R.color.colorHomeGraphBlue).apply {
        setLayerType(LAYER_TYPE_SOFTWARE, this)
    }

    fun setInverted(isInverted: Boolean) {
        this.isInverted = isInverted
    }

    fun setSmallIcon(isSmallIcon: Boolean) {
        useSmallIcon = isSmallIcon
        bellIcon = ContextCompat.getDrawable(
            context, if (useSmallIcon) R.drawable.ic_bell_small else R.drawable.ic_bell_large
        )
    }

    /**
     * The values are copied into this view's own list. None of the setters here request a redraw,
     * so new data appears at the next draw.
     */
    fun setValues(max: Long, total: Long, values: List<Long>) {
        this.maxAmount = max
        this.totalAmount = total

        this.values.clear()
        this.values.addAll(values)
    }

    /**
     * Entries are colour resource IDs matched to values by index. A segment without a colour keeps
     * the previous paint colour.
     */
    internal fun setChartColorList(colors: IntArray) {
        chartColors.clear()
        chartColors.addAll(colors.toList())
    }

    /**
     * The update steps depend on each other's fields: updateScale sets bottom, thirdHeight and
     * valueScale; updateBounds needs iconSize; and updateIconScale needs the bounds and valueScale
     * to derive thresholdY.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawingDone = false

        updateScale()
        updateIconWidth()
        updateBounds()
        updateIconScale()
        drawChart(canvas)

        // This is where the last bar ended, or the reserved top (iconHeight or 0) when the stack
        // was split.
        chartRect.top = targetValue
        onRectSet(chartRect, isAboveThreshold)

        setupOutline()
    }

    /**
     * The lower two thirds hold maxAmount. For example, a bottom of 300 px gives thirdHeight 100
     * and columnHeight 200; maxAmount 10000 then gives valueScale 50, so a value of 1000 is 20 px
     * tall.
     */
    private fun updateScale() {
        chartRect.bottom = (height - bottomPadding).toFloat()
        thirdHeight = (chartRect.bottom) / 3f
        val columnHeight = (chartRect.bottom) - thirdHeight
        valueScale = maxAmount / columnHeight
    }

    /**
     * A small bell counts as 60% of its intrinsic width. If the bell is null, iconSize keeps its
     * previous value.
     */
    private fun updateIconWidth() {
        bellIcon?.let {
            iconSize = if (useSmallIcon) (it.intrinsicWidth * 0.6f).toInt() else it.intrinsicWidth
        }
    }

    /**
     * Leaves room on the left for the bell: two icon widths plus padding when small, or one and a
     * half widths less padding when large. iconOffset is half the height the wave drawable would
     * have if stretched to 1.3 times the column width.
     */
    private fun updateBounds() {
        val offset = iconSize / 2f
        chartRect.left = if (useSmallIcon) {
            iconSize * 2f + smallPadding * 2f
        } else {
            iconSize + offset - smallPadding
        }
        chartRect.right = if (useSmallIcon) {
            width.toFloat() - offset
        } else {
            width.toFloat() - iconSize + smallPadding
        }
        waveIcon?.let {
            iconOffset = (chartRect.right - chartRect.left) * 1.3f / it.intrinsicWidth *
                    it.intrinsicHeight / 2f
        }
    }

    /**
     * For example, a 200 px column and a 100 by 40 first icon give iconScale 2 and iconHeight 80
     * when inverted. With thirdHeight 100 and valueScale 50, thresholdY is maxAmount + 1000.
     */
    private fun updateIconScale() {
        iconScale = (chartRect.right - chartRect.left) / (firstIcon?.intrinsicWidth ?: 0)
        iconHeight = getEpokeIconHeight()
        thresholdY = maxAmount + (thirdHeight - iconHeight) * valueScale
    }

    private fun getEpokeIconHeight() =
        if (isInverted) firstIcon?.let { iconScale * it.intrinsicHeight } ?: 0f else 0f

    /**
     * In the split case, tops above the center line are clamped to it; otherwise targetValue
     * follows the bar top. In the split case, a top already at or below the center leaves
     * targetValue unchanged.
     */
    private fun updateCurrentValue() {
        if (isAboveThreshold) {
            clampToCenter()
        } else {
            // Y grows downward, so this is the top of the current bar, clamped to the view top.
            targetValue = currentValue

            if (targetValue < 0) {
                targetValue = 0f
            }
        }
    }

    private fun clampToCenter() {
        val centerHeight = getCenterHeight()
        if (currentValue < centerHeight) {
            currentValue = centerHeight
            targetValue = if (isInverted) iconHeight else 0f
        }
    }

    /**
     * Both branches equal (thirdHeight + iconHeight) / 2. For example, iconHeight 80 and
     * thirdHeight 100 give 90; when not inverted iconHeight is 0, so the result is thirdHeight /
     * 2.
     */
    private fun getCenterHeight() =
        if (isInverted) iconHeight + (thirdHeight - iconHeight) / 2f
        else thirdHeight - (thirdHeight - iconHeight) / 2f

    /**
     * Bar 0 rises from chartRect.bottom and later bars rise from previousY. For example, bottom
     * 300, valueScale 50 and value 2000 give a top of 260.
     */
    private fun updateBarY(i: Int) {
        currentValue = (if (i == 0) (chartRect.bottom) else previousY) - values[i] / valueScale

        if (i == 0) {
            hasTopSpace = hasEnoughTopSpace()
            // When the first bar is at least 5% of the column height, its top is lowered by
            // smallPadding. drawBar stores the unlowered top in previousY, leaving a gap.
            if (hasTopSpace) {
                currentValue += smallPadding
            }
        }

        isOverflowing = previousY > getCenterHeight() && currentValue < 0
    }

    private fun hasEnoughTopSpace(): Boolean =
        (chartRect.bottom - currentValue >= (chartRect.bottom - thirdHeight) * 0.05f)

    private var hasTopSpace = false

    private fun drawChart(canvas: Canvas) {
        // True exactly when the full stack would rise above iconHeight, because thresholdY equals
        // (chartRect.bottom - iconHeight) * valueScale.
        isAboveThreshold = totalAmount > thresholdY

        // With no colours or no values nothing is drawn, but onDraw still reports and clips to the
        // rectangle.
        if (chartColors.size > 0 && values.isNotEmpty()) {
            drawColumn(canvas, 0)
        }
    }

    // Draws the bars bottom-up; once the center is reached, the rest is drawn top-down from the last value.
    private fun drawColumn(canvas: Canvas?, i: Int) {
        updateBarColor(i)
        if (!drawingDone) {
            updateBarY(i)
        }
        updateCurrentValue()

        if (i == 0) {
            drawBar(canvas, i)
        } else if (drawingDone) {
            barTop = targetValue
            drawSegmentDown(canvas, values.size - 1)
        } else {
            drawBar(canvas, i)
        }
    }

    private fun drawBar(canvas: Canvas?, i: Int) {

        // In the split case, a top that is above the center line, or less than iconOffset below
        // it, snaps to the center line.
        if (getCenterHeight() + iconOffset > currentValue && isAboveThreshold) {
            currentValue = getCenterHeight()
        }

        canvas?.drawRect(
            RectF(
                chartRect.left,
                currentValue,
                chartRect.right,
                if (i == 0) {
                    chartRect.bottom
                } else {
                    previousY
                }
            ), paint
        )

        previousY = if (i == 0) {
            if (values[i] != 0L && hasTopSpace) currentValue - smallPadding else currentValue
        } else {
            currentValue
        }

        // Recurses before the center check. Because currentValue is shared, the check below sees
        // the value left by the deepest bar drawn.
        if (i + 1 in 0 until values.size) {
            drawColumn(canvas, i + 1)
        }

        // Met when a top was assigned getCenterHeight, either by the snap above or by
        // clampToCenter; the top-down pass then runs.
        if (currentValue == getCenterHeight()) {
            drawingDone = true
            drawColumn(canvas, i + 1)
        }
    }

    /**
     * Stacks segments below barTop, from the last index downward, until one would reach the center
     * line. For example, barTop 80, center 90, value 250 and valueScale 50 give nextY 85, which is
     * drawn.
     */
    private fun drawSegmentDown(canvas: Canvas?, i: Int) {
        updateBarColor(i)

        nextY = barTop + values[i] / valueScale

        if (nextY < getCenterHeight()) {
            canvas?.drawRect(
                RectF(
                    chartRect.left,
                    barTop,
                    chartRect.right,
                    nextY
                ), paint
            )
            barTop = nextY
            drawSegmentDown(canvas, i - 1)
        } else {
            drawRemainder(canvas, i)
        }
    }

    private fun updateBarColor(i: Int) {
        if (i in 0 until chartColors.size) {
            paint.color = ContextCompat.getColor(context, chartColors[i])
        }
    }

    /**
     * Fills from barTop down to the center line. Without overflow, a barTop within iconOffset
     * above the center (or below it) takes the colour of the segment above.
     */
    private fun drawRemainder(canvas: Canvas?, i: Int) {
        if (isOverflowing) {
            canvas?.drawRect(
                RectF(
                    chartRect.left,
                    barTop,
                    chartRect.right,
                    getCenterHeight()
                ), paint
            )
        } else {
            if (getCenterHeight() - iconOffset < barTop) {
                updateBarColor(i + 1)
            }
            canvas?.drawRect(
                RectF(
                    chartRect.left,
                    barTop,
                    chartRect.right,
                    getCenterHeight()
                ), paint
            )
        }
    }

    /**
     * Clips all drawing to chartRect with 5 dp rounded corners. A new provider is set on every
     * draw.
     */
    private fun setupOutline() {
        val radius = 5.convertDpToPx(context)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                val rect = this@CustomEpoHomeChartView.chartRect
                view?.let {
                    outline?.setRoundRect(
                        rect.left.toInt(),
                        rect.top.toInt(),
                        rect.right.toInt(),
                        rect.bottom.toInt(),
                        radius.toFloat()
                    )
                }
            }
        }
        clipToOutline = true
    }

    /**
     * Fill style with anti-aliasing and dithering; a colour is set only when a resource is given.
     */
    private fun createPaint(resource: Int? = null, cap: Paint.Cap = Paint.Cap.ROUND): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            style = Paint.Style.FILL
            resource?.let {
                color = ContextCompat.getColor(context, it)
            }
            strokeCap = cap
        }
    }

    companion object
}
