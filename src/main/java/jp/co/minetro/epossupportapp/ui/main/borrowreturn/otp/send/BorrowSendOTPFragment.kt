/*
 * Handles the step that sends a one-time password before borrowing: the fragment reads the usage
 * amount stored by newInstance, sets up the toolbar and send button, and after a successful send
 * passes that amount to the activity to open the OTP authentication step. The repository is built
 * lazily on first use, and its loading state is mirrored into the activity flag while the view
 * exists. Failures take two paths: a thrown ApiException shows a one-button alert, while a
 * non-success result code goes to the activity's handleApiError.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.otp.send

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.borrowreturn4.BorrowReturnOtpDataSource
import app.borrowreturn4.BorrowReturnOtpRepository
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EOtpFunctionId
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpSendResponse
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.widget.BorrowReturnToolbar

class BorrowSendOTPFragment : BaseFragment() {
    /**
     * Construction is deferred because requireContext() throws while the fragment is not yet
     * attached, and the init block runs at construction time.
     */
    private val presenterLazy: Lazy<BorrowReturnOtpDataSource>
    private var usageAmount: String? = null
    /**
     * Holds a closure that disposes the loading-state subscription, or null when no subscription
     * is active.
     */
    private var disposeLoadingState: (() -> Unit)? = null

    private fun parseArguments(arguments: Bundle?) {
        // Null when there is no bundle or no key, and then a successful send leads nowhere because
        // goToNextStep ignores a null amount.
        usageAmount = arguments?.getString("usage_amount")
    }

    init {
        presenterLazy = lazy {
            BorrowReturnOtpRepository(
                EposRepository(),
                LocalRepository(requireContext())
            )
        }
    }

    private fun handleError(throwable: Throwable) {
        // Only ApiException produces an alert, and any other throwable passes through with no
        // visible reaction.
        val apiException = throwable as? ApiException

        // The alert title is hidden when the activity reports the error code as a no-network
        // error. Outside a BaseActivity the title stays visible.
        apiException?.let { exception ->
            showErrorAlertOneButton(
                message = exception.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(exception.code) ?: false
            )
        }
    }

    private fun handleSendOtpResponse(response: OtpSendResponse) {
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            goToNextStep(amount = usageAmount)
        } else {
            (activity as? BorrowReturnActivity)?.let {
                // Falls back to a one-button alert when the detail code is not handled by the activity
                it.handleApiError(response.detailCode) {
                    // Closing this alert calls handleApiError again with the same detail code,
                    // this time without a fallback lambda.
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    ) {
                        (activity as? BorrowReturnActivity)?.handleApiError(response.detailCode)
                    }
                }
            }
        }
    }

    private fun setupViews() {
        (view?.findViewById<BorrowReturnToolbar?>(R.id.toolbar))?.let { toolbar ->
            toolbar.setToolbarState(
                BorrowReturnToolbar.ToolbarType.BORROW,
                BorrowReturnToolbar.ToolbarStep.STEP_ONE
            )
            // The guide URL is read from the repository at click time, not when the view is set
            // up.
            toolbar.onGuildLineClicked = {
                (activity as? BorrowReturnActivity)?.openEposWebView(getPresenter().getGuideUrl())
            }
            toolbar.onLeftButtonClicked = { (activity as? BorrowReturnActivity)?.popFragment() }
        }

        requireView().findViewById<Button>(R.id.btnSendOTP).onClickWithAvoidRapidAction {
            // The SEVEN_ATM function id selects which OTP is sent. The result is observed on the
            // UI thread because both handlers work with the activity and its views.
            getPresenter().sendOneTimePassword(
                EOtpFunctionId.SEVEN_ATM.otpId
            ).observeOnUiThread().subscribe(
                {
                    handleSendOtpResponse(response = it)
                },
                {
                    handleError(throwable = it)
                }
            )
        }
    }

    private fun goToNextStep(amount: String?) {
        // With a null amount, a successful send leaves the user on this screen.
        amount?.let { (activity as? BorrowReturnActivity)?.addOtpAuthenticationFragment(it) }
    }

    private fun getPresenter(): BorrowReturnOtpDataSource {
        return presenterLazy.value

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.fragment_borrow_send_otp, container, false
    )

    override fun refreshOnResume() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Disposes any earlier subscription first, so recreating the view never leaves two
        // observers setting the activity flag.
        disposeLoadingState?.invoke()
        // The Disposable is wrapped in a closure, so onDestroyView only has to invoke it.
        disposeLoadingState = getPresenter().getLoadingState().observeOnUiThread()
            .subscribe { setActivityFlag(it) }
            .let { disposable -> { disposable.dispose() } }

        parseArguments(arguments = arguments)

        setupViews()
    }

    override fun onDestroyView() {
        // The subscription ends with the view, and clearing the field makes a second call do
        // nothing.
        disposeLoadingState?.invoke()
        disposeLoadingState = null
        super.onDestroyView()
    }

    override fun onBackStateChanged(isTopFragment: Boolean) {
        // Sends the screen-view event on every back-stack change, whether or not this fragment is
        // on top, because isTopFragment is ignored.
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_debtrepay_Cashing-OtpSend",
            "epos_lifeapp_キャッシング_OTP送信_借りる"
        )

    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }

    companion object {
        fun newInstance(usageAmount: String): BorrowSendOTPFragment =
            BorrowSendOTPFragment().apply {
                val bundle = Bundle()
                // Uses the same "usage_amount" key that parseArguments reads. For example,
                // newInstance("10000") leads to addOtpAuthenticationFragment("10000") after a
                // successful send.
                bundle.putString("usage_amount", usageAmount)
                this.arguments = bundle
            }
    }
}
