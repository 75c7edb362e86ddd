/*
 * Hosts WelroVio content in R.id.frMenuContainer and starts it with PaymentFragment as a child
 * fragment when the view is created. Its background color follows the child on top: white while an
 * EPOSWebViewFragment is shown, the menu color otherwise.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.PaymentFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment

class WelroVioContainerFragment : BaseContainerFragment() {

    companion object {
        fun newInstance(): WelroVioContainerFragment = WelroVioContainerFragment()
    }

    override fun getContainerId(): Int = R.id.frMenuContainer

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * The top child is checked on each read, so the color changes as children are pushed or
     * popped.
     */
    override val backgroundColorRes: Int get() = if (getCurrentFragment(getContainerId()) !is EPOSWebViewFragment) R.color.colorMenuWelroVio else R.color.colorWhite

    override fun refreshOnResume() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_menu_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs each time the view is created, with PaymentFragment's class name as the tag.
        replaceChildFragment(getContainerId(), PaymentFragment.newInstance(), PaymentFragment::class.java.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
