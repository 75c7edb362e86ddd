/*
 * First tutorial screen. Its two tap targets hand off to WelroVioTutorialActivity: the store link
 * calls showUsableStore and the confirm control calls showTutorial. It holds no state and makes no
 * requests, and when hosted by any other activity both taps do nothing.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.introduction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.WelroVioTutorialActivity

/*
 * WelroVio アプリの使い方 - Tutorial - First Fragment: the stores link and the way into the
 * tutorial pages.
 * */
class WelroVioFirstTutorialFragment : BaseFragment() {

    companion object {
        fun newInstance(): WelroVioFirstTutorialFragment = WelroVioFirstTutorialFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_welrovio_first_tutorial, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvUsableStore).onClickWithAvoidRapidAction {
            (activity as? WelroVioTutorialActivity)?.showUsableStore()
        }
        // btnConfirm is looked up as a TextView, which also matches a Button, since Button extends
        // TextView.
        view.findViewById<TextView>(R.id.btnConfirm).onClickWithAvoidRapidAction {
            (activity as? WelroVioTutorialActivity)?.showTutorial()
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}
}
