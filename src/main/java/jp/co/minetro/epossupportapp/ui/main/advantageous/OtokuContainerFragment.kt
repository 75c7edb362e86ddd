/*
 * Hosts the おとく tab. It inflates a layout that holds one child container and fills that container
 * with AdvantageousInformationFragment on every view creation. Its background color follows
 * whichever child is currently in the container. replaceChildFragment and getCurrentFragment both
 * use the container id from getContainerId, so the color check reads the same child stack that the
 * setup filled.
 */
package jp.co.minetro.epossupportapp.ui.main.advantageous

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment

/**
 * おとくタブコンテナに展開されるフラグメント
 */
class OtokuContainerFragment : BaseContainerFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_otoku_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // おとく情報画面各種を子フラグメントとして配置
        replaceChildFragment(
            getContainerId(),
            AdvantageousInformationFragment.newInstance(),
            AdvantageousInformationFragment::class.java.name
        )
    }

    companion object {

        fun newInstance(): OtokuContainerFragment {
            return OtokuContainerFragment()
        }
    }

    override val backgroundColorRes: Int get() {
        // This is worked out on each read rather than stored, so it follows the current child. It
        // gives white while an EPOSWebViewFragment is current, and the tab's own color otherwise.
        return if (
            getCurrentFragment(getContainerId()) is EPOSWebViewFragment
        ) {
            R.color.colorWhite
        } else {
            R.color.colorMenuOtoku
        }
    }

    override fun getContainerId(): Int = R.id.frOtokuContainer

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {

    }
}
