/*
 * Draws a home-screen card: a background drawable starting 7 dp from the top, then the title at a
 * 12 dp inset over a white rectangle that masks the drawable behind it. Title, colour, font, size
 * and background are set through the internal setters. Only font and colour update the paint at
 * once; text size and background take effect in the next onDraw. The setters do not call
 * invalidate, so changes appear when the view next redraws.
 */
package jp.co.minetro.epossupportapp.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import jp.co.minetro.epossupportapp.extension.getColorCompat

class CustomEpoHomeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val dashEffect = DashPathEffect(floatArrayOf(4f, 4f), 4f)
    /**
     * Reused in every onDraw to measure the title, avoiding an allocation per frame.
     */
    private val bounds = Rect()

    /**
     * title of label
     */
    private var title = ""

    /**
     * text color of label
     */
    private var textColorRes = R.color.colorGray

    /**
     * background drawable
     */
    private var backgroundRes = R.drawable.bg_home_dash_purple

    /**
     * font style of label
     */
    private var fontRes = R.font.noto_sans_cjkjp_bold

    /**
     * text size of label
     */
    private var titleTextSize = 12

    private val titlePaint: Paint
    private val backgroundPaint: Paint

    init {

        dashPaint.color = context.getColorCompat(R.color.colorHomeFixCostDash)
        dashPaint.strokeWidth = 4f
        dashPaint.pathEffect = dashEffect
        dashPaint.style = Paint.Style.STROKE
        titlePaint = createTextPaint(textColorRes)
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
            setStyle(Paint.Style.FILL)
            setColor(ContextCompat.getColor(context, R.color.colorWhite))
        }
        // Renders the view in a software layer, composited with the paint passed here.
        setLayerType(LAYER_TYPE_SOFTWARE, dashPaint)
    }

    private fun createTextPaint(colorRes: Int?) = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
        if (colorRes != null) setColor(ContextCompat.getColor(context, colorRes))
        typeface = ResourcesCompat.getFont(context, fontRes)
    }

    private fun setTextSizeForWidth(paint: Paint) {

        // The dp size is converted on every draw, so a value from setTitleTextSize applies at the
        // next onDraw.
        paint.textSize = titleTextSize.convertDpToPx(context).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val backgroundDrawable: Drawable? = ContextCompat.getDrawable(context, backgroundRes)
        // The drawable starts 7 dp (half of 14) below the top, so the title, whose baseline is 12
        // dp down, straddles its upper edge.
        backgroundDrawable?.setBounds(0, 14.convertDpToPx(context) / 2, this.width, this.height)
        backgroundDrawable?.draw(canvas)
        val padding = 12.convertDpToPx(context).toFloat()
        setTextSizeForWidth(titlePaint)
        //draw text
        titlePaint.getTextBounds(title, 0, title.length, bounds)
        bounds.left -= 2.convertDpToPx(context)
        bounds.right += 2.convertDpToPx(context)
        bounds.offset(padding.toInt(), padding.toInt())
        canvas.drawRect(bounds, backgroundPaint)
        canvas.drawText(title, padding, padding, titlePaint)
    }

    internal fun setEpoHomeItemBackGround(backgroundRes: Int) {
        this.backgroundRes = backgroundRes
    }

    internal fun setFont(fontRes: Int) {
        this.fontRes = fontRes
        titlePaint.typeface = ResourcesCompat.getFont(context, fontRes)
    }

    internal fun setTextColor(textColorRes: Int) {
        this.textColorRes = textColorRes
        titlePaint.color = ContextCompat.getColor(context, textColorRes)
    }

    internal fun setTitle(title: String) {
        this.title = title
    }

    internal fun setTitleTextSize(titleTextSize: Int) {
        this.titleTextSize = titleTextSize
    }


    companion object

}
