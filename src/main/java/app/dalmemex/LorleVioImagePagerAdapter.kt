/*
 * Pages through images, with one ImageViewingFragment per entry of the given list.
 */
package app.dalmemex

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.ui.main.lorlevio.imageviewing.ImageViewingFragment

class LorleVioImagePagerAdapter(fm: FragmentManager, lorleVioImgs: List<String>) : FragmentStatePagerAdapter(fm, 1) {

    private val imagePaths = lorleVioImgs

    override fun getCount(): Int {
        return imagePaths.size
    }

    override fun getItem(position: Int): ImageViewingFragment {
        // Only the index reaches the fragment. imagePaths is used just for the page count.
        return ImageViewingFragment.newInstance(position)
    }

}
