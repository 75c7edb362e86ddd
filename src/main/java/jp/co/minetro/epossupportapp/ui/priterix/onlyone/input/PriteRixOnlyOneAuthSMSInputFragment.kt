/*
 * Drives an SMS one-time-password screen where the user enters a phone number and a six-digit PIN.
 * The send button stays disabled until the phone is non-blank and the PIN has exactly six
 * characters. Each phone edit is checked against a regex array through the view model, and the
 * matching error text is shown. A send tap validates again and calls requestOtp; on success it
 * chains into fetchReceiptNumber, whose result either moves on through the hosting
 * PriteRixActivity or opens an alert. Keyboard visibility and focus at pause are kept in fields so
 * focus can be restored on resume, and both listeners are released in onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.priterix.onlyone.input

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import cardapply.CardApplyViewModel
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ETypeErrorInputPhone
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.PriteRixReceiptNumberResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.OnlyOneCardApplicationOTPAuthenRespone
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.handleClearFocusWhenActionDone
import jp.co.minetro.epossupportapp.extension.makeDisable
import jp.co.minetro.epossupportapp.extension.makeEnable
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomPinEntryEditText
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class PriteRixOnlyOneAuthSMSInputFragment : BaseFragment() {

    /**
     * The fragment builds and holds its own view model on first access, which happens in
     * onViewCreated. requireContext means it must not be touched before the fragment is attached.
     */
    private val viewModel: CardApplyViewModel by lazy {
        CardApplyViewModel(
            EposRepository(),
            LocalRepository(requireContext())
        )
    }

    /**
     * Holds the last keyboard visibility reported by the keyboard listener. requestFocusIfNeeded
     * reads it to decide between reopening the keyboard and clearing focus.
     */
    private var activityFlag = false
    private var keyboardListenerHandle: Unregistrar? = null
    /**
     * Wraps the loading subscription's dispose call in a lambda so onDestroyView can end it
     * without keeping the Disposable itself.
     */
    private var loadingDisposer: (() -> Unit)? = null
    /**
     * Set in onPause from the two fields' focus state and read in onResume. The phone flag wins
     * when both are true.
     */
    private var phoneHadFocus = false
    private var pinHadFocus = false

    override fun refreshOnResume() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_digital_card_only_one_auth_sms_input, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every loading state the view model emits is passed to setActivityFlag on the UI thread
        // for as long as the view exists.
        loadingDisposer = viewModel.loadingSubject
            .observeOnUiThread()
            .subscribe { isLoading ->
                setActivityFlag(isLoading)
            }.let { disposable -> { disposable.dispose() } }

        // Both setup steps call requireView, so they must run here, after the view has been
        // inflated.
        setupDescription()
        setupListeners()
    }


    /*
    * ⭐️ Phương thức cập nhật giao diện màn hình
    * */
    private fun setupDescription() {
        val rawDescription =
            getString(R.string.priteRixOnlyOneSMSInputScreenThirdDescription)
        val spannable = SpannableString(rawDescription)

        // Bolds characters 0 to 14 of the resource text. setSpan rejects an end beyond the text
        // length, so the string must be at least 14 characters long.
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            0, // start
            14, // end
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        requireView().findViewById<TextView?>(R.id.txtThirdDescription).text = spannable
    }

    /*
   * ⭐️ Phương thức thêm viewevent
   * */
    private fun setupListeners() {
        // Sự kiện thay đổi ô số điện thoại
        requireView().findViewById<EditText>(R.id.edtInputPhone)?.handleClearFocusWhenActionDone()

        // Revalidates on every edit, so typing or deleting a single character can show or hide the
        // phone error. Through showPhoneError it also refreshes the send button.
        requireView().findViewById<EditText>(R.id.edtInputPhone)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val phoneNumber = s.toString()

                val phoneRegex = resources.getStringArray(R.array.validatePhoneNumberEkycAuthenCodeSending)
                val errorType = viewModel.validatePhone(phoneNumber, phoneRegex)

                showPhoneError(errorType)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        //sự kiện thay đổi số pin được nhập
        requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.addTextChangedListener(object : TextWatcher {
            // Every PIN edit, including clearing the field, reruns the length check and the button
            // update.
            override fun afterTextChanged(s: Editable?) {
                checkPinLength()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        //Sự kiện gửi mã xác thực
        requireView().findViewById<TextView>(R.id.txtSendCode)?.onClickWithAvoidRapidAction {
            // The button's enabled state only checks that the phone is non-blank, so the regex
            // validation is repeated here before any request is sent.
            val phoneNumber = requireView().findViewById<EditText>(R.id.edtInputPhone).text.toString()

            val phoneRegex = resources.getStringArray(R.array.validatePhoneNumberEkycAuthenCodeSending)

            val errorType = viewModel.validatePhone(phoneNumber, phoneRegex)

            if (errorType == ETypeErrorInputPhone.NONE) {
                // Both the phone and the PIN text are sent. Success goes to handleOtpResponse and
                // failures go to handleError, both on the UI thread.
                viewModel.requestOtp(phoneNumber = requireView().findViewById<EditText>(R.id.edtInputPhone)?.text.toString(),
                    otp = requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.text.toString())
                    .observeOnUiThread()
                    .subscribe({ response ->
                        handleOtpResponse(response)
                    }, { error ->
                        handleError(error)
                    })
            } else {
                // hiển thị lỗi
                showPhoneError(errorType)
            }
        }

        //Sự kiện click chuyển màn hình
        requireView().findViewById<TextView>(R.id.txtAuthCodeLink)?.onClickWithAvoidRapidAction {
            (activity as? PriteRixActivity)?.showOnlyOneAuthSmsSending()
        }


        //Sự kiện thay đổi trạng thái bàn phím
        keyboardListenerHandle =
            KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
                // The listener is registered on the activity, so it keeps firing while other
                // fragments are shown. The isCurrentFragment guard keeps it from touching this
                // view then.
                override fun onVisibilityChanged(isKeyboardVisible: Boolean) {
                    if (!isCurrentFragment()) return
                    // When the keyboard hides, both fields lose focus, so no cursor is left in
                    // either field.
                    if (!isKeyboardVisible) {
                        requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry).clearFocus()
                        requireView().findViewById<EditText>(R.id.edtInputPhone).clearFocus()
                    } else if (!isKeyboardVisible && !activityFlag) {
                        requireView().findViewById<EditText>(R.id.edtInputPhone)?.clearFocus()
                        requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.clearFocus()
                    }

                    // remember keyboard visibility for restoring focus on resume
                    if(isAdded) activityFlag = isKeyboardVisible
                }
            })

        // Sự kiện đóng màn hình
        requireView().findViewById<ImageView>(R.id.imgBack).onClickWithAvoidRapidAction {
            (activity as? PriteRixActivity)?.let {
                // The back icon closes the whole activity with RESULT_OK instead of popping back
                // to an earlier fragment.
                it.setResult(Activity.RESULT_OK)
                it.finish()
            }
        }

        //Sự kiện click label để focus vào text box
        requireView().findViewById<TextView?>(R.id.txtPinLabel)?.onClickWithAvoidRapidAction {
            // Tapping the PIN label or the bold description opens the keyboard on the PIN field.
            // The phone label below does the same for the phone field.
            requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry).context?.showKeyboard(requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry))
        }
        requireView().findViewById<TextView?>(R.id.txtThirdDescription)?.onClickWithAvoidRapidAction {
            requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry).context?.showKeyboard(requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry))
        }
        requireView().findViewById<TextView?>(R.id.txtPhoneLabel)?.onClickWithAvoidRapidAction {
            requireView().findViewById<EditText>(R.id.edtInputPhone).context?.showKeyboard(requireView().findViewById<EditText>(R.id.edtInputPhone))
        }
    }

    /*
   * @Param error: ETypeErrorInputPhone
   * ❌ Phương thức xử lý lỗi số điện thoại nhập vào
   * */
    private fun showPhoneError(error: ETypeErrorInputPhone) {
        // Every branch refreshes the send button first, whatever the error type. Only the two
        // listed error types show text; NONE and any other value hide the error view.
        when (error) {
            ETypeErrorInputPhone.NUMBER_JAPAN_OR_FULL_INPUT -> {
                updateSubmitButton()
                requireView().findViewById<TextView>(R.id.txtPhoneError)?.apply {

                    makeVisible()
                    text = getString(R.string.authenCodeSendingDigitalWarningInputAuthenCode)
                }
            }
            ETypeErrorInputPhone.ALPHABET_OR_FULL_SIZE_ERROR -> {
                updateSubmitButton()
                requireView().findViewById<TextView>(R.id.txtPhoneError)?.apply {
                    makeVisible()
                    text = getString(R.string.authenCodeSendingDigitalWarningAlphabetInputAuthenCode)
                }
            }
            else -> {
                updateSubmitButton()
                requireView().findViewById<TextView>(R.id.txtPhoneError)?.apply {
                    makeGone()
                }
            }
        }
    }

    /*
   * ⭐️ Phương thức kiểm tra độ dài pin nhập vào
   * */
    private fun checkPinLength() {
        val pin = requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry).text.toString()
        // The button and error are decided by an exact length of six. For example, "12345" shows
        // the warning, "123456" hides it, and an empty field also shows the warning.
        if (pin.length == 6) {
            updateSubmitButton()
            requireView().findViewById<TextView>(R.id.txtPinError)?.apply {
                makeGone()
            }
        } else {
            requireView().findViewById<TextView>(R.id.txtPinError)?.apply {
                updateSubmitButton()
                makeVisible()
                text = getString(R.string.priteRixOnlyOneSMSInputScreenWarning)
            }

        }
    }

    /*
   * @return Boolean
   * ⭐️ Phương thức kiểm tra có phải là màn hình OTP không
   * */
    private fun isCurrentFragment(): Boolean =
        when (val activity = activity) {
            is PriteRixActivity -> {
                // Compares the fragment currently shown in the activity's container with this
                // class. With any other host activity the result is false, so the keyboard
                // listener does nothing.
                val fragment = activity.getCurrentFragment(activity.getContainerId())
                fragment is PriteRixOnlyOneAuthSMSInputFragment
            }
            else -> false
        }

    /*
   * @Param error: Throwable
   * ⭐️ Phương thức xử lý khi có lỗi
   * */
    private fun handleError(error: Throwable) {
        (error as? ApiException)?.let {
            // Only ApiException errors produce an alert; any other Throwable is passed over
            // without a message. The title is hidden when the host activity classifies the code as
            // a no-network error.
            val message =  it.errorMessage
            showErrorAlertOneButton(
                message = message,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }
    /*
   * @Param response: PriteRixReceiptNumberResponse
   * ⭐️ Phương thức xử lý khi nhận được phản hồi từ receipt number API
   * */
    private fun handleReceiptResponse(response: PriteRixReceiptNumberResponse) {
        // Three outcomes are handled. SUCCESS moves on, FAILURE shows an error, and any other
        // result code leaves the screen unchanged.
        val isSuccess = response.resultCode == ApiResultStatus.SUCCESS.code
        if (isSuccess) {
            // The behaviour-history fetch runs on the IO thread with its result and errors
            // ignored. Navigation to identification selection does not wait for it.
            viewModel.fetchUserBehaviorHistory()
                .observeOnIoThread()
                .subscribe({}, {})
            (activity as? PriteRixActivity)?.showIdentificationSelection()
        }else if(response.resultCode == ApiResultStatus.FAILURE.code){
            // For this detail code, the alert's single button sends the user back to the SMS
            // sending screen to request a new code.
            if(response.detailCode == EPOSCommonDetailError.API_DETAIL_CODE_9901.code){
                showErrorAlertOneButton(
                    message = getString(R.string.priteRixOnlyOneAuthSMSInputErrorMessage),
                    buttonText = getString(R.string.priteRixOnlyOneAuthSMSInputErrorTitleUpperButton),
                    onOkButtonClick = {
                        (activity as? PriteRixActivity)?.showOnlyOneAuthSmsSending()
                    }
                )
            }else {
                // Process for the case when a common code is returned
                (activity as? BaseActivity)
                    ?.showErrorDialog(response.detailCode, response.errorMessage) {
                        // Fallback alert handed to showErrorDialog for other failure detail
                        // codes, showing the server message with a close button.
                        showErrorAlertOneButton(
                            message = response.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
            }
        }
    }

    /*
   * @Param response: OnlyOneCardApplicationOTPAuthenRespone
   * ⭐️ Phương thức xử lý khi nhận được phản hồi từ OTP API
   * */
    private fun handleOtpResponse(response: OnlyOneCardApplicationOTPAuthenRespone) {
        // A successful OTP starts the receipt-number fetch. Any other result code is passed to
        // showErrorDialog together with a close-button alert carrying the server message.
        val isSuccess = response.resultCode == ApiResultStatus.SUCCESS.code
        if(isSuccess){
            // This nested request runs only after the OTP result is SUCCESS. Its errors go through
            // the same handleError path as the OTP call.
            viewModel.fetchReceiptNumber()
                .observeOnUiThread()
                .subscribe({ response ->
                    handleReceiptResponse(response)
                }, { error ->
                    handleError(error)
                })
        }else{
            (activity as? BaseActivity)?.let { activity ->
                activity.showErrorDialog(
                    response.detailCode, response.errorMessage
                ) {
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }



    /**
     * Each back-state change sends the same identifier pair to both trackers, whatever the value
     * of isEnable.
     */
    override fun onBackStateChanged(isEnable: Boolean) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_priterix_AuthenticationSNSForNonMembers-ForOnlyOne",
            "epos_lifeapp_\u30a8\u30dd\u30b9\u30b9\u30de\u30db\u30ab\u30fc\u30c9_\u30aa\u30f3\u30ea\u30fc\u30ef\u30f3\u7528\u975e\u4f1a\u54e1SMS\u8a8d\u8a3c"
        )
        FirebaseAnalyticsTracker.trackScreenView(
            "epos_lifeapp_priterix_AuthenticationSNSForNonMembers-ForOnlyOne",
            "epos_lifeapp_\u30a8\u30dd\u30b9\u30b9\u30de\u30db\u30ab\u30fc\u30c9_\u30aa\u30f3\u30ea\u30fc\u30ef\u30f3\u7528\u975e\u4f1a\u54e1SMS\u8a8d\u8a3c"
        )
    }

    /**
     * Clearing the two fields fires their text watchers, which can make the phone and PIN errors
     * visible again. The error views are therefore hidden after the clears, and that order must be
     * kept.
     */
    fun clearInputs(){
        requireView().findViewById<TextView>(R.id.txtThirdDescription).visibility = View.GONE
        requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.text?.clear()
        requireView().findViewById<EditText>(R.id.edtInputPhone)?.text?.clear()
        requireView().findViewById<TextView>(R.id.txtPhoneError).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txtPinError).visibility = View.GONE
    }

    companion object Factory {
        /**
         * Takes no arguments, so each new instance starts with empty fields and cleared flags.
         */
        fun newInstance() = PriteRixOnlyOneAuthSMSInputFragment()
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Disposes the loading subscription and unregisters the activity-level keyboard listener
     * before super. This stops either from calling requireView once the view is gone.
     */
    override fun onDestroyView() {
        loadingDisposer?.invoke()
        loadingDisposer = null
        keyboardListenerHandle?.unregister()
        keyboardListenerHandle = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Saves which field had focus while the view still exists, so onResume can restore it.
        phoneHadFocus = requireView().findViewById<EditText>(R.id.edtInputPhone).hasFocus()
        pinHadFocus = requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry).hasFocus()
    }

    override fun onResume() {
        super.onResume()
        /**
         * REQUEST FOCUS INTO EDIT PHONE OR EDIT PIN CODE IF NECESSARY
         */
        if (phoneHadFocus) {
            val phoneEdit = requireView().findViewById<EditText>(R.id.edtInputPhone)
            requestFocusIfNeeded(phoneEdit)
        } else if (pinHadFocus) {
            val pinEdit = requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
            requestFocusIfNeeded(pinEdit)
        }
    }

    private fun requestFocusIfNeeded(edt: EditText) {
        // Focus and the keyboard come back only if the keyboard was last seen open. Otherwise the
        // field is unfocused so no keyboard opens.
        if (activityFlag) {
            // The 300 ms delay lets the resumed window settle before the focus request and
            // keyboard call are made.
            edt.postDelayed({
                edt.requestFocus()

                // show keyboard for the focused edit view
                context?.showKeyboard(edt)
            }, 300)
        } else {
            edt.clearFocus()
        }
    }
    private fun updateSubmitButton() {
        val phoneNumber = requireView().findViewById<EditText>(R.id.edtInputPhone).text.toString()
        val pin = requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry).text.toString().length

        val btnSubmit = requireView().findViewById<TextView>(R.id.txtSendCode)
        // Only non-blankness of the phone is checked here, not the regex. For example, phone "abc"
        // with a six-character PIN still enables the button, and the send handler then rejects the
        // number.
        val isInputValid = !phoneNumber.isBlank() && pin == 6

        if (isInputValid) {
            btnSubmit?.makeEnable()
        } else {
            btnSubmit?.makeDisable()
        }
    }
}
