/*
 * Shows the screen that asks the server to send a one-time authentication code and handles the
 * reply. In onViewCreated it subscribes to the sender's loading stream to drive the host's
 * activity flag, and the confirm button calls sendOtp. A success code opens the input screen on
 * the host GooglePayAuthenticationActivity, while failure codes and ApiException errors become
 * alerts. The loading subscription lasts from onViewCreated to onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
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
import kotlinx.android.synthetic.main.fragment_authen_code_transmission.*
import app.otp4.OtpSender

class AuthCodeTransmissionFragment : BaseFragment() {
    /**
     * Built lazily because requireContext() throws until the fragment is attached; its first use
     * is in onViewCreated, after attachment.
     */
    private val viewModel: OtpSender by lazy {
        OtpSender(EposRepository(), LocalRepository(requireContext()))
    }

    companion object {
        /** インスタンス作成 **/
        fun create() = AuthCodeTransmissionFragment()
    }

    /** 初回表示時の分析タグ送信済みフラグ **/
    private var analyticsSent = false

    /** ローディング購読の解除処理 **/
    private var disposeResult: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_authen_code_transmission, container, false)
    }

    override fun getNavigationType(): NavigationType = NavigationType.CLOSE

    override fun onResume() {
        super.onResume()

        /** 初回のみ分析タグを送信 **/
        if (!analyticsSent) {
            KarteTracker.trackScreenViewWithIam(
                viewName = "epos_lifeapp_InApp_OTPSend",
                screenName = "epos_lifeapp_InApp_OTP送信"
            )
            // The flag is a plain field and is not saved in the Bundle, so the tag goes out once
            // per fragment instance: a rebuilt view on the same instance does not resend it, but a
            // recreated fragment does.
            analyticsSent = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emitted loading state is passed to setActivityFlag on the UI thread, and the
        // subscription is released through disposeResult in onDestroyView.
        val resultDisposable = viewModel.resultSubject
            .observeOnUiThread()
            .subscribe { isLoading: Boolean -> this.setActivityFlag(isLoading) }
        disposeResult = { resultDisposable.dispose() }
        /** 閉じるボタン **/
        imgClose.onClickWithAvoidRapidAction {
            activity?.finish()
        }

        tvConfirm.onClickWithAvoidRapidAction {
            // Each handled tap starts a new sendOtp request; its reply goes to handleSendResult
            // and any error goes to showError, both on the UI thread.
            viewModel.sendOtp()
                .observeOnUiThread()
                .subscribe(
                    { response -> handleSendResult(response) },
                    { error -> showError(error) }
                )
        }
    }

    override fun onDestroyView() {
        // Runs before super so loading updates stop once the view is gone; clearing the field
        // makes a repeated call do nothing, and a new view subscribes again in onViewCreated.
        disposeResult?.invoke()
        disposeResult = null
        super.onDestroyView()
    }

    private fun handleSendResult(response: OtpSendResponse) {
        // Only SUCCESS and FAILURE codes are handled, and any other code leaves the screen
        // unchanged. On success the input screen opens only when the host is a
        // GooglePayAuthenticationActivity.
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            if (activity is GooglePayAuthenticationActivity) {
                (activity as GooglePayAuthenticationActivity).openInputFragment()
            }
        } else if (response.resultCode.equals(ApiResultStatus.FAILURE.code)) {
            (activity as? BaseActivity)?.showErrorDialog(
                response.detailCode, response.errorMessage) {
                // Alert with the server message. Whether it is shown is left to
                // showErrorDialog.
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }

    // region エラー処理
    /** @param error エラー **/
    private fun showError(error: Throwable) {
        // Errors that are not an ApiException produce no alert. The title is hidden when the host
        // reports the error code as a no-network error.
        val apiException = error as? ApiException ?: return
        // isTitleHidden is false when the host is not a BaseActivity.
        showErrorAlertOneButton(
            message = apiException.errorMessage,
            isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(apiException.code) == true
        )
    }

    override fun refreshOnResume() {
        // Do nothing.
    }

    override fun onBackStateChanged(isInBack: Boolean) {

        // 画面が表示された状態であれば値を送る
        if (analyticsSent) {
            // Resends the same tag on every back-state change, whatever isInBack is, but only
            // after onResume has sent it once.
            KarteTracker.trackScreenViewWithIam(
                viewName = "epos_lifeapp_InApp_OTPSend",
                screenName = "epos_lifeapp_InApp_OTP送信"
            )
        }
    }

}
