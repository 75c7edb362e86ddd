/*
 * Draws an animated icon just above a rectangle given by the caller, plus an optional wave image.
 * The caller supplies the frames with setListImageResource and the rectangle with setBubbleBounds,
 * and onDraw then paints the current frame and the wave. The first draw with animation on and
 * frames present starts a 135 ms RxJava interval. Each tick advances iconIndex on the main thread
 * and invalidates only the icon's area. Detaching clears that subscription, and the next draw
 * starts a new one.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.graph

import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import java.util.concurrent.TimeUnit

class StatusIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val disposables = CompositeDisposable()
    /**
     * Set from the hasAlarm flag in setBubbleBounds; it only decides whether drawWave paints the
     * wave.
     */
    private var bubbleVisible = false
    private var animating = true
    private var bounds = RectF()
    /**
     * Ratio of the bounds width to the last drawn frame's intrinsic width; drawIcon, drawWave and
     * the timer's invalidate area all use it.
     */
    private var scale = 0f
    /**
     * Keeps later draws from subscribing a second interval; cleared on detach.
     */
    private var started = false

    private var alpha = 0x33

    private var iconIndex = 0
    private val iconResIds = mutableListOf<Int>()
    private var currentIcon: Drawable? = null

    private var waveDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_dorvelin_wave)

    /**
     * Called after every draw with 1.3 times the bounds width, whether or not the wave is visible.
     */
    internal var onWaveWidthInit: ((Int) -> Unit) = {}

    private fun drawIcon(canvas: Canvas?) {
        if (animating && iconResIds.isNotEmpty()) {
            ContextCompat.getDrawable(context, iconResIds[iconIndex])?.let { icon ->
                currentIcon = icon
                // The frame is scaled to the full bounds width and ends at bounds.top. Example:
                // width 40 and a 20×30 frame give scale 2 and a rect from top−60 to top.
                scale = (bounds.right - bounds.left) / icon.intrinsicWidth
                val rect = Rect(
                    bounds.left.toInt(),
                    (bounds.top - icon.intrinsicHeight * scale).toInt(),
                    bounds.right.toInt(),
                    bounds.top.toInt()
                )
                icon.bounds = rect
                canvas?.let {
                    icon.draw(it)
                }
            }
            if (!started) {
                startTimer()
                started = true
            }
        }
    }

    private fun drawWave(canvas: Canvas?) {
        if (bubbleVisible) {
            waveDrawable?.let { bubble ->
                // the wave is 1.3 times as wide as the icon
                val waveScale = (bounds.right - bounds.left) * 1.3f / bubble.intrinsicWidth
                // The wave is centred horizontally on the bounds.
                val bcx = bounds.left + (bounds.right - bounds.left) / 2
                val halfHeight = bubble.intrinsicHeight * waveScale / 2f
                val halfWidth = (waveScale * bubble.intrinsicWidth / 2f).toInt()
                // bcy is a third of bounds.bottom, and the wave is centred padding above it.
                // Example: bottom 300 gives bcy 100; a scaled icon height of 60 gives padding 20,
                // so the wave is centred at y 80.
                val bcy = bounds.bottom / 3
                val padding = (bcy - (currentIcon?.intrinsicHeight ?: 0) * scale) / 2
                bubble.setBounds(
                    (bcx - halfWidth).toInt(),
                    (bcy - padding - halfHeight).toInt(),
                    (bcx + halfWidth).toInt(),
                    (bcy - padding + halfHeight).toInt()
                )
                bubble.alpha = this.alpha
                canvas?.let {
                    bubble.draw(it)
                }
            }
        }

        onWaveWidthInit.invoke((1.3f * (bounds.right - bounds.left)).toInt())
    }

    fun setAnimating(animating: Boolean) {
        // Read in drawIcon, so the change applies from the next onDraw.
        this.animating = animating
    }

    fun setDimmed(dimmed: Boolean) {
        // Only the wave uses this alpha: 0x33 is roughly 20% opacity and 0xFF is fully opaque.
        this.alpha = if (dimmed) 0x33 else 0xFF
        invalidate()
    }

    private fun startTimer() {
        disposables.add(
            Observable.interval(135, TimeUnit.MILLISECONDS)
                .observeOnIoThread()
                .subscribe({ tick ->
                    post {
                        // Posted so iconIndex changes on the main thread, where onDraw reads it.
                        // With 4 frames, tick 5 selects frame 1.
                        if (iconResIds.isNotEmpty()) iconIndex = tick.toInt() % iconResIds.size
                    }
                    // Invalidates only the area drawIcon paints, using the last frame drawn.
                    currentIcon?.let { icon ->
                        postInvalidate(
                            bounds.left.toInt(),
                            (bounds.top - icon.intrinsicHeight * scale).toInt(),
                            bounds.right.toInt(),
                            bounds.top.toInt()
                        )
                    }
                }, {

                })
        )
    }

    fun setBubbleBounds(rect: RectF, hasAlarm: Boolean) {
        // Keeps the caller's RectF object, so later changes the caller makes to it move what is
        // drawn.
        bounds = rect
        bubbleVisible = hasAlarm
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the frame timer; clearing started lets the next onDraw after reattaching subscribe
        // again.
        disposables.clear()
        started = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawIcon(canvas)

        drawWave(canvas)
    }

    internal fun setListImageResource(iconResIds: List<Int>) {
        // Copies the contents of the given list into the view's own list.
        this.iconResIds.clear()
        this.iconResIds.addAll(iconResIds)
    }
}
