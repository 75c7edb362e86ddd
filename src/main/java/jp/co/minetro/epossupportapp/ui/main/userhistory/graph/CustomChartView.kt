/*
 * Draws a vertical amount bar: a solid fill rising from the bottom for lowAmount, with a repeating
 * two-colour diagonal gradient above it for highAmount. The lower two thirds of the height stand
 * for baseAmount. Setters only store values; each onDraw recomputes every bound in a fixed order,
 * then paints and clips to a rounded outline. The final chartRect and whether totalAmount passed
 * the top-third threshold go out through onRectSet.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.graph

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import kotlin.math.sin
import kotlin.math.tan
import app.attrs.AttributeIds

class CustomChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    companion object

     /**  ライン塗りつぶし情報 */
    private val fillPaint = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG)

     /**  表示範囲 */
    private val chartRect = RectF()

     /**  キャッシュ */
    private val viewCache = mutableMapOf<Int?, View?>()

     /**  オフセット */
    private val offsetPx = 2.convertDpToPx(context)

     /**  下マージン */
    private val bottomPaddingPx = 11.convertDpToPx(context)

     /**  ２段階 グラデーション幅 pxに変換 */
    private val gradientLength = 3.convertDpToPx(context)

     /**  ２段階 グラデーションカラー */
    private val gradientColors = intArrayOf(R.color.colorHomeGraphBlueLight, R.color.colorPrimary)

     /**  描画範囲設定時のリスナー */
    internal var onRectSet: (rectF: RectF, over100: Boolean) -> Unit = { _, _ -> }

     /**  ベルアイコンの幅 */
    private var iconWidth = 0

     /**  ベルアイコン */
    private var bellIcon: Drawable? = null

     /**  グラフ高さの1/3 */
    private var chartHeight = 0f

     /**  グラデーションバーの下端 */
    private var markerY = 0f

     /**  グラデーションバーの上端 */
    private var highY = 0f

     /**  塗りつぶしバーの上端 */
    private var lowY = 0f

     /**  アイコンの高さ */
    private var iconHeight = 0f

     /**  2段階 最低金額 */
    private var lowAmount: Long = 0L

     /**  2段階 最高金額 */
    private var highAmount: Long = 0L

     /**  2段階 基準点 */
    private var baseAmount: Long = 0L

     /**  アイコン領域を除いた上段の閾値金額 */
    private var baseY = 0f

     /**  一目盛 */
    private var pixelsPerUnit = 0f

     /**  epokkeアイコンの拡大率 */
    private var iconScale = 0f

     /**  epokkeアイコン */
    private val epokeIcon = ContextCompat.getDrawable(context, R.drawable.ic_epokke_first_1)

     /**  true:epokkeアイコンを上部に表示 */
    private var iconOnTop = true

     /**  利用合計金額 */
    internal var totalAmount: Long = 0L
        private set

     /**  利用合計金額が２段階グラフの基準値を超えているか */
    private var exceedsRange = false

     /**  true:小さいベルアイコン */
    private var alignRight = false

     /**  利用金額塗りつぶしのPaint */
    private val barPaint = createPaint(R.color.colorHomeGraphBlue)

    /**
     * These bounds depend on iconWidth, which onDraw sets just before. With iconWidth 40, offsetPx
     * 2 and width 200, the default layout gives left 58 and right 162, while alignRight gives left
     * 84 and right 180.
     */
    private fun updateHorizontalBounds() {
        val inset = iconWidth / 2f
        val layoutWidth = width.toFloat()

        chartRect.left = if (alignRight)
            (iconWidth * 2f) + (offsetPx * 2f)
        else
            (inset + iconWidth) - offsetPx

        chartRect.right = if (alignRight)
            (layoutWidth - inset)
        else
            layoutWidth - iconWidth + offsetPx
    }

    /**
     * chartRect.bottom sits bottomPaddingPx above the view bottom, and chartHeight is a third of
     * it. pixelsPerUnit holds an amount per pixel over the lower two thirds: a bottom of 300 and
     * baseAmount 20000 give chartHeight 100 and 20000 / 200 = 100.
     */
    private fun updateBounds() {
        chartRect.bottom = (height - bottomPaddingPx).toFloat()

        chartHeight = (chartRect.bottom) / 3
        pixelsPerUnit = baseAmount / ((chartRect.bottom) - (chartRect.bottom) / 3)
    }

    private fun computeScale() {
        // iconHeight is the height of epokeIcon once it is stretched to the chart width, or 0 when
        // the icon is not on top. baseY is an amount: baseAmount plus what the top third below the
        // icon can hold, e.g. 20000 + (100 − 30) × 100 = 27000.
        iconScale = (chartRect.right - chartRect.left) / (epokeIcon?.intrinsicWidth?.toFloat() ?: 0f)
        iconHeight = getEpokeIconHeight()
        baseY = baseAmount + ((chartHeight - iconHeight) * pixelsPerUnit)
    }

    private fun computeLayout() {
        exceedsRange = totalAmount > baseY

        computeLowY()

        markerY = if (this.lowAmount != 0L && this.highAmount != 0L) {
            lowY - offsetPx
        } else {
            lowY
        }

        computeVerticalPositions()

        chartRect.top = highY

    }

    /**
     * Within range, the gradient stacks above markerY at the same scale. Beyond range, highY is
     * measured from the top and adjustMarkers repositions the markers within the top third.
     */
    private fun computeVerticalPositions() {
        if (this.exceedsRange) {
            computeHighY()
            adjustMarkers()
        } else {
            // Example: lowAmount 5000 gives lowY 300 − 50 = 250 and markerY 248, and highAmount
            // 10000 puts highY 100 px higher, at 148.
            highY = markerY - (this.highAmount / pixelsPerUnit)
        }
    }

    private fun computeLowY() {
        lowY = chartRect.bottom - (this.lowAmount / pixelsPerUnit)
    }

    private fun computeHighY() {
        highY = (this.highAmount / pixelsPerUnit)
    }

      /**  利用金額塗りつぶしを描画 */
    private fun drawFillRect(canvas: Canvas?) {
        canvas?.drawRect(RectF(chartRect.left, lowY, chartRect.right, chartRect.bottom), barPaint)
    }

     /**  グラデーションバーを描画 */
    private fun drawGradientBar(canvas: Canvas?) {
        // gradientColors holds colour resource ids, which are resolved here. Each colour fills two
        // adjacent stops to give hard bands: with two colours the stops are 0.01 and 0.49, then
        // 0.51 and 0.99, so they blend only across the 0.02 between.
        val count = gradientColors.size
        val colors = IntArray(count * 2)
        val offsets = FloatArray(count * 2)

        for (index in 0 until count) {
            val position = index * 2
            val gradientColor = ContextCompat.getColor(context, gradientColors[index])
            colors[position] = gradientColor
            colors[position + 1] = gradientColor
            val size = count.toFloat()
            offsets[position] = ((index / size) + 0.01f).coerceAtLeast(0f)
            offsets[position + 1] = (((index + 1) / size) - 0.01f).coerceAtMost(1f)
        }

        // The Drawable only carries the bounds, from chartRect.top to markerY. Creating it
        // installs the shader on fillPaint, and drawRect then paints with that shader.
        createGradient(colors, offsets).apply {
            setBounds(chartRect.left.toInt(), chartRect.top.toInt(), chartRect.right.toInt(), markerY.toInt())
        }.also {
            canvas?.drawRect(it.bounds, fillPaint)
        }

        // The listener receives the chartRect instance itself, which the next onDraw overwrites.
        onRectSet.invoke(chartRect, exceedsRange)
    }

    private fun createGradient(colors: IntArray, locations: FloatArray) =
        object : Drawable() {
            init {
                // Since sin(π/2) and tan(π/4) are both 1, y = length / 2 and x = length − y. A 6
                // px gradientLength gives x = y = 3, so the bands repeat diagonally at 45°.
                val length = gradientLength.toDouble()
                val y = (sin(Math.PI / 2) * length / 2).toFloat()
                val x = (length - tan(Math.PI / 4) * y).toFloat()

                fillPaint.shader = LinearGradient(0f, 0f, x, y, colors, locations, Shader.TileMode.REPEAT)
            }

            override fun draw(canvas: Canvas) {
            }

            override fun setAlpha(alpha: Int) {
            }

            override fun setColorFilter(filter: ColorFilter?) {
            }

            override fun getOpacity() = PixelFormat.OPAQUE
        }

    /**
     * The outline is read from chartRect when the framework requests it, and clipToOutline clips
     * everything this view draws to that rectangle with 5 dp corners.
     */
    private fun applyOutline() {
        val radius = 5.convertDpToPx(context)
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                view?.run {
                    chartRect.apply {
                        outline?.setRoundRect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt(), radius.toFloat())
                    }
                }
            }
        }
        clipToOutline = true
    }

    private fun adjustMarkers() {
        // Both branches of getCenterHeight equal (chartHeight + iconHeight) / 2, the middle of the
        // top third below the icon. With chartHeight 100 and iconHeight 30, it is 65.
        val centerHeight = getCenterHeight()

        // Smaller y is higher on screen. If lowY and highY + iconHeight are both above
        // centerHeight, the marker moves to highY + iconHeight. Otherwise, if lowY is above it and
        // highY + iconHeight is positive, the fill and marker are pinned at centerHeight. Failing
        // both, only highY changes. In every case highY ends at iconHeight, or 0 without a top
        // icon.
        when {
            (lowY < centerHeight) && ((highY + (iconHeight)) < centerHeight) -> {
                markerY = highY + (iconHeight)
                highY = if (this.iconOnTop) {
                    iconHeight
                } else {
                    0f
                }
                // Example: highY 20, iconHeight 30, lowY 40 and centre 65 give markerY 50, highY
                // 30 and lowY 52 when both amounts are non-zero.
                lowY = if (this.highAmount != 0L && this.lowAmount != 0L) {
                    markerY + offsetPx
                } else {
                    markerY
                }
            }

            (lowY < centerHeight) && ((highY + iconHeight) > 0) -> {
                lowY = centerHeight
                markerY = centerHeight
                highY = if (this.iconOnTop) {
                    iconHeight
                } else {
                    0f
                }
            }

            else -> {
                highY = if (this.iconOnTop) {
                    iconHeight
                } else {
                    0f
                }
            }
        }
    }

    private fun getEpokeIconHeight(): Float {
        return if (iconOnTop) {
            epokeIcon?.let { iconScale * it.intrinsicHeight.toFloat() } ?: 0f
        } else {
            0f
        }
    }

  private fun getCenterHeight(): Float {
      return if (iconOnTop) {
          ((chartHeight - iconHeight) / 2) + iconHeight
      } else {
          chartHeight - ((chartHeight - iconHeight) / 2)
      }
  }

    private fun createPaint(color: Int? = null, cap: Paint.Cap = Paint.Cap.ROUND) = Paint(Paint.DITHER_FLAG or Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color?.let { this.color = ContextCompat.getColor(context, it) }
        strokeCap = cap
    }

    init {
        this.bellIcon = ContextCompat.getDrawable(context, R.drawable.ic_bell_white)
        context.obtainStyledAttributes(attrs, AttributeIds.CustomChartView).recycle()
        setLayerType(LAYER_TYPE_SOFTWARE, fillPaint)
    }

     /**  アイコン上部表示設定 */
    fun setIconOnTop(iconOnTop: Boolean) {
        // Setters only store values; nothing here calls invalidate, so changes appear on the next
        // onDraw.
        this.iconOnTop = iconOnTop
    }

     /**  ベルアイコンサイズ設定 */
    fun setAlignRight(alignRight: Boolean) {
        this.alignRight = alignRight
        bellIcon = ContextCompat.getDrawable(context, if (alignRight) R.drawable.ic_bell_small else R.drawable.ic_bell_large)
    }

    /**  金額設定 */
    fun setAmounts(
        baseAmount: Long,
        lowAmount: Long,
        highAmount: Long,
        totalAmount: Long
    ) {
        this.baseAmount = baseAmount
        this.lowAmount = lowAmount
        this.highAmount = highAmount
        this.totalAmount = totalAmount
    }

    /**
     * The order matters. updateBounds needs the measured height, updateHorizontalBounds needs
     * iconWidth, computeScale needs the chart width and pixelsPerUnit, and computeLayout needs
     * baseY. Drawing and the outline run only after chartRect is final.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateBounds()
        bellIcon?.let {
            iconWidth = if (alignRight) {
                (it.intrinsicWidth * 0.6f).toInt()
            } else {
                (it.intrinsicWidth).toInt()
            }
        }
        updateHorizontalBounds()
        computeScale()
        computeLayout()
        drawFillRect(canvas)
        drawGradientBar(canvas)
        applyOutline()
    }
}
