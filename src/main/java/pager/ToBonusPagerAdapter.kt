package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.one.DrameToTutorialOneFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.three.DrameToTutorialThreeFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.two.DrameToTutorialTwoFragment

/**
 * The three pages of the to-bonus tutorial dialog. Opened from the to-bonus status dialog, the
 * second and third pages are told so.
 */
class ToBonusPagerAdapter(fm: FragmentManager, private val fromToGoldStatus: Boolean) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 3

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> DrameToTutorialOneFragment.newInstance()
        1 -> DrameToTutorialTwoFragment.newInstance(fromToGoldStatus)
        else -> DrameToTutorialThreeFragment.newInstance(fromToGoldStatus)
    }
}
