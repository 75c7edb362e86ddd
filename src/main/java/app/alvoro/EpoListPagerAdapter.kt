/*
 * Turns the list of EpoListTab entries into pager pages: the page count follows the list size, and
 * each page's fragment is created by its tab whenever the pager asks for that position.
 */
package app.alvoro

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

// 1: 表示中のフラグメントのみ RESUMED にする
class EpoListPagerAdapter(
    fragmentManager: FragmentManager,
    private val epoListTab: List<EpoListTab>
) :
    FragmentStatePagerAdapter(fragmentManager, 1) {

    override fun getCount(): Int = epoListTab.size

    override fun getItem(position: Int): Fragment {
        return epoListTab[position].createFragment()
    }

    // -2: 常にページを作り直させる
    override fun getItemPosition(`object`: Any): Int {
        return -2
    }
}
