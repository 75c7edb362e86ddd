package app.dalmemex

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.t_2
import jp.co.minetro.epossupportapp.ui.main.lorlevio.imageviewing.ImageViewingFragment

class LorleVioImagePagerAdapter(fm: FragmentManager, lorleVioImgs: List<String>) : t_2(fm, 1) {

    private val imagePaths = lorleVioImgs

    override fun e(): Int {
        return imagePaths.size
    }

    /**
     * Each page receives only its position. The path at that position in imagePaths is not passed
     * in.
     */
    override fun v(position: Int): ImageViewingFragment {
        return ImageViewingFragment.newInstance(position)
    }

}
