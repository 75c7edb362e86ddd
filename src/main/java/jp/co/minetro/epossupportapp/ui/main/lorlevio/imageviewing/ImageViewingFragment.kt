/*
 * Displays one pager page. newInstance stores the page index in the arguments; onViewCreated asks
 * the hosting ImageViewingActivity for the Base64 string at that index, decodes it and loads the
 * result into the image view with Glide. Missing arguments, a different host activity or a failed
 * decode leave the view empty.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.imageviewing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.decodeBase64ToImage
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import kotlinx.android.synthetic.main.fragment_lorlevio_image_viewing.*

class ImageViewingFragment : BaseFragment() {

    companion object {
        const val KEY_VIEWPAGER_POSITION = "KEY_VIEWPAGER_POSITION"
        /**
         * The position travels in the arguments Bundle, so it is restored if the system re-creates
         * the fragment.
         */
        fun newInstance(position: Int): ImageViewingFragment {
            return ImageViewingFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_VIEWPAGER_POSITION, position)
                }
            }
        }
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.ACTIVITY_CLOSE
    }

    override fun onBackStateChanged(show: Boolean) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lorlevio_image_viewing, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { args ->
            val position = args.getInt(KEY_VIEWPAGER_POSITION, -1)
            if (position != -1) {
                // as? yields null when the host is not ImageViewingActivity, which skips loading.
                val base64Image = (activity as? ImageViewingActivity)?.getImageAt(position)
                if (base64Image != null) {
                    // A null decode result is skipped instead of being passed to Glide.
                    val image = base64Image.decodeBase64ToImage()
                    if (image != null) {
                        Glide.with(this)
                                .load(image)
                                .into(lorleVioImage)
                    }
                }
            }
        }
    }

    override fun refreshOnResume() {
    }
}
