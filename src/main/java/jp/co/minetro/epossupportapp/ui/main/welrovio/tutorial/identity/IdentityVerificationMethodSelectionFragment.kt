/*
 * Shows the e-mail from arguments and two ways to confirm identity. A tap stores the chosen
 * WelroVioAuthConfig code on the AuthenticationStore and calls requestAuthentication. A success
 * result sets RESULT_OK with the activity's own launching intent and finishes the activity. A
 * non-success result shows an error dialog whose fallback alert uses the close-button label. An
 * ApiException shows an alert whose title is hidden for no-network codes, and other throwables are
 * ignored. The state stream and each request are tied to the fragment through addDisposable.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.identity

import android.app.Activity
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
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioGetAuthenticationResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType

/**
 * 本人確認方法の選択。The chosen way (device lock or PIN) is registered and the set-up ends with
 * RESULT_OK.
 */
class IdentityVerificationMethodSelectionFragment : BaseFragment() {

    companion object {
        /**
         * The "KEY_EMAIL" literal used here must match the one read in onViewCreated.
         */
        fun newInstance(email: String?): IdentityVerificationMethodSelectionFragment =
            IdentityVerificationMethodSelectionFragment().apply {
                arguments = Bundle().apply { putString("KEY_EMAIL", email) }
            }
    }

    /**
     * Lazy, so requireContext runs only once the fragment is attached.
     */
    private val store: AuthenticationStore by lazy {
        AuthenticationStoreImpl(LocalRepository(requireContext()), EposRepository())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_welrovio_identity_method, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null e-mail leaves the field empty.
        view.findViewById<TextView>(R.id.tvEmail).text = arguments?.getString("KEY_EMAIL")
        addDisposable(store.authenticationState.observeOnUiThread().subscribe { setActivityFlag(it) })
        view.findViewById<TextView>(R.id.tvUseDevicePassword).onClickWithAvoidRapidAction {
            register(WelroVioAuthConfig.USE_DEVICE_PASSWORD)
        }
        view.findViewById<TextView>(R.id.tvUsePin).onClickWithAvoidRapidAction {
            register(WelroVioAuthConfig.USE_PIN_EPOS_CARD)
        }
    }

    private fun register(config: WelroVioAuthConfig) {
        // The code goes on the store before requestAuthentication is called.
        store.authenticationConfig = config.getCode()
        addDisposable(
            store.requestAuthentication().observeOnUiThread().subscribe(::handleResponse, ::handleError)
        )
    }

    private fun handleResponse(response: WelroVioGetAuthenticationResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            // Passes back the intent the activity was started with as the result data.
            activity?.setResult(Activity.RESULT_OK, activity?.intent)
            activity?.finish()
        } else {
            (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                showErrorAlertOneButton(message = response.errorMessage, buttonText = getString(R.string.errorAlertCloseTitle))
            }
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    /**
     * Throwables other than ApiException show nothing.
     */
    private fun handleError(e: Throwable) {
        (e as? ApiException)?.let {
            // The title is hidden only when the host is a BaseActivity that reports the code as a
            // no-network error.
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }
}
