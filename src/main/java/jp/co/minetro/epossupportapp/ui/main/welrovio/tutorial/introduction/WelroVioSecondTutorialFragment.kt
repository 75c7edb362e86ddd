/*
 * Shows the second tutorial page as a plain layout, with no click handling. The refresh and
 * back-state hooks do nothing, so, unlike the fourth page, this page never reports a page view to
 * its parent.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.introduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

/*
 * WelroVio アプリの使い方 - Tutorial - Second Fragments
 * */

class WelroVioSecondTutorialFragment : BaseFragment() {

    companion object {
        fun newInstance(): WelroVioSecondTutorialFragment {
            return WelroVioSecondTutorialFragment()
        }
    }

    /*
     * OnCreateView
     * */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToRoot returns the view without adding it to the container,
        // which the fragment framework does itself.
        return inflater.inflate(R.layout.fragment_welrovio_second_tutorial, container, false)
    }

    override fun getNavigationType(): NavigationType =
        NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBackToFragment: Boolean) {

    }
}
