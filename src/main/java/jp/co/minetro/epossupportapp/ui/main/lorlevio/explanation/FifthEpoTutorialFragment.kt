/*
 * Shows a static tutorial page from fragment_fifth_epo_tutorial with no navigation bar; it loads
 * no data, and its resume, back-state and destroy hooks add nothing beyond the base class.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

class FifthEpoTutorialFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_fifth_epo_tutorial, container, false)
    }

    companion object {
        fun newInstance() = FifthEpoTutorialFragment()
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Empty: nothing on this page is refreshed when it resumes.
     */
    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBackPressed: Boolean) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
