/*
 * Shows the third tutorial page as a plain layout, with no click handling. Its resume and
 * back-state hooks are empty, so showing it again triggers no refresh or tracking, as on the
 * second page.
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
 * WelroVio アプリの使い方 - Tutorial - Third Fragments
 * */

class WelroVioThirdTutorialFragment : BaseFragment() {

    companion object {
        fun newInstance(): WelroVioThirdTutorialFragment {
            return WelroVioThirdTutorialFragment()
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
        // because the fragment framework adds it.
        return inflater.inflate(R.layout.fragment_welrovio_third_tutorial, container, false)
    }

    override fun getNavigationType(): NavigationType =
        NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(isBackToFragment: Boolean) {

    }
}
