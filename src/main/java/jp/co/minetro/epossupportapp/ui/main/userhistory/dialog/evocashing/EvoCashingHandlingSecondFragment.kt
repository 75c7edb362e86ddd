/*
 * Inflates fragment_evo_cashing_handling_second as a page with no arguments that reports
 * NavigationType.NONE and leaves its back-state and resume hooks empty.
 */
package jp.co.minetro.epossupportapp.ui.main.userhistory.dialog.evocashing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

class EvoCashingHandlingSecondFragment : BaseFragment() {

    companion object {
        /**
         * No arguments are stored, so every instance shows the same layout.
         */
        fun newInstance() = EvoCashingHandlingSecondFragment()
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * These empty overrides mean nothing is tracked or refreshed when this page's state changes or
     * resumes.
     */
    override fun onBackStateChanged(isAgreement: Boolean) {}

    override fun refreshOnResume() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_evo_cashing_handling_second, container, false)
    }
}
