/*
 * Draws a horizontal bar, 10dp tall, split into up to four consecutive coloured sections whose
 * widths are proportional to the values given to setValues, with maxValue spanning the full view
 * width. Each onDraw recomputes the section end positions, paints the sections, paints white
 * separators over the boundaries, then sizes the bounds rectangle and installs an outline provider
 * that clips the view to a rounded rectangle over those bounds. With hasPayments false, only the
 * first section is drawn and the clip ends at its right edge. setValues only stores values, so
 * they show up on the next draw.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.chart

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.ColorRes
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx

class TalveTorSimulationChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    // Viewのキャッシュ
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Rounded-outline area, written by updateBounds and read by the outline provider whenever the
     * outline is computed.
     */
    private val bounds: Rect = Rect()

    // 描画用 Paint
    private var paint: Paint
    // 値1あたりのチャートの幅
    private var scale = -1f
    // 各セクションの値
    private var firstValue = -1f
    private var secondValue = -1f
    private var thirdValue = -1f
    private var fourthValue = -1f
    // 表示する最大の値
    private var maxValue = -1f
    // 2番目以降のセクションを描画するかどうか
    private var hasPayments = false

    // ラインの太さ
    private val strokeWidth = 10.convertDpToPx(context).toFloat()

    // 各セクションの終了位置
    private var firstSectionEndX = -1f
    private var secondSectionEndX = -1f
    private var thirdSectionEndX = -1f
    private var fourthSectionEndX = -1f

    companion object {}

    init {
        paint = createPaint(R.color.colorEposOfficialTabTitle, Paint.Cap.SQUARE)
    }

    /**
     * Values share maxValue's unit; the fourth section ends at the scaled sum of all four, so the
     * bar fills the width when they add up to maxValue.
     */
    fun setValues(maxValue: Float, first: Float, second: Float, third: Float, fourth: Float, hasPayments: Boolean) {
        this.maxValue = maxValue
        this.firstValue = first
        this.secondValue = second
        this.thirdValue = third
        this.fourthValue = fourth
        this.hasPayments = hasPayments
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Positions come first because sections, separators and bounds all read them; bounds are
        // updated before the outline so the provider sees this frame's edges.
        calculateSectionPositions()
        drawSections(canvas)
        drawSeparators(canvas)
        updateBounds()
        applyRoundedOutline()
    }

    // 表示位置の計算
    private fun calculateSectionPositions() {
        // Pixels per unit; each end X adds its scaled value to the previous end. Example: width
        // 300, maxValue 100 and values 20, 30, 10, 40 give scale 3 and ends 60, 150, 180, 300.
        // maxValue must be non-zero for finite positions.
        scale = width / maxValue
        firstSectionEndX = scale * firstValue
        secondSectionEndX = scale * secondValue + firstSectionEndX
        thirdSectionEndX = scale  * thirdValue + secondSectionEndX
        fourthSectionEndX = scale * fourthValue + thirdSectionEndX
    }

    private fun drawSections(canvas: Canvas?) {
        canvas?.let {
            // A zero first value skips the first section, while the other three are drawn whenever
            // hasPayments is true; a zero-width one adds no pixels.
            if (firstSectionEndX > 0f) {
                paint.color = ContextCompat.getColor(context, R.color.colorEposOfficialTabTitle)
                it.drawRect(0f, 0f, firstSectionEndX, strokeWidth, paint)
            }
            if (hasPayments) {
                // 他のセクション
                paint.color = ContextCompat.getColor(context, R.color.colorAntiqueBrassTransparent50)
                it.drawRect(firstSectionEndX, 0f, secondSectionEndX, strokeWidth, paint)
                paint.color = ContextCompat.getColor(context, R.color.colorTalveTorSimulationOneTimePayment)
                it.drawRect(secondSectionEndX, 0f, thirdSectionEndX, strokeWidth, paint)
                paint.color = ContextCompat.getColor(context, R.color.colorLorlevioGoogleStatus)
                it.drawRect(thirdSectionEndX, 0f, fourthSectionEndX, strokeWidth, paint)
            }
        }
    }

    private fun applyRoundedOutline() {
        // 5dp is half the 10dp bar height, so the rounded ends become semicircles.
        val radius = 5.convertDpToPx(context)
        // 角丸を設定
        this.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                val b = bounds
                if (view != null) {
                    outline?.setRoundRect(b.left, b.top, b.right, b.bottom, radius.toFloat())
                }
            }
        }
        // クリップを適用
        clipToOutline = true
    }

    // 区切り線を描画
    private fun drawSeparators(canvas: Canvas?) {
        // The shared paint is left white after this, but drawSections sets each section's colour
        // again on the next draw, so the white does not carry over.
        paint.color = Color.WHITE

        // Without payments there is only one section and no boundary to mark.
        if (hasPayments) {
            canvas?.apply {
                if (secondSectionEndX > firstSectionEndX) {
                    // Separators are 6px white strips centred on each boundary. They are drawn
                    // after the sections so they cover them. Each strip is drawn only when the
                    // section that follows its boundary has a width.
                    drawRect(firstSectionEndX - 3, 0f, firstSectionEndX + 3f, strokeWidth, paint)
                }
                if (thirdSectionEndX > secondSectionEndX) {
                    drawRect(secondSectionEndX - 3, 0f, secondSectionEndX + 3f, strokeWidth, paint)
                }
                if (fourthSectionEndX > thirdSectionEndX) {
                    drawRect(thirdSectionEndX - 3, 0f, thirdSectionEndX + 3f, strokeWidth, paint)
                }
            }
        }
    }

    private fun createPaint(@ColorRes colorId: Int?, cap: Paint.Cap): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            style = Paint.Style.FILL
            // A null colorId keeps the paint's default colour; the init call passes a colour,
            // which drawSections replaces on each draw anyway.
            colorId?.let { color = ContextCompat.getColor(context, it) }
            strokeCap = cap
            strokeWidth = this@TalveTorSimulationChartView.strokeWidth
        }
    }

    private fun updateBounds() {
        // バウンドを更新
        bounds.left = 0
        bounds.top = 0
        // The height repeats the 10dp stroke width so the clip matches the drawn bar.
        bounds.bottom = 10.convertDpToPx(context)
        if (hasPayments) {
            // The right edge is truncated to whole pixels; an end of 180.7 clips at 180.
            bounds.right = fourthSectionEndX.toInt()
        } else {
            bounds.right = firstSectionEndX.toInt()
        }
    }
}
