/*
 * Feeds tutorial pages to a view pager, taking the page count from tabList and a fixed fragment
 * for each position.
 */
package app.mivatia

import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial.DorveLinHoldTutorialFiveFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial.DorveLinHoldTutorialFourFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial.DorveLinHoldTutorialSecondFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial.DorveLinHoldTutorialThirdFragment

class DorveLinTutorialPagerAdapter(
    fragmentManager: FragmentManager,
    private var tabList: List<String>
) : FragmentPagerAdapter(
    fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    companion object {}

    /**
     * Positions 0 to 2 give the Second, Third and Four fragments, and any later position, such as
     * 3 with four tabs, gives the Five fragment.
     */
    override fun getItem(position: Int): BaseFragment {
        return when (position) {
            0 -> DorveLinHoldTutorialSecondFragment.newInstance()
            1 -> DorveLinHoldTutorialThirdFragment.newInstance()
            2 -> DorveLinHoldTutorialFourFragment.newInstance()
            else -> DorveLinHoldTutorialFiveFragment.newInstance()
        }
    }

    /**
     * Only the list size matters here, and its strings are not read.
     */
    override fun getCount(): Int = tabList.count()
}
