/*
 * Shows a fixed tutorial page without navigation chrome (NavigationType.NONE). Its only lifecycle
 * work is inflating the layout and clearing the view cache when the view is destroyed.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.epohouseholdtutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

class DorveLinHoldTutorialThirdFragment : BaseFragment() {

    override fun getNavigationType() = NavigationType.NONE
    private val viewCache = mutableMapOf<Int?, View?>()
    companion object {
        fun newInstance(): DorveLinHoldTutorialThirdFragment {
            return DorveLinHoldTutorialThirdFragment()
        }
    }

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       // The container is used only for layout parameters; the framework attaches the returned
       // view.
       return inflater.inflate(R.layout.fragment_epo_house_hold_tutorial_third, container, false)//レイアウト
   }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache here keeps no View from the destroyed layout past onDestroyView.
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
