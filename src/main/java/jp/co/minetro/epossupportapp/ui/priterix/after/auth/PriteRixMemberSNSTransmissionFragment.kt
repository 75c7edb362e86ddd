/*
 * Screen whose confirm button calls sendOtp on OtpSender. When the response's result code equals
 * the success code, it asks PriteRixActivity to show the member SNS auth screen; otherwise it
 * opens an error dialog. The flag stored by newInstance is read in onViewCreated and passed to
 * setSending. finishOrPop later reads it back through isSending to choose between finishing the
 * activity and popping one screen. Values from getSendResult go to setActivityFlag for as long as
 * the view exists.
 */
package jp.co.minetro.epossupportapp.ui.priterix.after.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import otp2.OtpSender

class PriteRixMemberSNSTransmissionFragment : BaseFragment() {

    /**
     * Built on first access, which happens in onViewCreated; requireContext throws if the fragment
     * is not attached at that moment, so this property must not be touched before attach.
     */
    private val viewModel by lazy {
        OtpSender(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }

    /**
     * Holds the disposal for the getSendResult subscription made in onViewCreated; onDestroyView
     * runs it and clears it, so each view's subscription is ended once.
     */
    private var disposeSendResult: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_digital_card_member_sns_transmission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments bundle or key gives false, so back then pops one screen instead of
        // finishing the activity.
        viewModel.setSending(arguments?.getBoolean("KEY_IS_FROM_HOME") ?: false)

        // Subscribed anew for each created view; every emitted value is passed to setActivityFlag
        // on the UI thread.
        val sendResultSubscription = viewModel.getSendResult()
            .observeOnUiThread()
            .subscribe {
                setActivityFlag(it)
            }
        disposeSendResult = { sendResultSubscription.dispose() }

        setupClickListeners()
    }

    private fun setupClickListeners() {
        requireView().findViewById<ImageView>(R.id.imgBack).onClickWithAvoidRapidAction { finishOrPop() }
        requireView().findViewById<TextView>(R.id.tvConfirm)
            .onClickWithAvoidRapidAction {
                // A failed call goes to showError instead of handleSendResponse; both callbacks
                // run on the UI thread.
                viewModel.sendOtp().observeOnUiThread().subscribe(
                    { handleSendResponse(it) },
                    { showError(it) }
                )
            }
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun refreshOnResume() {}

    // Opened from home: close the activity, otherwise go back one screen
    private fun finishOrPop() {
        val isSending = viewModel.isSending()
        val activity = activity as? PriteRixActivity
        if (isSending) {
            activity?.finish()
        } else {
            activity?.popFragment()
        }
    }

    private fun showError(throwable: Throwable) {
        // Errors that are not an ApiException are dropped and show no alert.
        val apiException = throwable as? ApiException ?: return

        val message = apiException.errorMessage
        // The alert title is hidden only when the activity is a BaseActivity that classes this
        // error code as a no-network error; in every other case it stays shown.
        val code = (activity as? BaseActivity)?.isNoNetworkError(apiException.code) ?: false

        showErrorAlertOneButton(
            message = message,
            isTitleHidden = code
        )
    }

    private fun handleSendResponse(response: OtpSendResponse) {
        // Any resultCode other than ApiResultStatus.SUCCESS.code takes the dialog branch, which
        // uses the response's detailCode and errorMessage.
        val isSuccess = response.resultCode == ApiResultStatus.SUCCESS.code

        if (isSuccess) {
            val activity = activity as? PriteRixActivity
            activity?.showMemberSnsAuth()
        } else {
            val activity = activity as? BaseActivity
            activity?.showErrorDialog(
                response.detailCode,
                response.errorMessage
            ) {
                // Lambda handed to showErrorDialog; it shows a one-button alert with the same
                // message and the close label.
                showErrorAlertOneButton(
                    message = response.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle)
                )
            }
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the base handling, so the system back follows the same finish-or-pop rule as
        // the back arrow.
        finishOrPop()
    }

    override fun onBackStateChanged(isShow: Boolean) {
        // Logs the screen view under fixed names on every back state change, whether isShow is
        // true or false.
        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_priterix_SendSNSForMembers",
            "epos_lifeapp_エポスマホカード_会員SNS送信"
        )
    }

    override fun onDestroyView() {
        disposeSendResult?.invoke()
        disposeSendResult = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(isFromHome: Boolean): PriteRixMemberSNSTransmissionFragment {
            val fragment = PriteRixMemberSNSTransmissionFragment()
            val bundle = Bundle().apply {
                // The key must match the one read in onViewCreated; for example, newInstance(true)
                // makes back finish the activity.
                putBoolean("KEY_IS_FROM_HOME", isFromHome)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
