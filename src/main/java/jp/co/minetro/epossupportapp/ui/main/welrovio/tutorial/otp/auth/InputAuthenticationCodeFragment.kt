/*
 * Checks the SMS code typed into edtAuthCode. On confirm it reads the device UUID, session id and
 * scrambled customer number from LocalRepository and passes them with the code to
 * SmsAuthRepository.requestSmsAuthentication. A success result calls
 * WelroVioTutorialActivity.showIdentityVerification with null. A non-success result shows an error
 * dialog whose fallback alert uses the close label. An ApiException shows an alert with the title
 * hidden for no-network codes, and other throwables are ignored. The repository's observeResult
 * stream feeds setActivityFlag.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.otp.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.sms.auth.SmsAuthRepository
import app.sms.auth.SmsAuthRepositoryImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.WelroVioSMSAuthenticationResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.welrovio.tutorial.WelroVioTutorialActivity

/**
 * 認証コード入力。The code sent by OneTimePasswordFragment is checked, then the identity
 * verification method is chosen.
 */
class InputAuthenticationCodeFragment : BaseFragment() {

    companion object {
        fun newInstance(): InputAuthenticationCodeFragment = InputAuthenticationCodeFragment()
    }

    /**
     * Takes EposRepository first and LocalRepository second, the reverse of the store constructors
     * used in the other screens here.
     */
    private val repository: SmsAuthRepository by lazy {
        SmsAuthRepositoryImpl(EposRepository(), LocalRepository(requireContext()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_welrovio_auth_code_input, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addDisposable(repository.observeResult().observeOnUiThread().subscribe { setActivityFlag(it) })
        view.findViewById<TextView>(R.id.btnConfirm).onClickWithAvoidRapidAction {
            // A fresh LocalRepository is read on every tap, so the values sent are the ones stored
            // at that moment.
            val local = LocalRepository(requireContext())
            // A missing session id or customer number is sent as an empty string. The code is sent
            // exactly as typed, with no trimming or length check here.
            addDisposable(
                repository.requestSmsAuthentication(
                    local.getDeviceUUID(),
                    local.getLoginInfo().sessionId.orEmpty(),
                    local.getLoginInfo().scrambledCustomerNum.orEmpty(),
                    view.findViewById<EditText>(R.id.edtAuthCode).text.toString()
                ).observeOnUiThread()
                    .subscribe(::handleResponse, ::handleError)
            )
        }
    }

    private fun handleResponse(response: WelroVioSMSAuthenticationResponse) {
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            (activity as? WelroVioTutorialActivity)?.showIdentityVerification(null)
        } else {
            (activity as? BaseActivity)?.showErrorDialog(response.detailCode, response.errorMessage) {
                showErrorAlertOneButton(message = response.errorMessage, buttonText = getString(R.string.errorAlertCloseTitle))
            }
        }
    }

    /**
     * Throwables other than ApiException show nothing.
     */
    private fun handleError(e: Throwable) {
        (e as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}
}
