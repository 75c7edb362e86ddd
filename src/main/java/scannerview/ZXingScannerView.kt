package scannerview

import android.content.Context
import android.content.res.Configuration
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import scannercore.IViewFinder
import kotlin.math.abs

/**
 * Shows the back camera's preview under a view finder and decodes each preview frame with ZXing.
 * A decoded code goes once to the result handler on the main thread; the handler is then cleared,
 * so scanning goes on only after resumeCameraPreview.
 */
@Suppress("DEPRECATION")
abstract class ZXingScannerView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), Camera.PreviewCallback, SurfaceHolder.Callback {

    interface ResultHandler {
        fun handleResult(rawResult: Result?)
    }

    private var camera: Camera? = null
    private var preview: SurfaceView? = null
    private var resultHandler: ResultHandler? = null
    private var aspectTolerance = 0.1f
    private val reader = MultiFormatReader()

    var formats: List<BarcodeFormat> = listOf(BarcodeFormat.QR_CODE)
        set(value) {
            field = value
            reader.setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to value))
        }

    init {
        formats = formats
        createScannerView(context)
    }

    /** Makes the view finder drawn over the preview; the subclass adds it to this layout. */
    protected abstract fun createScannerView(context: Context): IViewFinder

    fun setResultHandler(handler: ResultHandler?) {
        resultHandler = handler
    }

    fun setAspectTolerance(tolerance: Float) {
        aspectTolerance = tolerance
    }

    /** Opens the back camera and shows its preview; nothing happens when it can't be opened. */
    open fun startCamera() {
        if (camera != null) return
        camera = try {
            Camera.open()
        } catch (e: RuntimeException) {
            null
        } ?: return
        preview = SurfaceView(context).also {
            addView(it, 0)
            it.holder.addCallback(this)
        }
    }

    /** Starts the preview again after pauseCamera. */
    fun startPreview() {
        val cam = camera ?: return
        val holder = preview?.holder ?: return
        try {
            cam.setPreviewDisplay(holder)
            val portrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            cam.setDisplayOrientation(if (portrait) 90 else 0)
            val params = cam.parameters
            val ratio = if (portrait) height.toDouble() / width else width.toDouble() / height
            params.supportedPreviewSizes
                .filter { abs(it.width.toDouble() / it.height - ratio) <= aspectTolerance }
                .maxByOrNull { it.width }?.let { params.setPreviewSize(it.width, it.height) }
            if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE in params.supportedFocusModes.orEmpty()) {
                params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
            cam.parameters = params
            cam.setOneShotPreviewCallback(this)
            cam.startPreview()
        } catch (e: Exception) {
            // The camera went away or refused the settings; the view stays without a preview.
        }
    }

    open fun pauseCamera() {
        camera?.setOneShotPreviewCallback(null)
        camera?.stopPreview()
    }

    open fun stopCamera() {
        pauseCamera()
        camera?.release()
        camera = null
        preview?.let { removeView(it) }
        preview = null
    }

    /** Sets the handler again and decodes the next frames. */
    fun resumeCameraPreview(handler: ResultHandler?) {
        resultHandler = handler
        camera?.setOneShotPreviewCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) = startPreview()

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.stopPreview()
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        val handler = resultHandler ?: return
        if (data == null || camera == null) return
        val size = camera.parameters.previewSize
        var w = size.width
        var h = size.height
        var frame: ByteArray = data
        // Barcodes are read along rows, so a portrait frame is turned upright first.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            frame = ByteArray(w * h)
            for (y in 0 until h) for (x in 0 until w) frame[x * h + h - y - 1] = data[y * w + x]
            w = h.also { h = w }
        }
        val result = try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(PlanarYUVLuminanceSource(frame, w, h, 0, 0, w, h, false))))
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
        if (result == null) {
            camera.setOneShotPreviewCallback(this)
        } else {
            post {
                resultHandler = null
                handler.handleResult(result)
            }
        }
    }
}
