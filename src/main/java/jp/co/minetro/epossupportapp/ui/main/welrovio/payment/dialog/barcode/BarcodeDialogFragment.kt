/*
 * Shows one barcode in a fixed-size dialog. newInstance stores the barcode string in the
 * arguments, and onViewCreated reads it back, formats it and shows it as text. The image is not
 * drawn from that string: it is the barcodeBitmap held by the parent CodePaymentFragment, loaded
 * through Glide with caching turned off and a 90F RotateBitmapTransformation. onResume sets
 * FLAG_SECURE and sizes the window against the screen, and onDestroyView clears the flag again.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.payment.dialog.barcode

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import app.image.BarcodeHolder
import app.image.RotateBitmapTransformation
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.formatBarcode
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseDialogFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.codeqr.CodePaymentFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomBarcodeImageView
import jp.co.minetro.epossupportapp.ui.widget.RotatedTextVew

class BarcodeDialogFragment : BaseDialogFragment() {

    /**
     * The caller assigns this. The default does nothing, and it runs only from the close button,
     * before dismiss().
     */
    var onCloseAction: () -> Unit = {}
    private val barcodeHolder = BarcodeHolder()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because renderBarcode reads the value that this step puts in
        // barcodeHolder.
        readBarcodeArgs()
        renderBarcode()
        setupCloseButton()
    }

    private fun readBarcodeArgs() {
        // A missing arguments bundle or key gives an empty string rather than null.
        barcodeHolder.barcode = arguments?.getString(KEY_BARCODE).orEmpty()
    }

    private fun setupCloseButton() {
        requireView().findViewById<ImageView>(R.id.imgClose).onClickWithAvoidRapidAction {
            onCloseAction()
            dismiss()
        }
    }

    private fun renderBarcode() {
        val barcode = barcodeHolder.barcode.formatBarcode()
        loadBarcodeImage(barcode)
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.run {
            // FLAG_SECURE is set here and cleared in onDestroyView, so screenshots and the recents
            // thumbnail are blocked for as long as the barcode is showing, in the background too.
            setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            // The multiply comes before the integer divide, so little is lost. For example, 1080 ×
            // 343 / 376 = 985 and 1920 × 603 / 667 = 1735.
            val width = (context.getWidthScreen() * 343) / 376
            val height = (context.getHeightScreen() * 603) / 667
            setLayout(width, height)
        }
    }


    override val layoutRes: Int get() = R.layout.fragment_barcode_dialog

    /**
     * The barcode parameter only fills the text view. The image comes from the parent's bitmap,
     * and null is passed to Glide when the parent is not a CodePaymentFragment.
     */
    fun loadBarcodeImage(barcode: String) {
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
        val fragment=(parentFragment as? CodePaymentFragment)?.barcodeBitmap

        // With no context, because the fragment is detached, no image load starts, though the text
        // below is still set.
        context?.let {
            Glide.with(it)
                .asBitmap()
                .load(fragment)
                .apply(options)
                .apply(RequestOptions().fitCenter().transform(RotateBitmapTransformation(90F)))
                .into(requireView().findViewById<CustomBarcodeImageView>(R.id.imgBarcode))
        }

        view?.findViewById<RotatedTextVew>(R.id.tvBarcode)?.text = barcode
    }

    override fun onDestroyView() {
        // The flag is cleared before super.onDestroyView(), while the dialog and its window are
        // still reachable.
        dialog?.window?.run {
            clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        super.onDestroyView()
    }

    companion object {
        private const val KEY_BARCODE = "KEY_BARCODE"

        /**
         * The barcode goes into arguments so the Fragment framework restores it when it recreates
         * the dialog.
         */
        fun newInstance(barcode: String): BarcodeDialogFragment {
            val fragment = BarcodeDialogFragment()
            fragment.arguments = Bundle().apply {
                putString(KEY_BARCODE, barcode)
            }
            return fragment
        }
    }
}
