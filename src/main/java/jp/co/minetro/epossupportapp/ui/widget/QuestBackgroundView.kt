/*
 * Draws a translucent overlay with a transparent circle cut near the bottom-right corner. The
 * overlay is painted once into an offscreen bitmap on the first onDraw, and that bitmap is reused
 * on every later draw, so the cut keeps the size and position from that first draw.
 */
package jp.co.minetro.epossupportapp.ui.widget

import androidx.core.content.ContextCompat
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.convertDpToPx

open class QuestBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Created on first access, which is the first onDraw, so it takes the view's size at that
     * moment; a zero width or height makes createBitmap throw.
     */
    private val bitmap: Bitmap by lazy {
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }

    private var drawn: Boolean = false

    private fun drawCutout() {
        val canvas = Canvas(bitmap)

        // 背景を描画
        val rect: RectF = RectF(
            0f, 0f,
            width.toFloat(),
            height.toFloat()
        )
        val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color =
            ContextCompat.getColor(context, R.color.colorQuestTutorialBackgroundColor)
        paint.alpha = 98;
        canvas.drawRect(rect, paint)
        // 丸く切り抜く
        paint.color = Color.TRANSPARENT
        // SRC_OUT keeps the source only where the bitmap is empty, so transparent paint drawn over
        // the filled overlay clears the circle's area.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)

        val x = (width.toFloat() - 52.convertDpToPx(context))
        val y = (height.toFloat() - 124.convertDpToPx(context))
        canvas.drawCircle(x, y, 57.convertDpToPx(context).toFloat(), paint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!drawn) {
            drawCutout()
            drawn = true
        }
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }
}
