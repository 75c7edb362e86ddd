/*
 * Displays a static second tutorial page: it only inflates fragment_second_tutorial, takes no
 * arguments and opts out of app navigation.
 */
package jp.co.minetro.epossupportapp.ui.tutorial.customer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

class SecondTutorialFragment : BaseFragment() {

    companion object {

        /**
         * No arguments are needed, so no Bundle is attached.
         */
        fun newInstance(): SecondTutorialFragment {
            return SecondTutorialFragment()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_second_tutorial, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * NONE, together with the empty refresh and back-state hooks below, gives this page no
     * navigation or refresh behaviour of its own.
     */
    override fun getNavigationType() = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isVisibleOnBack: Boolean) {
    }
}
