/*
 * Supplies a view pager with exactly two fixed explanation pages, creating a new fragment for a
 * position each time the base adapter asks getItem for one.
 */
package googlepay.explanation

import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay.GooglePayExplanationOneFragment
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.googlepay.GooglePayExplanationTwoFragment

// Behavior 1: only the current fragment is resumed
class GooglePayExplanationPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, 1) {
    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): Fragment {
        return when (position) {
            // Position 0 gets the first fragment; every other position, including any out of
            // range, falls through to the second.
            0 -> GooglePayExplanationOneFragment.newInstance()
            else -> GooglePayExplanationTwoFragment.newInstance()
        }
    }

    companion object
}
