package app.alvoro

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.t_2

// 1: 表示中のフラグメントのみ RESUMED にする
class EpoListPagerAdapter(
    fragmentManager: FragmentManager,
    private val epoListTab: List<EpoListTab>
) :
    t_2(fragmentManager, 1) {

    override fun e(): Int = epoListTab.size

    override fun v(position: Int): Fragment {
        // Builds a new fragment on every call; the tab list size fixes the page count.
        return epoListTab[position].createFragment()
    }

    // -2: 常にページを作り直させる
    override fun f(`object`: Any): Int {
        return -2
    }
}
