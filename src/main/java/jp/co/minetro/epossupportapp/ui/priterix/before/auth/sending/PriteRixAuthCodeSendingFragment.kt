/*
 * Screen where a non-member enters a phone number and requests an SMS one-time code. Each edit of
 * the input is passed with a regex array from resources to the view model, and the error kinds
 * emitted on phoneErrorSubject toggle the warning text and the send button. Tapping send posts the
 * typed number through sendNonMemberOtp, and the response leads to the host activity's code-input
 * step, an alert, or the base activity's error dialog. Keyboard visibility is tracked so that
 * focus follows the keyboard and the keyboard reopens on resume. Subscriptions tied to the view
 * end in onDestroyView, and the keyboard listener ends in onDestroy.
 */
package jp.co.minetro.epossupportapp.ui.priterix.before.auth.sending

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
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ETypeErrorInputPhone
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpSendingResponse
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.extension.handleClearFocusWhenActionDone
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.makeDisable
import jp.co.minetro.epossupportapp.extension.makeEnable
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import nonmember.NonMemberPhoneViewModel

/**
 * Fragment hosted in PriteRixActivity; several handlers cast activity to it and do nothing when
 * the host is another type.
 */
class PriteRixAuthCodeSendingFragment : BaseFragment() {
    companion object {

        fun create(): PriteRixAuthCodeSendingFragment = PriteRixAuthCodeSendingFragment()
    }

    /**
     * Built on first access because requireContext throws before the fragment is attached; the
     * first access is in onViewCreated, so the context is present by then.
     */
    private val viewModel by lazy {
        NonMemberPhoneViewModel(EposRepository(), LocalRepository(requireContext()))
    }

    // Whether the keyboard was visible, used to bring it back on resume
    private var keyboardVisible: Boolean = false

    /**
     * Handle for the keyboard listener, kept so that a second bindListeners call or onDestroy can
     * unregister the earlier registration.
     */
    private var keyboardSubscription: Unregistrar? = null

    /**
     * Dispose actions for the streams bound to the current view; onDestroyView runs and empties
     * them, so a recreated view starts with none and does not get double callbacks.
     */
    private val viewSubscriptions = mutableListOf<() -> Unit>()

    override fun getNavigationType(): NavigationType {
        return NavigationType.ARROW_LEFT
    }
    override fun refreshOnResume() {
        //no action
    }
    override fun onBackStateChanged(isAddedToBackStack: Boolean) {
        // Both trackers receive the same screen id and name on every call, whatever the
        // isAddedToBackStack value.
        FirebaseAnalyticsTracker.trackScreenView(
            "epos_lifeapp_priterix_SendSNSForNonMembers",
            "epos_lifeapp_\u30a8\u30dd\u30b9\u30b9\u30de\u30db\u30ab\u30fc\u30c9_\u975e\u4f1a\u54e1SMS\u9001\u4fe1"
        )
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_priterix_SendSNSForNonMembers",
            "epos_lifeapp_\u30a8\u30dd\u30b9\u30b9\u30de\u30db\u30ab\u30fc\u30c9_\u975e\u4f1a\u54e1SMS\u9001\u4fe1"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_digital_card_auth_code_sending, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscriptions start only after the view exists, because the error handler looks up views
        // through view and would find nothing earlier.
        val phoneErrorSubscription = viewModel.phoneErrorSubject.observeOnUiThread().subscribe { applyPhoneInputError(it) }
        val otpResultSubscription = viewModel.otpSendingResult.observeOnUiThread().subscribe { setActivityFlag(it) }
        viewSubscriptions.add { phoneErrorSubscription.dispose() }
        viewSubscriptions.add { otpResultSubscription.dispose() }
        bindListeners()
    }

    /*
    * 電話番号入力チェック
    * 条件によって、エラーテキスト、認証ボタン活性/非活性を変更する
     */
    private fun applyPhoneInputError(it: ETypeErrorInputPhone) {
        // Three results disable the send button and only the final branch enables it; for example,
        // ALPHABET_OR_FULL_SIZE_ERROR shows the alphabet warning with the button off, while an
        // accepted value hides the warning and turns the button on.
        when (it) {
            ETypeErrorInputPhone.ALPHABET_OR_FULL_SIZE_ERROR -> {
                view?.findViewById<TextView>(ViewIds.btnSendAuthCode)?.makeDisable()
                view?.findViewById<TextView>(ViewIds.tvInputPhoneWarning)?.apply {
                    makeVisible()
                    text = getString(R.string.authenCodeSendingDigitalWarningAlphabetInputAuthenCode)
                }
            }

            ETypeErrorInputPhone.NUMBER_JAPAN_OR_FULL_INPUT -> {
                view?.findViewById<TextView>(ViewIds.btnSendAuthCode)?.makeDisable()
                view?.findViewById<TextView>(ViewIds.tvInputPhoneWarning)?.apply {
                    makeVisible()
                    text = getString(R.string.authenCodeSendingDigitalWarningInputAuthenCode)
                }
            }

            // Keeps the button disabled but hides the warning, so no message appears while the
            // button stays off.
            ETypeErrorInputPhone.MOVE_OTHER_SCREEN -> {
                view?.findViewById<TextView>(ViewIds.btnSendAuthCode)?.makeDisable()
                view?.findViewById<TextView>(ViewIds.tvInputPhoneWarning)?.makeGone()

            }

            else -> {
                view?.findViewById<TextView>(ViewIds.btnSendAuthCode)?.makeEnable()
                view?.findViewById<TextView>(ViewIds.tvInputPhoneWarning)?.makeGone()
            }
        }
    }

    private fun bindListeners() {
        // Handle the keyboard "Done" (action) button to clear focus from the input
        view?.findViewById<EditText>(ViewIds.edtInputPhone)?.handleClearFocusWhenActionDone()

        // Add a TextWatcher to monitor and validate phone number input
        view?.findViewById<EditText>(ViewIds.edtInputPhone)?.addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after every change, including the programmatic clear after a successful
                // send, so an empty string also goes through validation.
                val textPhone = s.toString()
                val regexPhone =
                    resources.getStringArray(R.array.validatePhoneNumberEkycAuthenCodeSending)
                // The fragment does not interpret the result itself; it reacts only to what the
                // view model emits on phoneErrorSubject.
                viewModel.validatePhone(textPhone, regexPhone)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Not used in this implementation
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not used in this implementation
            }
        })

        // Handle click on the "Send OTP" button, avoiding rapid multiple clicks
        view?.findViewById<TextView>(ViewIds.btnSendAuthCode)?.onClickWithAvoidRapidAction {
            // Read at click time, so the number sent is whatever the field holds when the tap is
            // handled.
            val phone = view?.findViewById<EditText>(ViewIds.edtInputPhone)?.text.toString()

            // The response goes to handleOtpResponse and a thrown error to showError, both on the
            // UI thread.
            viewModel.sendNonMemberOtp(phone)
                .observeOnUiThread()
                .subscribe(
                    { handleOtpResponse(it) },   // Handle API success response
                    { showError(it) }            // Handle error during API call
                )
        }

        // Handle click on the back button to pop the current fragment
        view?.findViewById<ImageView>(ViewIds.imgBack)!!.onClickWithAvoidRapidAction {
            (activity as? PriteRixActivity)?.popFragment()
        }

        // Tapping this view focuses the phone input and shows the keyboard
        view?.findViewById<TextView>(ViewIds.tvInputPhoneLabel)?.onClickWithAvoidRapidAction {
            view?.findViewById<EditText>(ViewIds.edtInputPhone)?.apply {
                requestFocus()
                context.showKeyboard(this)
            }
        }

        // Move the focus according to keyboard visibility changes (show/hide)
        keyboardSubscription?.unregister()
        // Registered against the activity rather than the view, so this callback can fire while
        // the view is null; each lookup inside uses view? for that reason.
        keyboardSubscription =
            KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(visible: Boolean) {
                    // Events are ignored while another fragment is on top of the PriteRixActivity
                    // container, so keyboard changes there do not move focus here.
                    if (!isPriteRixFragmentShown()) {
                        return
                    }

                    // Focus the input when the keyboard opens, move the focus away when it closes
                    if (visible) {
                        view?.findViewById<EditText>(ViewIds.edtInputPhone)?.requestFocus()
                    } else if (keyboardVisible == true) {
                        // Only a show-to-hide change clears the input's focus; the focus moves to
                        // tvFocusHolder so that the input does not take it back straight away.
                        view?.findViewById<EditText>(ViewIds.edtInputPhone)?.clearFocus()
                        view?.findViewById<TextView>(ViewIds.tvFocusHolder)?.requestFocus()
                    }

                    // The flag changes only while the fragment is attached; onResume reads it to
                    // decide whether to reopen the keyboard.
                    if (isAdded) {
                        keyboardVisible = visible
                    }
                }
            })
    }

    /**
     * Focus is requested first so that the keyboard opens for the phone input; showKeyboard is
     * skipped when context is null.
     */
    private fun focusAndShowKeyboard() {
        view?.findViewById<EditText>(ViewIds.edtInputPhone)?.requestFocus()
        context?.apply {
            view?.findViewById<EditText>(ViewIds.edtInputPhone)?.let { this.showKeyboard(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        if (keyboardVisible) {
            // Delayed by 300 ms, so the focus and keyboard request run after the resumed screen
            // has settled rather than during the resume.
            view?.findViewById<EditText>(ViewIds.edtInputPhone)?.postDelayed({
                focusAndShowKeyboard()
            }, 300)
        } else {
            // Without a visible keyboard before leaving, the input comes back unfocused.
            view?.findViewById<EditText>(ViewIds.edtInputPhone)?.clearFocus()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered here rather than in onDestroyView, so one registration covers view
        // recreation until bindListeners replaces it.
        keyboardSubscription?.unregister()
    }

    private fun isPriteRixFragmentShown(): Boolean {
        // Returns false when the host is not a PriteRixActivity or another fragment is current in
        // its container.
        return (activity as? PriteRixActivity)?.let { priteRixActivity ->
            priteRixActivity.getCurrentFragment(priteRixActivity.getContainerId()) is PriteRixAuthCodeSendingFragment
        } ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each stored lambda disposes one subscription made in onViewCreated.
        viewSubscriptions.forEach { it() }
        viewSubscriptions.clear()
    }

    /*
    * APIへリクエストに失敗した場合、エラーダイアログ表示
     */
    private fun showError(it: Throwable) {
        // Only ApiException errors produce an alert; its title is hidden when BaseActivity classes
        // the code as a no-network error.
        if (it is ApiException) {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code)
                    ?: false
            )
        }
    }

    /*
    * SMS送信API 応答
    * 成功の場合、入力内容をクリアし、PriteRixActivity に通知する
    * 失敗（7205）の場合、エラーダイアログを表示し、閉じるとActivityを終了する
    * その他の失敗の場合、共通エラー処理を行う
     */
    private fun handleOtpResponse(response: NonMemberOtpSendingResponse) {
        // A result code that matches neither SUCCESS nor FAILURE falls through both branches and
        // nothing is shown.
        val isSuccess = response.resultCode == ApiResultStatus.SUCCESS.code

        when {
            isSuccess -> {
                // Set before the text is cleared, so it is already true when the clear fires
                // afterTextChanged and validatePhone runs on the empty string.
                viewModel.moveOtherScreenPending = true
                //clear text when success
                view?.findViewById<EditText>(ViewIds.edtInputPhone)?.text?.clear()

                if (activity is PriteRixActivity) {
                    (activity as PriteRixActivity).showAuthCodeInput()
                }
            }
            // Failures split on the detail code: 7205 closes the whole activity, and any other
            // code goes to the base activity's dialog.
            response.resultCode == ApiResultStatus.FAILURE.code -> {
                when {
                    response.detailCode == EPOSCommonDetailError.API_DETAIL_CODE_7205.code -> {
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        ) {
                            // Closing the alert ends the activity with RESULT_OK, so the caller
                            // receives that result even though the send failed.
                            activity?.setResult(Activity.RESULT_OK)
                            activity?.finish()
                        }
                    }
                    else -> {
                        (activity as? BaseActivity)?.apply {
                            // Handled only when the host is a BaseActivity; the callback shows a
                            // one-button alert with the same message and a close label.
                            showErrorDialog(
                                response.detailCode,
                                response.errorMessage
                            ) {
                                this@PriteRixAuthCodeSendingFragment.showErrorAlertOneButton(
                                    message = response.errorMessage,
                                    buttonText = this@PriteRixAuthCodeSendingFragment.getString(R.string.errorAlertCloseTitle)
                                )
                            }
                        }
                    }
                }
            }

        }
    }
}
