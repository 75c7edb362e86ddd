/*
 * Runs the screen where the user enters a receipt code, checks it on each keystroke and sends it
 * to the server, then opens the eKYC web view on success. onViewCreated subscribes to the loading
 * and result streams of the ReceiptNumberSource. The result stream drives the Next button and is
 * also fed by the text watcher. A Next click calls requestReceiptNumber and routes the reply to
 * handleReceipt or showError. keyboardShown is written by the keyboard listener and read in
 * onResume, validationEnabled lets a programmatic clear skip one validation, and viewDisposers
 * holds every subscription made for the current view until onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.ekyc.scode

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.handleClearFocusWhenActionDone
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.setMaxLength
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.extension.toValidateAlphabetWithoutLength
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity
import app.receipt.ReceiptNumberInteractorImpl
import app.receipt.ReceiptNumberSource
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class SCodeInputFragment : BaseFragment() {

    /**
     * Lazy, so requireContext is first called in onViewCreated, when the fragment already has a
     * context.
     */
    private val viewModel: ReceiptNumberSource by lazy {
        ReceiptNumberInteractorImpl(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }

    /**
     * Last keyboard visibility recorded by the keyboard listener while the fragment is added;
     * onResume uses it to decide whether to reopen the keyboard.
     */
    private var keyboardShown = false
    /**
     * Handle for the keyboard listener registered on the activity; it outlives the view and is
     * released only in onDestroy or before re-registering.
     */
    private var subscription: Unregistrar? = null
    /**
     * When false, the next afterTextChanged skips validation once and sets it back to true;
     * handleReceipt uses this so clearing the field does not push a failed result.
     */
    private var validationEnabled = true
    /**
     * Dispose actions for the current view; each Next click appends one more, and all run in
     * onDestroyView.
     */
    private val viewDisposers = mutableListOf<() -> Unit>()

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun refreshOnResume() {
        // No need for refresh
    }

    override fun onBackStateChanged(isBackStack: Boolean) {
        // No need for implementation
    }

    /**
     * Back finishes a LiquidEKYCActivity host with RESULT_OK, the same as the back icon in
     * setupListeners.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        (activity as? LiquidEKYCActivity)?.apply {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_s_code_input, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.let {
            val loadingDisposable = it.getLoadingState().observeOnUiThread().subscribe {
                setActivityFlag(it)
            }
            viewDisposers.add { loadingDisposable.dispose() }

            // afterTextChanged pushes each validation result into this same stream, so Next
            // follows both the source's state and local validation.
            val resultDisposable = it.getResultState().observeOnUiThread().subscribe {
                setNextEnabled(it)
            }
            viewDisposers.add { resultDisposable.dispose() }
        }

        setupViews()

        setupListeners()

    }

    private fun setupViews() {
        requireView().findViewById<EditText>(R.id.edtSCodeInput).apply {
            // A null retry flag fails the == true test, so only an explicit true gives 10
            // characters; false or null gives 20.
            setMaxLength(if (viewModel.getRetryFlag() == true) 10 else 20)
        }
        requireView().findViewById<TextView>(R.id.tvDeviceCode).apply {
            text = viewModel.getDeviceUuid()
        }

        requireView().findViewById<TextView>(R.id.tvSCodeInputTitle).apply {
            text = this@SCodeInputFragment.context?.getString(R.string.eKYCSCodeInputTitle, viewModel.getReceiptNumberText())
        }
        requireView().findViewById<EditText>(R.id.edtSCodeInput).apply {
            hint = viewModel.getReceiptNumberText()
        }

        // When the session id equals the user name, validateInput accepts empty text, so Next
        // starts enabled and the code is optional.
        if (viewModel.getSessionId() == viewModel.getUserName()) {
            setNextEnabled(true)
        }
    }

    /**
     * False when there is no activity or the host is not a LiquidEKYCActivity; true when its
     * container holds any SCodeInputFragment.
     */
    private fun isCurrentFragment(): Boolean {
        return activity?.let {
            (it as? LiquidEKYCActivity)?.let {
                it.getCurrentFragment(it.getContainerId()) as? SCodeInputFragment
            }
        } != null
    }

    override fun onResume() {
        super.onResume()
        // If the keyboard was open when the screen was left, it is reopened after 300 ms;
        // otherwise the field loses focus so no cursor shows.
        if (keyboardShown) {
            view?.findViewById<EditText>(R.id.edtSCodeInput)?.apply {
                postDelayed({
                    focusAndShowKeyboard(
                        this@SCodeInputFragment
                    )
                }, 300)
            }
        } else {
            view?.findViewById<EditText>(R.id.edtSCodeInput)?.clearFocus()
        }
    }

    private fun setNextEnabled(enabled: Boolean) {
        requireView().findViewById<TextView>(R.id.tvSCodeInputBtnNext).apply { isEnabled = enabled }
    }

    /**
     * Create listeners
     */
    private fun setupListeners() {
        view?.findViewById<EditText>(R.id.edtSCodeInput)?.apply {
            handleClearFocusWhenActionDone()
        }

        requireView().findViewById<ImageView>(R.id.imgSCodeInputBack).apply {
            onClickWithAvoidRapidAction {
                (activity as? LiquidEKYCActivity)?.apply {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }

        // Tapping the title focuses the field and opens the keyboard.
        requireView().findViewById<TextView>(R.id.tvSCodeInputTitle).apply {
            onClickWithAvoidRapidAction {
                view?.findViewById<EditText>(R.id.edtSCodeInput)?.apply {
                    requestFocus()
                    context?.showKeyboard(this)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvSCodeInputBtnNext).apply {
            onClickWithAvoidRapidAction {
                // Sends the current field text; a response goes to handleReceipt and an error to
                // showError. The disposable is kept until onDestroyView, even after the request
                // completes.
                val request = viewModel.requestReceiptNumber(
                    requireView().findViewById<EditText>(R.id.edtSCodeInput).text.toString()
                ).observeOnUiThread().subscribe({
                    handleReceipt(it)
                }, {
                    showError(it)
                })
                viewDisposers.add { request.dispose() }
            }
        }

        requireView().findViewById<EditText>(R.id.edtSCodeInput).apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Example: typing "   " fails the blank check, so validateInput shows the
                    // character message and returns false. That false reaches the result stream,
                    // and the subscription in onViewCreated disables Next.
                    if (validationEnabled) viewModel.getResultState().onNext(validateInput(s.toString()))
                    else validationEnabled = true
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }

        // Removes any earlier registration so a recreated view does not leave two listeners on the
        // activity.
        subscription?.unregister()
        subscription = KeyboardVisibilityEvent.registerEventListener(
            activity, object :
                KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isShown: Boolean) {
                    // The listener is tied to the activity, so events are ignored unless an
                    // SCodeInputFragment is in the LiquidEKYCActivity container.
                    if (!isCurrentFragment()) return

                    if (isShown) {
                        view?.findViewById<EditText>(R.id.edtSCodeInput)?.requestFocus()
                    } else if (!keyboardShown) {
                        view?.findViewById<EditText>(R.id.edtSCodeInput)?.clearFocus()
                        view?.findViewById<TextView>(R.id.edtSCodeInputDummyFocus)?.requestFocus()
                    }
                    // The recorded state is updated only while the fragment is added.
                    if (!isAdded) return

                    keyboardShown = isShown
                }
            }
        )
    }

    /**
     * Validate the input and show the matching error message
     * @param text String : Current input value
     * @return Boolean : Is valid or not
     */
    private fun validateInput(text: String): Boolean {
        val isReceiptNumberValid: Boolean

        // Checks run in order and the first failure sets the warning text. Empty input is accepted
        // only in the session-equals-user case; otherwise empty text is blank and fails the first
        // check.
        if (viewModel.getSessionId() == viewModel.getUserName() && text.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvSCodeInputWarning).makeInVisible()
            isReceiptNumberValid = true
        } else {
            requireView().findViewById<TextView>(R.id.tvSCodeInputWarning).apply {
                if (text.isBlank() || !text.toValidateAlphabetWithoutLength()) {
                    makeVisible()
                    this.text = this@SCodeInputFragment.getString(R.string.eKYCSCodeInputCharacterValidationMessage)
                    isReceiptNumberValid = false
                } else if (!viewModel.isReceiptNumberValid(text)) {
                    makeVisible()
                    this.text = this@SCodeInputFragment.getString(R.string.eKYCSCodeInputLengthValidationAfAdsetMessage)
                    isReceiptNumberValid = false
                } else if (!viewModel.isPermissionRequested(text)) {
                    makeVisible()
                    this.text = this@SCodeInputFragment.getString(R.string.eKYCSCodeInputLengthValidationMessage)
                    isReceiptNumberValid = false
                } else {
                    makeInVisible()
                    isReceiptNumberValid = true
                }
            }
        }

        return isReceiptNumberValid
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs every collected dispose action, including one per Next click, then empties the list
        // so a recreated view starts fresh.
        viewDisposers.forEach { it() }
        viewDisposers.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The keyboard listener is released here rather than in onDestroyView. Between the two,
        // the isCurrentFragment check and the view?. calls keep it from touching a missing view.
        subscription?.unregister()
    }

    /**
     * Errors that are not ApiException show no alert. The title is hidden when the BaseActivity
     * host reports a no-network code, and shown when the host is not a BaseActivity.
     */
    private fun showError(it: Throwable) {
        (it as? ApiException)?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }

    /**
     * Handle response from API call. If success, move to next screen. Else show alert
     * @param response ReceiptNumberResponse : Response from server
     */
    private fun handleReceipt(response: ReceiptNumberResponse) {
        // On success, the one-shot validation skip is set before clearing the field. Next is
        // disabled unless empty input is valid for this user, and then the web view opens.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            validationEnabled = false
            requireView().findViewById<EditText>(R.id.edtSCodeInput).setText("")
            if (viewModel.getSessionId() != viewModel.getUserName()) setNextEnabled(false)
            (activity as? LiquidEKYCActivity)?.showEkycWebview()
        } else {
            (activity as? BaseActivity)?.apply {
                // The lambda given to showErrorDialog shows the server message with a close
                // button.
                showErrorDialog(
                    response.detailCode,
                    response.errorMessage
                ) {
                    this@SCodeInputFragment.showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = this@SCodeInputFragment.getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Used by the delayed post in onResume; view?. covers a view destroyed before the 300 ms
         * pass.
         */
        private fun focusAndShowKeyboard(fragment: SCodeInputFragment) {
            fragment.view?.findViewById<EditText>(R.id.edtSCodeInput)?.requestFocus()
            fragment.view?.findViewById<EditText>(R.id.edtSCodeInput)?.let { fragment.context?.showKeyboard(it) }
        }

        /**
         * Takes no arguments; the fragment reads all its data from the lazily built source.
         */
        fun newInstance(): SCodeInputFragment {
            return SCodeInputFragment()
        }

    }
}
