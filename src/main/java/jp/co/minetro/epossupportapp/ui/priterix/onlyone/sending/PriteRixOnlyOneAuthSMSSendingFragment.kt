/*
 * Collects a phone number twice, in an input field and a confirmation field. Each field is
 * validated on every edit through the view model, and the result drives an inline warning. The
 * send button is enabled only while both fields hold non-blank text. On send, both fields are
 * validated again, and only when both pass is `sendAuthCode` called; the response then pops back,
 * shows an alert, or finishes the hosting PriteRixActivity. Focus is saved in `onPause` and
 * restored in `onResume` using `keyboardVisible`, which the keyboard listener registered in
 * `setupListeners` keeps current until `onDestroyView` unregisters it.
 */
package jp.co.minetro.epossupportapp.ui.priterix.onlyone.sending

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

import io.karte.android.visualtracking.internal.VTHook

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ETypeErrorInputPhone
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardApplicationOTPResendRespone
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.handleClearFocusWhenActionDone
import jp.co.minetro.epossupportapp.extension.makeDisable
import jp.co.minetro.epossupportapp.extension.makeEnable
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity

import viewmodel.DigitalCardOnlyOneAuthSMSSendingViewModel

import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

/**
 * Navigation, success handling and the 7206 alert all cast `activity` to PriteRixActivity, so
 * under any other host those actions silently do nothing.
 */
class PriteRixOnlyOneAuthSMSSendingFragment : BaseFragment() {

    companion object {
        /**
         * Takes no arguments, so the fragment carries no Bundle arguments and starts from empty
         * fields.
         */
        fun createInstance(): PriteRixOnlyOneAuthSMSSendingFragment {
            return PriteRixOnlyOneAuthSMSSendingFragment()
        }
    }

    /**
     * Last visibility reported by the keyboard listener, read by `requestFocusDelayed`. It starts
     * false, so a resume before any keyboard event clears focus instead of restoring it.
     */
    private var keyboardVisible = false
    /**
     * Set together with `confirmPhoneFocused` from `hasFocus()` in `onPause`; `onResume` checks
     * this one first.
     */
    private var inputPhoneFocused = false
    private var confirmPhoneFocused = false
    /**
     * Handle returned by `registerEventListener`, kept only so `onDestroyView` can unregister the
     * listener and drop the reference.
     */
    private var keyboardVisibilityObserver: Unregistrar? = null

    /**
     * Lazy, so `requireContext()` runs on first access rather than at construction; the first
     * access is in `onViewCreated`, when the fragment is attached.
     */
    private val viewModel: DigitalCardOnlyOneAuthSMSSendingViewModel by lazy {
        DigitalCardOnlyOneAuthSMSSendingViewModel(
            EposRepository(), LocalRepository(requireContext())
        )
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * On the first resume both focus flags are still false, so nothing is refocused. On later
     * resumes the field that had focus at pause gets it back only if the keyboard was last seen
     * visible.
     */
    override fun onResume() {
        super.onResume()
        // 一時停止前にフォーカスしていた入力欄へフォーカスを戻す
        if (inputPhoneFocused) {
            val inputPhone = requireView().findViewById<EditText>(R.id.edtInputPhone)
            requestFocusDelayed(inputPhone)
        } else if (confirmPhoneFocused) {
            val inputConfirmPhone =requireView().findViewById<EditText>(R.id.edtInputPhoneConfirm)
            requestFocusDelayed(inputConfirmPhone)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each value emitted by the send-enabled stream is passed straight to `setActivityFlag` on
        // the UI thread.
        viewModel.observeSendEnabled()
            .observeOnUiThread()
            .subscribe { enabled ->
                setActivityFlag(enabled)
            }

        // Must run after `super.onViewCreated`, because every listener setup looks up views
        // through `requireView()`.
        setupListeners()
    }

    /**
     * Sends the same screen id and screen name to both Karte and Firebase on every back-stack
     * change, whether or not `isTopFragment` is true.
     */
    override fun onBackStateChanged(isTopFragment: Boolean) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_priterix_SendSNSForNonMembers-ForOnlyOne",
            "epos_lifeapp_エポスマホカード_オンリーワン用非会員SMS送信"
        )
        FirebaseAnalyticsTracker.trackScreenView(
            "epos_lifeapp_priterix_SendSNSForNonMembers-ForOnlyOne",
            "epos_lifeapp_エポスマホカード_オンリーワン用非会員SMS送信"
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_digital_card_only_one_auth_sms_sending, container, false)
    }

    override fun refreshOnResume() {

    }

    override fun onDestroyView() {
        // Unregistered before `super.onDestroyView()` because the listener callback calls
        // `requireView()`, which would throw once the view is gone.
        keyboardVisibilityObserver?.unregister()
        keyboardVisibilityObserver = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // Captured here because `onPause` runs while the view still exists, and `onResume` reads
        // these flags to decide which field to refocus.
        inputPhoneFocused = requireView().findViewById<EditText>(R.id.edtInputPhone).hasFocus()
        confirmPhoneFocused = requireView().findViewById<EditText>(R.id.edtInputPhoneConfirm).hasFocus()

    }

    private fun setupListeners() {

        // Each edit validates the whole text against the
        // `validatePhoneNumberEkycAuthenCodeSending` array. The result sets `tvWarning` and then
        // the button state.
        requireView().findViewById<EditText>(R.id.edtInputPhone)?.apply {
            handleClearFocusWhenActionDone()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    val validateSendingPhone = viewModel.validateInputPhone(
                        phone = editable.toString(),
                        validResArray = this@PriteRixOnlyOneAuthSMSSendingFragment.resources.getStringArray(R.array.validatePhoneNumberEkycAuthenCodeSending)
                    )
                    showInputPhoneWarning(validateSendingPhone)
                }
            })
        }

        requireView().findViewById<EditText>(R.id.edtInputPhoneConfirm)?.apply {
            handleClearFocusWhenActionDone()
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    // Passes the current main field text so a mismatch can be reported, with
                    // `checkForSend = false`; the send path uses true. Editing only the main field
                    // does not rerun this check, so the confirm warning reflects the main text as
                    // it was at the last confirm edit.
                    val validateConfirmPhone = viewModel.validateConfirmPhone(
                        confirmPhone = editable.toString(),
                        phone = requireView().findViewById<EditText>(R.id.edtInputPhone).text.toString(),
                        validResArray = this@PriteRixOnlyOneAuthSMSSendingFragment.resources.getStringArray(R.array.validatePhoneNumberEkycAuthenCodeSending),
                        checkForSend = false
                    )
                    showConfirmPhoneWarning(validateConfirmPhone)
                }
            })
        }

        //確認ボタン
        requireView().findViewById<TextView>(R.id.descriptionPhoneSendMobileAuthenCodeSending)?.apply {
            // The tap runs `onSendAuthCodeClick`, which revalidates both fields; an enabled button
            // alone does not mean the input is valid.
            onClickWithAvoidRapidAction {
                onSendAuthCodeClick()
            }
        }

        //戻るボタン
        requireView().findViewById<ImageView>(R.id.viewAppbarIconImgViewLeftIcon)?.apply {
            setOnClickListener {
                onBackClick(this@PriteRixOnlyOneAuthSMSSendingFragment, it)
            }
        }

        // Keyboard
        keyboardVisibilityObserver = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(visible: Boolean) {
                // Events are ignored unless the top fragment in PriteRixActivity's container is of
                // this class, so a screen pushed on top does not have its fields touched.
                if (!isCurrentFragment()) return
                // When the keyboard hides, both fields lose focus. For example, the keyboard
                // closes while typing in the confirm field, and the field is cleared of focus so
                // no cursor remains.
                if (!visible) {
                    requireView().findViewById<EditText>(R.id.edtInputPhone).clearFocus()
                    requireView().findViewById<EditText>(R.id.edtInputPhoneConfirm).clearFocus()
                } else if (!visible && !keyboardVisible) {
                    requireView().findViewById<EditText>(R.id.edtInputPhone)?.clearFocus()
                    requireView().findViewById<EditText>(R.id.edtInputPhoneConfirm)?.clearFocus()
                }
                // Updated only while the fragment is added. `requestFocusDelayed` relies on this
                // to know whether the keyboard was open before the pause.
                if (isAdded) keyboardVisible = visible
            }
        })

        // 電話番号入力エリアクリック
        requireView().findViewById<TextView>(R.id.inputPhonePlaceHolderMobileAuthenCodeSending)?.apply {
            // Tapping the placeholder label opens the keyboard on the main phone field.
            onClickWithAvoidRapidAction {
                requireView().findViewById<EditText>(R.id.edtInputPhone)?.apply {
                    context?.showKeyboard(this)
                }
            }
        }

        // 確認用電話番号入力エリアクリック
        requireView().findViewById<TextView>(R.id.tvTitleInputPhoneComfirm).onClickWithAvoidRapidAction {
             requireView().findViewById<EditText>(R.id.edtInputPhoneConfirm)?.apply {
                context?.showKeyboard(this)
            }
        }
    }


    private fun onBackClick(fragment: PriteRixOnlyOneAuthSMSSendingFragment, v: View) {
        // Hands the fragment and the tapped view to Karte's visual tracking hook before the pop,
        // so the back tap is recorded even when the pop does nothing.
        VTHook.hookDynamicInvoke(arrayOf(fragment, v))

        (fragment.activity as? PriteRixActivity)?.popFragment()
    }

    /**
     * Compares only the type of the fragment in the container, so any instance of this class on
     * top counts as current.
     */
    private fun isCurrentFragment(): Boolean {
        // Returns false when the host is not a PriteRixActivity.
        val current = (activity as? PriteRixActivity)?.let { it.getCurrentFragment(it.getContainerId()) }
        return current is PriteRixOnlyOneAuthSMSSendingFragment
    }
    /**
     * Both results are computed before either is checked, and the input field takes priority.
     * Example: an invalid main number plus a mismatched confirm number updates only `tvWarning`
     * and returns, leaving the confirm warning as it was.
     */
    private fun onSendAuthCodeClick() {
        val phoneResArray = resources.getStringArray(R.array.validatePhoneNumberEkycAuthenCodeSending)

        // 入力フォーム
        val inputPhoneResult = viewModel.validateInputPhone(
            requireView().findViewById<EditText>(R.id.edtInputPhone).text.toString(),
            phoneResArray
        )

        //確認フォーム
        val inputConfirmPhoneResult = viewModel.validateConfirmPhone(
            confirmPhone = requireView().findViewById<EditText>(R.id.edtInputPhoneConfirm).text.toString(),
            phone =  requireView().findViewById<EditText>(R.id.edtInputPhone).text.toString(),
            validResArray = phoneResArray,
            checkForSend = true
        )

        if (inputPhoneResult != ETypeErrorInputPhone.NONE) {
            showInputPhoneWarning(inputPhoneResult)
            return
        } else if (inputConfirmPhoneResult != ETypeErrorInputPhone.NONE) {
            showConfirmPhoneWarning(inputConfirmPhoneResult)
            return
        } else {
            // 全てのバリデーションがエラーない場合、ここで送信処理を行う
            requireView().findViewById<TextView>(R.id.tvWarningConfirm).makeGone()
            requireView().findViewById<TextView>(R.id.tvWarning).makeGone()

            // Each callback checks `isAdded` and `view`, because the response can arrive after the
            // view is destroyed. The handlers call `requireView()` and `getString`, which need an
            // attached fragment.
            viewModel.sendAuthCode(requireView().findViewById<EditText>(R.id.edtInputPhone)?.text.toString())
                .observeOnUiThread()
                .subscribe(
                    { sendResult ->
                        if (isAdded && view != null) handleSendResult(sendResult)
                    },
                    { error ->
                        if (isAdded && view != null) showSendError(error)
                    }
                )
        }

    }
    /**
     * A response whose `resultCode` matches neither SUCCESS nor FAILURE falls through both
     * branches and changes nothing on screen.
     */
    private fun handleSendResult(result: OnlyOneCardApplicationOTPResendRespone) {
        when {
            // On success the activity pops this screen and refreshes the Only One auth input
            // screen beneath it.
            result.resultCode == ApiResultStatus.SUCCESS.code -> {    // 成功処理
                (activity as? PriteRixActivity)
                    ?.popAndRefreshOnlyOneAuthInput()
            }
            result.resultCode == ApiResultStatus.FAILURE.code -> {    // ビジネスエラー処理
                when {
                    // For detail code 7206, a two-button alert shows the server message. Only the
                    // upper button has an action here: it finishes PriteRixActivity with
                    // RESULT_OK. The lower button gets no callback from this code.
                    result.detailCode == EPOSCommonDetailError.API_DETAIL_CODE_7206.code -> {
                        showErrorAlertTwoButton(
                            message = result.errorMessage,
                            upperButtonText = getString(R.string.priteRixOnlyOneSMSSendingErrorTitleUpperButton),
                            belowButtonText = getString(R.string.priteRixOnlyOneSMSSendingErrorTitleBelowButton),
                            onUpperButtonClick = {
                                // Activityの画面へ戻る
                                (activity as? PriteRixActivity)?.let {
                                    it.setResult(Activity.RESULT_OK)
                                    it.finish()
                                }
                            }
                        )

                    }
                    else -> {
                        (activity as? BaseActivity)?.showErrorDialog(
                            result.detailCode,
                            result.errorMessage
                        ) {
                            showErrorAlertOneButton(
                                message = result.errorMessage,
                                buttonText = getString(R.string.errorAlertCloseTitle),
                            )

                        }
                    }
                }
            }
        }
    }
    /**
     * Maps the validation result to warning text under the main field. NONE and every value
     * without its own branch hide the warning. The button state is refreshed afterwards whatever
     * the result.
     */
    private fun showInputPhoneWarning(inputPhoneError: ETypeErrorInputPhone) {
        when (inputPhoneError) {
            ETypeErrorInputPhone.ALPHABET_OR_FULL_SIZE_ERROR -> {
                requireView().findViewById<TextView>(R.id.tvWarning)?.apply {
                    makeVisible()
                    text = getString(R.string.authenCodeSendingDigitalOnlyOneWarningAlphabetInputAuthenCode)
                }
            }
            ETypeErrorInputPhone.NUMBER_JAPAN_OR_FULL_INPUT -> {
                requireView().findViewById<TextView>(R.id.tvWarning)?.apply {
                    makeVisible()
                    text = getString(R.string.authenCodeSendingDigitalOnlyOneWarningInputAuthenCode)
                }
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvWarning)?.apply {
                    makeGone()
                }
            }
        }
        updateNextButtonState()
    }
    /**
     * Same mapping as the main field, using the same strings, plus a mismatch case with its own
     * text. Any other value hides `tvWarningConfirm`.
     */
    private fun showConfirmPhoneWarning(inputPhoneError: ETypeErrorInputPhone) {
        when(inputPhoneError) {
            ETypeErrorInputPhone.ALPHABET_OR_FULL_SIZE_ERROR -> {
                requireView().findViewById<TextView>(R.id.tvWarningConfirm)?.apply {
                    makeVisible()
                    text = getString(R.string.authenCodeSendingDigitalOnlyOneWarningAlphabetInputAuthenCode)
                }
            }
            ETypeErrorInputPhone.NUMBER_JAPAN_OR_FULL_INPUT -> {
                requireView().findViewById<TextView>(R.id.tvWarningConfirm)?.apply {
                    makeVisible()
                    text = getString(R.string.authenCodeSendingDigitalOnlyOneWarningInputAuthenCode)
                }
            }
            ETypeErrorInputPhone.CONFIRM_PHONE_MISMATCH -> {
                requireView().findViewById<TextView>(R.id.tvWarningConfirm)?.apply {
                    makeVisible()
                    text = getString(R.string.authenCodeSendingDigitalOnlyOneWarningConfirmInputAuthenCode)
                }
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvWarningConfirm)?.apply {
                    makeGone()
                }
            }
        }
        updateNextButtonState()
    }

    /**
     * Only an ApiException produces an alert. The title is hidden when BaseActivity reports the
     * code as a no-network error, and shown when the host is not a BaseActivity.
     */
    private fun showSendError(error: Throwable) {
        val apiException = error as? ApiException

        apiException?.let {
            val message = apiException.errorMessage
            showErrorAlertOneButton(
                message = message,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }

    /**
     * Enablement depends only on both fields holding non-whitespace text, not on validation. For
     * example, "090" with " " disables the button, while "abc" with "090" enables it and leaves
     * rejection to `onSendAuthCodeClick`.
     */
    private fun updateNextButtonState() {
        if (!requireView().findViewById<EditText>(R.id.edtInputPhoneConfirm).text.isBlank() && !requireView().findViewById<EditText>(R.id.edtInputPhone).text.isBlank()) {
            requireView().findViewById<TextView>(R.id.descriptionPhoneSendMobileAuthenCodeSending)?.makeEnable()

        } else {
            requireView().findViewById<TextView>(R.id.descriptionPhoneSendMobileAuthenCodeSending)?.makeDisable()
        }
    }

    private fun requestFocusDelayed(editText: EditText) {
        // When the keyboard was last reported visible, focus and the keyboard are restored 300 ms
        // later through a post on the field. Otherwise focus is cleared, so the field is not left
        // focused with the keyboard closed.
        if (keyboardVisible) {
            editText.postDelayed({ focusAndShowKeyboard(editText) }, 300)
        } else {
            editText.clearFocus()
        }
    }

    private fun focusAndShowKeyboard(editText: EditText) {
        // Focus is requested before showing the keyboard. If the fragment has detached by the time
        // the delayed post runs, `context` is null and only the focus request happens.
        editText.requestFocus()
        context?.showKeyboard(editText)
    }

}
