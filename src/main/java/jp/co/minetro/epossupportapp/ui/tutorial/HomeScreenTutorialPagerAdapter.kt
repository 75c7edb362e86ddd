/*
 * Backs a fixed three-page pager where each page is a HomeScreenTutorialFragment built from its
 * position, and only the visible page reaches the resumed state.
 */
package jp.co.minetro.epossupportapp.ui.tutorial

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomeScreenTutorialPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(i: Int): HomeScreenTutorialFragment {
        return HomeScreenTutorialFragment.newInstance(i)
    }

    /**
     * getItem therefore only receives positions 0, 1 and 2; raising this count passes larger
     * indices to newInstance.
     */
    override fun getCount() = 3

    companion object
}
