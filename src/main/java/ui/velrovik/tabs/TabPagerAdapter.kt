/*
 * Supplies the three velrovik tab pages to a view pager. A fresh fragment is created whenever the
 * pager asks for a position.
 */
package ui.velrovik.tabs

import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.ui.main.velrovik.attimelikethese.AtTimeLikeTheseFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.customerinfo.CustomerInfoFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.serviceregistration.ServiceRegistrationFragment

/**
 * The 1 passed to the base is FragmentPagerAdapter's resume-only-current-fragment behavior, so
 * only the visible page is resumed.
 */
class TabPagerAdapter(
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(
    fragmentManager,
    1
) {

    override fun getCount() = TAB_COUNT

    /**
     * Positions 0 and 1 map to their named fragments. Any other position, including 2, falls
     * through to AtTimeLikeTheseFragment.
     */
    override fun getItem(position: Int) = when (position) {
        TAB_NUMBER_1 -> ServiceRegistrationFragment.newInstance()
        TAB_NUMBER_2 -> CustomerInfoFragment.create()
        else -> AtTimeLikeTheseFragment.create()
    }

    companion object {
        /**
         * Matches the three titles in VelroVikTabsState.tabTitleResIds, which list the tabs in this
         * same order.
         */
        private const val TAB_COUNT: Int = 3
        private const val TAB_NUMBER_1: Int = 0
        private const val TAB_NUMBER_2: Int = 1
    }
}
