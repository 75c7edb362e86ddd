/*
 * Wraps a ZXing scanner view with a ScannerFrameView overlay whose frame, colors and barcode
 * format come from styled attributes. The constructor configures the overlay only if
 * createScannerView has already stored it. isPrepareCamera2 turns repeated startCamera calls into
 * no-ops until stopCamera or pauseCamera clears it, and defaultAnimation picks either a delayed
 * full start or just startPreview.
 */
package jp.co.minetro.epossupportapp.ui.widget.qrcodescannercamera

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import app.attrs.AttributeIds
import com.google.zxing.BarcodeFormat
import ui.framing.ScannerFrameView
import scannercore.IViewFinder
import scannerview.ZXingScannerView

class CustomZXingScannerView : ZXingScannerView {
    private var viewFinder: ScannerFrameView? = null
    private var isPrepareCamera2 = false
    private var isMaskColor = 0
    private var defaultAnimation = true
    private var delayedStart: Runnable? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Indices refer to the entries of AttributeIds.scannerViewAttrs
        context.obtainStyledAttributes(attrs, AttributeIds.scannerViewAttrs).run {
            // A positive value at index 9 makes a square frame, so 200 px gives 200 x 200;
            // otherwise width and height come from indices 10 and 11.
            var framingWidth = getDimension(9, 0f).toInt()
            val framingHeight = if (framingWidth > 0) {
                framingWidth
            } else {
                framingWidth = getDimension(10, 0f).toInt()
                getDimension(11, 0f).toInt()
            }
            viewFinder?.let { finder ->
                finder.setFramingRect(
                    framingWidth,
                    getDimension(
                        12,
                        0f
                    ).toInt(),
                    framingHeight,
                    getDimension(
                        8,
                        0f
                    ).toInt()
                )

                // Kept for startCamera, which replaces the mask color set on the next line each
                // time the camera is prepared.
                isMaskColor = getColor(6, 0)
                finder.setMaskColor(getColor(7, 0))
                finder.setBorderLineLength(getDimension(1, 0f).toInt())
                finder.setBorderStrokeWidth(getDimension(2, 0f).toInt())
                finder.setBorderColor(getColor(0, 0))
                finder.setSquareViewFinder(getBoolean(13, false))
                if (getBoolean(5, false)) {
                    formats = listOf(BarcodeFormat.CODE_128)
                } else {
                    formats = listOf(BarcodeFormat.QR_CODE)
                }

                // -1 marks an unset attribute, so the overlay keeps its own ratio; the same holds
                // for the vertical bias below.
                getFloat(3, -1f).let {
                    if (!it.equals(-1f)) {
                        finder.setFinderViewRatio(it)
                    }
                }

                getFloat(4, -1f).let {
                    if (!it.equals(-1f)) {
                        finder.setFinderViewVerticalBias(it)
                    }
                }
            }

            recycle()
        }
    }

    override fun createScannerView(context: Context): IViewFinder {
        viewFinder = ScannerFrameView(context)
        addView(viewFinder)
        return viewFinder ?: ScannerFrameView(context)
    }

    override fun startCamera() {
        if (!isPrepareCamera2) {
            viewFinder?.setMaskColor(isMaskColor)

            // Only the first start after construction or stopCamera waits 300 ms on the overlay's
            // handler before the full start; starts after pauseCamera resume the preview at once.
            if (defaultAnimation) {
                viewFinder?.postDelayed(Runnable {
                    setAspectTolerance(0.2f)
                    super.startCamera()
                }.also { delayedStart = it }, 300)
                defaultAnimation = false
            } else {
                startPreview()
            }
            // Set before the delayed start runs, so a second call within those 300 ms does
            // nothing.
            isPrepareCamera2 = true
        }
    }

    override fun stopCamera() {
        // A start still waiting out its 300 ms is dropped, so the camera does not open after it.
        viewFinder?.removeCallbacks(delayedStart)
        super.stopCamera()
        isPrepareCamera2 = false
        defaultAnimation = true
    }

    override fun pauseCamera() {
        super.pauseCamera()
        // defaultAnimation stays false, so the next startCamera calls startPreview instead of a
        // full start.
        isPrepareCamera2 = false
    }

    fun vibrate() {
        // An absent or non-Vibrator service makes the cast null, so nothing vibrates.
        val vibrator = getContext()?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        if (vibrator?.hasVibrator() == true) {
            vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }

    companion object
}
