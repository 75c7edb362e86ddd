/*
 * Draws a dashed line with a bell at its left end, one third of the way down the area above the
 * bottom margin. A second bell and line are placed by targetAmount when a target is set.
 * setAmounts and setBell store state that onDraw reads, and onDraw records the bell hit areas that
 * onTouch checks before invoking eventOpenTargetAlert. Nothing here calls invalidate, so new
 * values appear on the next draw.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.graph

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import jp.co.minetro.epossupportapp.extension.getColorCompat

/**
 * 利用金額の目安を示す点線とベルアイコンを描画するView
 */
class AmountLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle), View.OnTouchListener {

    companion object

    /** 利用金額の目安画面を開くイベント */
    internal var eventOpenTargetAlert: () -> Unit = {}

    /** キャッシュ */
    private val viewCache = mutableMapOf<Int?, View?>()

    /** 点線線のPaint */
    private val linePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** 点線線のスタイル */
    private val dashEffect = DashPathEffect(floatArrayOf(6f, 2f), 4f)

    /** アイコン Drawable */
    private var bellIcon: Drawable? = null

    /** アイコン間のスペース */
    private val iconSpacing = 2.convertDpToPx(context)

    /** 下マージン */
    private val bottomMargin = 11.convertDpToPx(context)

    /** 点線の太さ */
    private val lineStrokeWidth = 4f

    /** ベルアイコンタイプ */
    private var bellSmall: Boolean = false

    /** 利用合計 */
    private var totalAmount: Long = 0L

    /** 利用金額の目安 */
    private var targetAmount: Long? = null

    /*** ベルアイコンの領域 */
    private var hitRight: Float = 0f

    /*** ベルアイコンの領域 */
    private var hitTop: Float = 0f

    /*** ベルアイコンの領域 */
    private var hitBottom: Float = 0f

    /*** 目安ベルアイコンの領域 */
    private var alertTop: Float = 0f

    /*** 目安ベルアイコンの領域 */
    private var alertBottom: Float = 0f

    init {
        bellIcon = ContextCompat.getDrawable(context, R.drawable.ic_meyasu)
        linePaint.color = context.getColorCompat(R.color.colorHomeGraphDotGray)
        linePaint.strokeWidth = lineStrokeWidth
        linePaint.pathEffect = dashEffect
        linePaint.style = Paint.Style.STROKE
        setLayerType(LAYER_TYPE_SOFTWARE, linePaint)
    }

    /**
     * レイアウト情報の設定
     */
    fun setAmounts(total: Long, target: Long?) {
        totalAmount = total
        targetAmount = target
    }

    /**
     * ベルアイコンと色の設定
     */
    fun setBell(small: Boolean, orange: Boolean) {
        bellSmall = small
        // mutate() gives this Drawable its own state, so the tint does not change other Drawables
        // loaded from the same resource. If the resource fails to load, bellIcon becomes null and
        // onDraw draws nothing.
        bellIcon = ContextCompat.getDrawable(context, if (small) R.drawable.ic_bell_small else R.drawable.ic_bell_large)?.mutate()?.also {
            it.setTint(context.getColorCompat(if (orange) R.color.colorHomeBellOrange else R.color.colorHomeGraphDotGray))
        }
    }

    /**
     * 利用金額の目安アイコン描画
     */
    private fun drawBell(canvas: Canvas?, icon: Drawable, imaginaryHeight: Float, intrinsicHeight: Int, bellScale: Float) {
        val lineY = imaginaryHeight.toInt()
        // The bounds span lineY ± intrinsicHeight (half the scaled icon height), which centres the
        // icon on the line. The dashed line starts two iconSpacing past the icon's right edge and
        // runs to the view's right edge.
        icon.setBounds(0, lineY - intrinsicHeight, (icon.intrinsicWidth * bellScale).toInt(), lineY + intrinsicHeight)
        canvas?.let { icon.draw(it) }
        canvas?.drawLine(
            ((icon.intrinsicWidth * bellScale) + (iconSpacing * 2f)),
            imaginaryHeight.toFloat(),
            width.toFloat(),
            imaginaryHeight,
            linePaint
        )
    }

    /**
     * 1ピクセルあたりの金額
     */
    private fun amountPerPixel(imaginaryHeight: Float): Float {
        // The lower two thirds of the area above bottomMargin represent totalAmount. With height
        // 311, bottomMargin 11 and imaginaryHeight 100, those two thirds are 200 px, so a total of
        // 20000 gives 100 per pixel.
        return this.totalAmount / (this.height - bottomMargin - imaginaryHeight)

    }

    /**
     * draw
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The view registers itself as its touch listener on every draw, so touches are only
        // checked once a draw has set the hit areas.
        setOnTouchListener(this)
        bellIcon?.let { icon ->
            val imaginaryHeight = (this.height - bottomMargin) / 3f
            val bellScale = if (bellSmall) 0.6f else 0.8f

            //ベルアイコンの高さの半分
            val intrinsicHeight = (icon.intrinsicHeight * bellScale / 2).toInt()

            //利用金額の目安の当たり範囲を設定
            this.hitRight = (icon.intrinsicWidth * bellScale + 10)
            this.hitTop = (imaginaryHeight - (intrinsicHeight) - 10)
            this.hitBottom = (imaginaryHeight + (intrinsicHeight) + 10)

            drawBell(canvas, icon, imaginaryHeight, intrinsicHeight, bellScale)

            // The target hit band is reset on every draw so that it does not keep an old position
            // when targetAmount is null or totalAmount is 0.
            this.alertTop = 0f
            this.alertBottom = 0f
            //利用金額の目安が設定されている場合
            targetAmount?.takeIf { totalAmount > 0 }?.let { target ->
                val yNum = this.height - bottomMargin - target / amountPerPixel(imaginaryHeight)
                //利用金額の目安の当たり範囲を設定
                this.alertTop = (yNum - (intrinsicHeight) - 10)
                this.alertBottom = (yNum + (intrinsicHeight) + 10)
                // Continuing the example, a target of 15000 is 150 px above y 300, so its bell
                // sits at y 150. A target equal to totalAmount lands exactly on imaginaryHeight.
                drawBell(canvas, icon, yNum, intrinsicHeight, bellScale)
            }
        }
    }

    /**
     * ベルアイコンのタッチ判定
     *
     * @param v 対象のview
     * @param event イベントのタッチ位置
     * @return 常にfalse
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        //利用金額の目安の当たり範囲
        if (0 <= event.x && hitRight >= event.x && ((hitTop <= event.y && hitBottom >= event.y) ||
                (alertTop <= event.y && alertBottom >= event.y))
        ) {
            // Any event inside either band fires the callback, whatever its action. Returning
            // false leaves the event unconsumed, so the view's other touch handling still runs.
            eventOpenTargetAlert.invoke()
        }
        return false
    }
}
