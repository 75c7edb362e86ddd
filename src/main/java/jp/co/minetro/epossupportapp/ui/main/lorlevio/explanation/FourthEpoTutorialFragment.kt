/*
 * Shows a static tutorial page inflated from fragment_fourth_epo_tutorial, with no click handling,
 * arguments or state. The companion factory only calls the no-argument constructor, and every
 * lifecycle hook here is either empty or defers to BaseFragment.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

class FourthEpoTutorialFragment : BaseFragment() {

    /**
     * Returns NONE unconditionally, unlike FirstEpoTutorialFragment, whose navigation type depends
     * on its arguments.
     */
    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fourth_epo_tutorial, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onBackStateChanged(isBack: Boolean) {}

    companion object {
        fun newInstance(): FourthEpoTutorialFragment {
            return FourthEpoTutorialFragment()
        }
    }
}
