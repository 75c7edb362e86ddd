package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import jp.co.minetro.epossupportapp.ui.tutorial.customer.FirstTutorialFragment
import jp.co.minetro.epossupportapp.ui.tutorial.customer.SecondTutorialFragment
import jp.co.minetro.epossupportapp.ui.tutorial.customer.ThirdTutorialFragment

/**
 * Pages of the customer tutorial: one per title. Page 0 greets the customer by the name in its title.
 */
class PageAdapter(fm: FragmentManager, private val titles: List<String>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> FirstTutorialFragment.newInstance(titles[0])
        1 -> SecondTutorialFragment.newInstance()
        else -> ThirdTutorialFragment.newInstance()
    }
}
