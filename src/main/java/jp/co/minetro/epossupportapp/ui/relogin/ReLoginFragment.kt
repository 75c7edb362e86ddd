/*
 * Shows the re-login screen, whose only action sends the user to the login flow. onViewCreated
 * hides the toolbar's mail and settings icons and wires the login button, and onBackStateChanged
 * reports a screen view each time it is called.
 */
package jp.co.minetro.epossupportapp.ui.relogin

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomEPOSToolBar

class ReLoginFragment : BaseFragment() {

    companion object {
        fun newInstance() = ReLoginFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_re_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupLoginButton()
    }

    /**
     * Sends the same screen id and name to both trackers, whatever isBackState is; track2Ga is
     * turned off on the Karte call, and the Firebase call is made separately.
     */
    override fun onBackStateChanged(isBackState: Boolean) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_login_Relogin",
            "epos_lifeapp_再ログイン",
            track2Ga = false,
        )
        FirebaseAnalyticsTracker.trackScreenView(
            "epos_lifeapp_login_Relogin",
            "epos_lifeapp_再ログイン",
        )
    }

    override fun refreshOnResume() {
        // NOP
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    private fun setupToolbar() {
        // With ?. a layout lacking the toolbar is skipped rather than throwing.
        requireView().findViewById<CustomEPOSToolBar>(ViewIds.toolbar)?.apply {
            setEmailIconVisible(View.GONE)
            setSettingIconVisible(View.GONE)
        }
    }

    private fun setupLoginButton() {
        requireView().findViewById<TextView>(ViewIds.tvLogin).onClickWithAvoidRapidAction {
            startActivityForResult(
                Intent(requireContext(), LoginActivity::class.java),
                9463,
                null,
            )
            // The host activity is finished right after LoginActivity is launched, so pressing
            // back from login does not return to this screen.
            activity?.finish()
        }
    }
}
