/*
 * Shows the login start screen, where the user says whether they already hold a card, and routes
 * each choice to the next login or sign-up flow. The view model is built lazily from three
 * repositories. onViewCreated subscribes to its join-state stream, stores the suspension argument,
 * may show the examination dialog and then wires both buttons. Tapping "no card" tests campaign
 * predicates in a fixed order and either opens a web view, launches an activity with request code
 * 9463, requests a receipt number, or hands off to LoginActivity. onDestroyView disposes the
 * stored subscription.
 */
package jp.co.minetro.epossupportapp.ui.login.lp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import joinstatus.JoinStatusProvider
import joinstatus.JoinStatusProviderImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.login.dialog.ExaminationDialog
import kotlinx.android.synthetic.main.fragment_join_lp.*

class JoinLPFragment : BaseFragment() {

    companion object {

        /**
         * The flag is stored under "SUSPENSION", and initSuspensionState reads it back from that
         * key and passes it to setJoinFlag.
         */
        fun newInstance(isPasswordChangeSuspension: Boolean): JoinLPFragment {
            return JoinLPFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("SUSPENSION", isPasswordChangeSuspension)
                }
            }
        }

    }

    // Lazy creation defers requireContext() until first use in onViewCreated; reading it before
    // the fragment is attached would throw IllegalStateException.
    private val viewModel: JoinStatusProvider by lazy {
        JoinStatusProviderImpl(
            LocalRepository(requireContext()),
            LoginRepository(),
            EposRepository()
        )
    }

    // Set by the "no card" tap, so the next onBackStateChanged logs a screen view even when
    // isBackState is false; it is cleared once that view is logged.
    private var isDontHaveCardTapped = false

    // Holds the dispose function of the join-state subscription so onDestroyView can end it; it is
    // null before onViewCreated and after teardown.
    private var disposeJoinState: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_join_lp, container, false)
    }

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(isBackState: Boolean) {
        // Screen views are logged only when coming back to this screen or right after the "no
        // card" tap, not on every state change.
        if (isBackState || isDontHaveCardTapped) {
            KarteTracker.trackScreenViewWithIam(
                "epos_lifeapp_login_SelectInitialOptions",
                "epos_lifeapp_ログイン_初回選択画面"
            )
            FirebaseAnalyticsTracker.trackScreenView(
                "epos_lifeapp_login_SelectInitialOptions",
                "epos_lifeapp_ログイン_初回選択画面"
            )
            isDontHaveCardTapped = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each value from the join-state stream is passed to setActivityFlag on the UI thread for
        // as long as the view exists.
        val joinStateSubscription = viewModel.getJoinStateSubject().observeOnUiThread().subscribe { shouldExecute ->
            setActivityFlag(shouldExecute)
        }
        disposeJoinState = joinStateSubscription::dispose
        // This must run before showExaminationIfNeeded, which reads the join flag that this call
        // sets.
        initSuspensionState()
        showExaminationIfNeeded()
        setupButtons()

    }

    private fun setupButtons() {
        btnNoHaveCard.disableMultipleClick {
            isDontHaveCardTapped = true
            FirebaseAnalyticsTracker.trackAction(
                screenClass = "epos_lifeapp_login_SelectInitialOptions",
                screenName = "epos_lifeapp_ログイン_初回選択画面",
                actionName = "epos_lifeapp_logindl",
                actionNameJP = "エポスカードをお持ちでない方をタップ"
            )
            (activity as? LoginActivity)?.fetchApi("join_lp_dont_have_card")
            // Branches are tested top to bottom and only the first match runs: if both
            // isNonOrganicCampaign and isApaCampaign are true, only the non-organic web view
            // opens. If no predicate matches, the join method selection screen opens.
            when {
                viewModel.isNonOrganicCampaign() -> {
                    // The login-status request runs on the IO thread with empty handlers, so its
                    // result and any error are ignored, and the web view opens without waiting for
                    // it. Closing the web view restarts the app at login.
                    viewModel.requestSettingLoginStatus().observeOnIoThread()
                        .subscribe({}, {})
                    (activity as? LoginActivity)?.openWebView(
                        url = viewModel.buildNonOrganicJoinUrl(),
                        closeWebViewCallback = {
                            restartToLogin()
                        }
                    )
                }
                viewModel.isEKycCampaign() -> {
                    // S-code targets go straight to eKYC. Others first request a receipt number,
                    // and handleReceiptResponse launches eKYC only on success.
                    if (viewModel.isJoinSCodeTarget()) {
                        startActivityForResult(Intent(requireContext(), LiquidEKYCActivity::class.java), 9463)
                    } else {
                        viewModel.requestReceiptNumber().observeOnUiThread().subscribe(
                            {
                                handleReceiptResponse(it)
                            },
                            {
                                handleError(it)
                            }
                        )
                    }
                }
                viewModel.isApaCampaign() -> {
                    viewModel.requestSettingLoginStatus().observeOnIoThread()
                        .subscribe({}, {})
                    (activity as? LoginActivity)?.openWebView(
                        url = viewModel.buildJoinUrlWithParams(),
                        closeWebViewCallback = {
                            restartToLogin()
                        }
                    )
                }
                viewModel.isDigitalCampaign() -> {
                    // The plain digital campaign launches PriteRixActivity with no extra, while
                    // the OTP branch below launches the same activity with key_digital_otp set to
                    // true.
                    val intent = Intent(requireContext(), PriteRixActivity::class.java)
                    startActivityForResult(intent, 9463)
                }
                viewModel.isDigitalQrCampaign() -> {
                    (activity as? LoginActivity)?.openReadQRCode(isFromJoin = true)
                }
                viewModel.isDigitalOtpCampaign() -> {
                    val intent = Intent(requireContext(), PriteRixActivity::class.java)
                    // Adds key_digital_otp = true to the intent before it is launched with the
                    // shared request code 9463.
                    PriteRixExtraSetter().invoke(intent)
                    startActivityForResult(intent, 9463)
                }
                else -> {
                    (activity as? LoginActivity)?.openJoinMethodSelection()
                }
            }
        }
        // The card-holder path skips every campaign check and goes directly to net ID login.
        btnHaveCard.disableMultipleClick {
            FirebaseAnalyticsTracker.trackAction(
                screenClass = "epos_lifeapp_login_SelectInitialOptions",
                screenName = "epos_lifeapp_ログイン_初回選択画面",
                actionName = "epos_lifeapp_logindl",
                actionNameJP = "エポスカードをお持ちの方をタップ"
            )
            (activity as? LoginActivity)?.openNetIdLogin(true)
        }
    }

    // Small function objects that add a single boolean extra to an intent; this one is used only
    // before launching eKYC after a successful receipt request.
    private class WebViewExtraSetter : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("KEY_IS_OPEN_WEB_VIEW_FROM_LOGIN", true)
        }
    }

    private class PriteRixExtraSetter : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("key_digital_otp", true)
        }
    }

    private fun showExaminationIfNeeded() {
        if (viewModel.getJoinFlag()) {
            showExaminationDialog()
        }
    }

    private fun handleReceiptResponse(response: ReceiptNumberResponse) {
        val resultCode = response.resultCode
        // Only a resultCode equal to ApiResultStatus.SUCCESS.code counts as success. Any other
        // code goes to the activity's error dialog using detailCode, which falls back to a
        // one-button alert showing the response message.
        val isSuccess = resultCode == ApiResultStatus.SUCCESS.code

        if (isSuccess) {
            val intent = Intent(requireContext(), LiquidEKYCActivity::class.java)
            WebViewExtraSetter().invoke(intent)
            startActivityForResult(intent, 9463)
        } else {
            (activity as? BaseActivity)?.showErrorDialog(
                detailCode = response.detailCode,
                message = response.errorMessage,
                onOtherError = {
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            )
        }
    }

    private fun handleError(throwable: Throwable) {
        showError(throwable)
    }

    // Only ApiException produces an alert; any other throwable is dropped without feedback. The
    // title is hidden when the activity classifies the code as a no-network error, and shown when
    // the activity is not a BaseActivity.
    private fun showError(throwable: Throwable) {
        (throwable as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code)
                    ?: false
            )
        }
    }

    private fun initSuspensionState() {
        // A missing arguments bundle or a missing key both give false, so no suspension is
        // assumed.
        val isSuspension = arguments?.getBoolean("SUSPENSION") ?: false
        viewModel.setJoinFlag(isSuspension)
    }

    // Marks the joining flag, starts a fresh LoginActivity, then empties the current intent's data
    // and extras before finishAffinity closes the activities in this task. Starting the new
    // activity comes before finishing the old ones.
    private fun restartToLogin() {
        viewModel.markJoiningFlag()
        startActivityWithPushData<LoginActivity>()
        activity?.intent?.data = null
        activity?.intent?.replaceExtras(Bundle())
        activity?.finishAffinity()
    }

    private fun showExaminationDialog() {
        val dialog = ExaminationDialog.newInstance(
            getString(R.string.joinLPExaminationSuspensionMessage)
        )
        // Uses the child fragment manager, so the dialog is tied to this fragment, and is tagged
        // with the dialog's class name.
        dialog.show(childFragmentManager, ExaminationDialog::class.java.name)
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun onDestroyView() {
        // Disposes before super.onDestroyView, and nulling the field makes a second call do
        // nothing.
        disposeJoinState?.invoke()
        disposeJoinState = null
        super.onDestroyView()
    }

}
