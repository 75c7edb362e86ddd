/*
 * Drives the one-time-password entry screen in the borrow flow. The typed code goes to the
 * presenter, which is built once from two repositories. The button calls requestOtpCert and either
 * opens the QR code screen with the usage amount or shows an error. The presenter's loading stream
 * sets the activity flag, and each refreshOnResume enables the button from getAuthCodeValidity. An
 * activity-wide keyboard listener records whether the keyboard was open, so that onResume can
 * refocus the PIN field; onDestroyView releases the listener and the loading subscription.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.otp.authentication

import app.analytics.KarteTracker
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.OtpCertResponse
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.widget.BorrowReturnToolbar
import jp.co.minetro.epossupportapp.ui.widget.CustomPinEntryEditText
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import otp.OtpAuthPresenter
import otp.OtpAuthPresenterImpl

class BorrowOTPAuthenticationFragment : BaseFragment() {
    /**
     * Lazy because requireContext() only works once the fragment is attached; the first access
     * happens in onCreateView through setData.
     */
    private val _viewModel by lazy {
        OtpAuthPresenterImpl(
            EposRepository(),
            LocalRepository(requireContext())
        )
    }
    /**
     * Callers use the presenter only through the OtpAuthPresenter interface, so the implementation
     * stays internal to this property.
     */
    private val viewModel: OtpAuthPresenter
        get() {
            return _viewModel
        }

    /**
     * Holds the keyboard state from the last visibility event seen while attached; onResume uses
     * it to decide whether to reopen the keyboard.
     */
    private var isKeyboardShow = false
    /**
     * Set in setupViews and unregistered and cleared in onDestroyView, so one listener exists per
     * view lifetime.
     */
    private var keyboardListenerHandle: Unregistrar? = null
    /**
     * Kept apart from addDisposable so that the loading subscription ends exactly when the view is
     * destroyed.
     */
    private var disposeLoading: (() -> Unit)? = null

    companion object {
        /**
         * The amount is stored under "usage_amount", the key onCreateView reads back.
         */
        fun newInstance(usageAmount: String): BorrowOTPAuthenticationFragment {
            val fragment = BorrowOTPAuthenticationFragment()
            val args = Bundle()
            args.putString("usage_amount", usageAmount)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no arguments setData is skipped, while a missing key passes an empty string to
        // setData.
        arguments?.let { viewModel.setData(it.getString("usage_amount") ?: "") }
        return inflater.inflate(R.layout.fragment_borrow_otp_authentication, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each loading value toggles the activity flag on the UI thread, for example true while
        // the certification request is running.
        val loadingDisposable = viewModel.loadingSubject
            .observeOnUiThread()
            .subscribe { isLoading ->
                setActivityFlag(isLoading)
            }
        disposeLoading = { loadingDisposable.dispose() }

        setupViews()
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }

    /**
     * Re-checks the code's validity on each refresh and sets the button's enabled state to match;
     * an error is swallowed and leaves the button as it was.
     */
    override fun refreshOnResume() {
        viewModel.getAuthCodeValidity()
            .observeOnUiThread()
            .subscribe(
                { isValid ->
                    requireView().findViewById<Button>(R.id.btnOtpCert).isEnabled = isValid
                },
                {
                })
            .let { addDisposable(it) }
    }

    private fun handleCertResponse(resp: OtpCertResponse) {
        // Success means resultCode equals the SUCCESS code; any other value, including a differing
        // case, takes the error branch.
        when (resp.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            true -> {
                (activity as? BorrowReturnActivity)?.addBorrowQrCodeFragment(viewModel.getUsageAmount())
            }

            false -> {
                (activity as? BorrowReturnActivity)?.showErrorDialog(resp.detailCode, resp.errorMessage) {
                    showErrorAlertOneButton(
                        message = resp.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = {
                            (activity as? BorrowReturnActivity)?.handleApiError(resp.detailCode)
                        })
                }
            }
        }
    }

    private fun showCertError(error: Throwable) {
        // Errors that are not ApiException show nothing at all.
        val apiException = error as? ApiException ?: return
        showErrorAlertOneButton(
            message = apiException.errorMessage,
            isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(apiException.code) ?: false
        )
    }

    private fun setupViews() {

        requireView().findViewById<BorrowReturnToolbar>(R.id.toolbar).apply {
            onLeftButtonClicked = {
                (activity as? BorrowReturnActivity)?.popFragment()
            }
            onGuildLineClicked = {
                (activity as? BorrowReturnActivity)?.openEposWebView(viewModel.getGuideUrl())
            }
        }

        requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry).apply {
            this.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Every edit sends the full current text, so the presenter always holds the
                    // latest code, whether partial or complete.
                    viewModel.setAuthCode(s.toString())
                }

            })
        }

        //次へ
        requireView().findViewById<Button>(R.id.btnOtpCert).apply {
            // The rapid-action guard stops repeated taps from sending several certification
            // requests at once.
            this.onClickWithAvoidRapidAction {
                viewModel.requestOtpCert()
                    .observeOnUiThread()
                    .subscribe(
                        { resp ->
                            handleCertResponse(resp)
                        },
                        { error ->
                            showCertError(error)
                        })
            }
        }

        keyboardListenerHandle = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpenKeyboard: Boolean) {
                // KeyboardVisibilityEvent is registered on the whole activity, so changes that happen
                // while another fragment is current in the container are ignored.
                if (!isOnThisScreen()) return

                if (isOpenKeyboard) {
                    view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.requestFocus()
                } else {
                    // A hidden event moves focus from the PIN field to the title only when the
                    // state recorded before this event was also hidden.
                    if (!isKeyboardShow) {
                        view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.clearFocus()
                        view?.findViewById<TextView>(R.id.tvTitle)?.requestFocus()
                    }
                }

                // Records the state only while attached, so events after detachment cannot
                // overwrite it.
                if (isAdded) {
                    isKeyboardShow = isOpenKeyboard
                }
            }
        })
    }

    private fun isOnThisScreen(): Boolean {
        val activity = activity as? BorrowReturnActivity ?: return false
        // Compares the fragment currently in the activity's container, not this instance, so any
        // instance of this class counts as current.
        return activity.getCurrentFragment(activity.getContainerId()) is BorrowOTPAuthenticationFragment
    }

    override fun onResume() {
        super.onResume()

        if (isKeyboardShow) {
            // Waits 300 ms before focusing and opening the keyboard, and looks the view up again
            // inside the callback because it may be gone by then.
            view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.postDelayed({
                val authCodeEditText = view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
                authCodeEditText?.requestFocus()
                if (authCodeEditText != null) {
                    context?.showKeyboard(authCodeEditText)
                }
            }, 300)
        } else {
            view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.clearFocus()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Sends a screen-view event to Karte whenever the back stack changes, whatever the value of
     * the flag.
     */
    override fun onBackStateChanged(isTopAfterPopNewFragment: Boolean) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_debtrepay_Cashing-OtpInput"
            ,"epos_lifeapp_キャッシング_OTP入力_借りる")
    }

    override fun onDestroyView() {
        // Unregistering before super stops the activity-wide listener from reaching a destroyed
        // view.
        keyboardListenerHandle?.unregister()
        keyboardListenerHandle = null
        disposeLoading?.invoke()
        disposeLoading = null
        super.onDestroyView()
    }
}
