/*
 * Shows one fixed tutorial page with no state beyond an empty view cache. newInstance takes no
 * arguments, onCreateView inflates the page's layout, and the back-state and resume hooks do
 * nothing.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

class DorveLinHoldTutorialSecondFragment : BaseFragment() {

    companion object {
        fun newInstance(): DorveLinHoldTutorialSecondFragment {
            return DorveLinHoldTutorialSecondFragment()
        }
    }

    override fun getNavigationType() = NavigationType.NONE
    private val viewCache = mutableMapOf<Int?, View?>()

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       // Passing false keeps the inflated view detached; the framework attaches it once
       // onCreateView returns.
       return inflater.inflate(R.layout.fragment_epo_house_hold_tutorial_second, container, false)
   }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared after the base class tears down the view, so no entry points at a
        // destroyed View.
        clearViewCache()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onBackStateChanged(isBack: Boolean) {
    }
    override fun refreshOnResume() {
    }
}
