package app.home.menu

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import jp.co.minetro.epossupportapp.data.model.CoverPageData
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment

/**
 * Pages of the cover-page overlay: one web view per cover page URL; an MA push's pages (notification
 * division 18) load cache-first.
 */
class CoverPageAdapter(
    fm: FragmentManager,
    private val coverPageData: CoverPageData
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = coverPageData.listUrlCoverPage.size

    override fun getItem(position: Int): Fragment =
        EPOSWebViewFragment.create(
            coverPageData.listUrlCoverPage[position], openFromCoverPage = true, coverPageMaPush = coverPageData.notifDiv == "18"
        )
}
