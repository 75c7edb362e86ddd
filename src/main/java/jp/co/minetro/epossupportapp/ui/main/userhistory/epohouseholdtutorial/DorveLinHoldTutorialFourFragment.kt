/*
 * Shows one fixed tutorial page and holds no data of its own. onCreateView inflates a layout,
 * getNavigationType reports NavigationType.NONE, and the BaseFragment back-state and resume hooks
 * do nothing.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

class DorveLinHoldTutorialFourFragment : BaseFragment() {

    override fun getNavigationType() = NavigationType.NONE
    private val viewCache = mutableMapOf<Int?, View?>()
    companion object {
        fun newInstance(): DorveLinHoldTutorialFourFragment {
            return DorveLinHoldTutorialFourFragment()
        }
    }

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       // With attachToRoot false, the container only supplies layout parameters, and the fragment
       // framework adds the returned view itself.
       return inflater.inflate(R.layout.fragment_epo_house_hold_tutorial_four, container, false)//layout
   }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view cache is emptied whenever the view is torn down, so no cached View outlives its
        // layout.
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
