/*
 * Sends a one-time password request for the EPOS_PAY function when the confirm button is tapped,
 * and routes the outcome to the host activity. onViewCreated builds an OtpRepositoryImpl,
 * subscribes to its sent-OTP stream, then binds the button, which needs the repository already
 * assigned. A SUCCESS code opens the auth-code input, a FAILURE code shows an error dialog, and an
 * ApiException shows an alert.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.otp.request

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.WelroVioTutorialActivity
import app.otp2.OtpRepository
import app.otp2.OtpRepositoryImpl

class OneTimePasswordFragment : BaseFragment() {

    companion object {

        fun newInstance(): OneTimePasswordFragment {
            return OneTimePasswordFragment()
        }
    }

    private lateinit var viewModel: OtpRepository

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_welrovio_one_time, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //初期化
        val repo = EposRepository()
        val localRepo = LocalRepository(requireContext())
        viewModel = OtpRepositoryImpl(repo, localRepo)

        // Each emitted value arrives on the UI thread and is handed to setActivityFlag.
        viewModel.observeOtpSent()
            .observeOnUiThread()
            .subscribe { OneTimePasswordFragment@ this.setActivityFlag(it) }

        bindConfirmButton()
    }

    private fun bindConfirmButton() {
        requireView().findViewById<TextView>(R.id.tvConfirm).onClickWithAvoidRapidAction {
            // Each tap sends one request for the EPOS_PAY function id; the response goes to
            // handleResponse and any error to handleError, both on the UI thread.
            OneTimePasswordFragment@ this.viewModel.sendOtp(EOtpFunctionId.EPOS_PAY.otpId)
                .observeOnUiThread()
                .subscribe(
                    { OneTimePasswordFragment@ this.handleResponse(it) }
                ) { OneTimePasswordFragment@ this.handleError(it) }
        }
    }

    private fun handleResponse(response: OtpSendResponse) {
        // Result codes other than SUCCESS and FAILURE are ignored, so neither a screen change nor
        // a message follows them.
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            (activity as? WelroVioTutorialActivity)?.showAuthCodeInput()
        } else if (response.resultCode.equals(ApiResultStatus.FAILURE.code)) {
            (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                // This block is passed to showErrorDialog along with the detail code and message;
                // the alert it shows uses the response message and the close-button text.
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }

        }
    }

    private fun handleError(e: Throwable) {
        (e as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }

    override fun onBackStateChanged(isBack: Boolean) {
        // Every back-stack change records this screen view with the tracker, whether isBack is
        // true or false.
        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_WELROVIO_SendOTP",
            "epos_lifeapp_WELROVIO_OTP送信"
        )
    }
}
