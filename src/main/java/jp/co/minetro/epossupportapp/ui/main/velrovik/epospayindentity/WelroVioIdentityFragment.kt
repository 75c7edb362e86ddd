/*
 * Lets the member choose between device-password and PIN authentication, with the row matching the
 * code passed in arguments shown as selected. A tap puts the chosen code on the
 * AuthenticationStore and calls requestAuthentication, while the store's authenticationState
 * stream feeds setActivityFlag. On a success result the confirmed code goes back to the target
 * fragment and this child is popped from its parent. Other results and ApiException failures raise
 * error alerts and leave the screen open.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.epospayindentity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.auth2.AuthenticationStore
import app.auth2.AuthenticationStoreImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.WelroVioAuthConfig
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.popChildFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

/**
 * 本人確認方法の設定: device lock or PIN. The chosen setting is sent to the server and handed back to
 * the target fragment (request code given with setTargetFragment) under "key_authentication_config".
 */
class WelroVioIdentityFragment : BaseFragment() {

    /**
     * Built lazily because requireContext only works once the fragment is attached; it is first
     * touched in onViewCreated.
     */
    private val viewModel: AuthenticationStore by lazy {
        AuthenticationStoreImpl(LocalRepository(requireContext()), EposRepository())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_welrovio_identity, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.authenticationState.observeOnUiThread().subscribe { setActivityFlag(it) }
        // Null when newInstance was given null, in which case neither row is selected.
        val current = arguments?.getString(KEY_AUTHENTICATION_CONFIG)
        view.findViewById<TextView>(R.id.tvUseDevicePassword).apply {
            // Only the row whose code equals the argument is selected: an argument equal to the
            // PIN code selects tvUsePin alone.
            isSelected = current == WelroVioAuthConfig.USE_DEVICE_PASSWORD.getCode()
            // Tapping the row that is already selected still sends a request.
            disableMultipleClick { save(WelroVioAuthConfig.USE_DEVICE_PASSWORD.getCode()) }
        }
        view.findViewById<TextView>(R.id.tvUsePin).apply {
            isSelected = current == WelroVioAuthConfig.USE_PIN_EPOS_CARD.getCode()
            disableMultipleClick { save(WelroVioAuthConfig.USE_PIN_EPOS_CARD.getCode()) }
        }
        // Going back this way sends no result to the target fragment.
        view.findViewById<View>(R.id.imgBack).disableMultipleClick { parentFragment?.popChildFragment() }
    }

    private fun save(config: String) {
        // The code is set on the store before requestAuthentication is called on the next line.
        viewModel.authenticationConfig = config
        viewModel.requestAuthentication().observeOnUiThread().subscribe({
            if (it.resultCode == ApiResultStatus.SUCCESS.code) {
                // Uses the server's authenticationConfig when present, else the tapped code, under
                // the same key the arguments use.
                val data = Intent().putExtra(KEY_AUTHENTICATION_CONFIG, it.authenticationConfig ?: config)
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
                // Popped whether or not a target fragment was set.
                parentFragment?.popChildFragment()
            } else {
                (activity as? BaseActivity)?.showErrorDialog(it.detailCode, it.errorMessage) {
                    // The lambda handed to showErrorDialog shows a one-button alert with the
                    // server's message.
                    showErrorAlertOneButton(message = it.errorMessage)
                }
            }
        }, {
            (it as? ApiException)?.let { e ->
                showErrorAlertOneButton(null, e.errorMessage, (activity as? BaseActivity)?.isNoNetworkError(e.code) ?: false)
            }
        })
    }

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    companion object {
        private const val KEY_AUTHENTICATION_CONFIG = "key_authentication_config"

        fun newInstance(authenticationConfig: String?) = WelroVioIdentityFragment().apply {
            arguments = Bundle().apply { putString(KEY_AUTHENTICATION_CONFIG, authenticationConfig) }
        }
    }
}
