/*
 * Turns the tutorial's page names into fragments for a view pager: getCount follows the list's
 * size, and getItem builds a new fragment by position, so only a page's index, not its name, picks
 * the screen.
 */
package app.welrovio.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import jp.co.minetro.epossupportapp.data.model.EWelroVioTutorial
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.introduction.WelroVioFourthTutorialFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.introduction.WelroVioSecondTutorialFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.introduction.WelroVioThirdTutorialFragment

/**
 * One page a tab, in EWelroVioTutorial order; the last page has the consent button's link.
 */
class TutorialPagerAdapter(fragmentManager: FragmentManager, private val tabs: List<String>) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment = when (position) {
        // Positions are compared with enum ordinals; every other position falls to the fourth
        // page's fragment.
        EWelroVioTutorial.SECOND_TUTORIAL_INDEX.ordinal -> WelroVioSecondTutorialFragment.newInstance()
        EWelroVioTutorial.THIRD_TUTORIAL_INDEX.ordinal -> WelroVioThirdTutorialFragment.newInstance()
        else -> WelroVioFourthTutorialFragment.newInstance()
    }
}
