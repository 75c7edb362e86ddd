/*
 * Supplies tutorial page fragments to a ViewPager, one page per tab title, and creates a new
 * fragment on each getItem call.
 */
package tutorial5

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.FifthEpoTutorialFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.FourthEpoTutorialFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.SecondEpoTutorialFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.ThirdEpoTutorialFragment

class TutorialPagerAdapter(fragmentManager: FragmentManager, private val tabs: List<String>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

  override fun getCount(): Int = tabs.size

  override fun getItem(position: Int): BaseFragment =
      when (position) {
        TutorialPage.SECOND_TUTORIAL.position -> SecondEpoTutorialFragment.newInstance()
        TutorialPage.THIRD_TUTORIAL.position -> ThirdEpoTutorialFragment.newInstance()
        TutorialPage.FOURTH_TUTORIAL.position -> FourthEpoTutorialFragment.newInstance()
        else -> FifthEpoTutorialFragment.newInstance()
      }
}
