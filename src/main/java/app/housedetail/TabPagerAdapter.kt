/*
 * Pages through a list of detail records, one page per record, each page a fixed-cost item
 * fragment that FragmentStatePagerAdapter creates on demand; only the current fragment is resumed.
 */
package app.housedetail

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import java.util.ArrayList

import jp.co.minetro.epossupportapp.data.model.DorveLinDetailData
import jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost.DorveLinDetailFixedCostItemFragment

internal class TabPagerAdapter(
    fragmentManager: FragmentManager, private val tabList: ArrayList<DorveLinDetailData>
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = tabList.size

    /**
     * Returning POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged,
     * so fragments are rebuilt from the current list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // POSITION_UNCHANGED is -1, so any real index takes the record's pmtDate as the tab title.
        return if (position != POSITION_UNCHANGED) {
            tabList[position].pmtDate
        } else {
            super.getPageTitle(position)
        }
    }

    /**
     * The two flags are true unless the page is first or last; with three records, page 0 gets
     * false,true, page 1 true,true and page 2 true,false.
     */
    override fun getItem(position: Int): Fragment {
        return DorveLinDetailFixedCostItemFragment.newInstance(
            tabList[position], position != 0, position != tabList.size - 1
        )
    }
}
