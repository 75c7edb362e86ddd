/*
 * Collects a phone number, validates it as it is typed and sends a one-time code for it, then
 * hands off to the code-input step in LiquidEKYCActivity. Each edit goes to
 * NonMemberPhoneViewModel.validatePhone; the presenter's errorSubject values are mapped onto the
 * send button's enabled state and a warning line. A send returns either a response handled by
 * handleSendResponse or a failure handled by showSendError. Subscriptions made in onViewCreated
 * are undone in onDestroyView. The keyboard listener lives until onDestroy and shares
 * focusRequested with onResume, which uses it to restore focus and the keyboard.
 */
package jp.co.minetro.epossupportapp.ui.ekyc.authen.sending

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ETypeErrorInputPhone
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.NonMemberOtpSendingResponse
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
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.ekyc.LiquidEKYCActivity

import kotlinx.android.synthetic.main.fragment_auth_code_sending.*

import app.nonmember2.NonMemberPhoneViewModel

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class EKYCAuthCodeSendingFragment : BaseFragment() {

    companion object {
        fun createInstance() = EKYCAuthCodeSendingFragment()
    }

    /**
     * Lazy so that requireContext runs on first use of presenter rather than at construction, when
     * requireContext would throw because the fragment is not yet attached.
     */
    private val presenterLazy = lazy {
        NonMemberPhoneViewModel(
            EposRepository(),
            LocalRepository(requireContext())
        )
    }
    private val presenter: NonMemberPhoneViewModel by presenterLazy

    /**
     * Handle for the activity-wide keyboard listener; setupListeners unregisters the old one
     * before registering again, so a recreated view leaves only one listener active.
     */
    private var keyboardObserver: Unregistrar? = null

    /**
     * Cleanup callbacks for the view-scoped subscriptions; onDestroyView runs and clears them so a
     * recreated view does not stack duplicate subscribers.
     */
    private val viewDisposers = mutableListOf<() -> Unit>()

    /**
     * Last keyboard visibility recorded while the fragment was added; true means the keyboard was
     * open, and onResume reopens it.
     */
    private var focusRequested = false

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_auth_code_sending, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each loading value from the presenter is passed to setActivityFlag on the UI thread.
        val loadingDisposable = presenter.loadingSubject
            .observeOnUiThread()
            .subscribe { setActivityFlag(it) }
        viewDisposers.add { loadingDisposable.dispose() }

        val errorDisposable = presenter.errorSubject
            .observeOnUiThread()
            .subscribe { updatePhoneErrorState(it) }
        viewDisposers.add { errorDisposable.dispose() }

        // Runs after inflation because the synthetic view references resolve against this
        // fragment's view.
        setupListeners()
    }

    /**
     * Both input errors disable sending and show their own warning; MOVE_OTHER_SCREEN disables
     * sending with no warning. Any other value enables the button and hides the warning. For
     * example, ALPHABET_OR_FULL_SIZE_ERROR leaves txtSendCode disabled with the alphabet warning
     * shown.
     */
    private fun updatePhoneErrorState(type: ETypeErrorInputPhone) {
        when (type) {
            ETypeErrorInputPhone.ALPHABET_OR_FULL_SIZE_ERROR -> {
                txtSendCode?.makeDisable()
                txtWarningInputPhone?.apply {
                    makeVisible()
                    text = getString(R.string.authenCodeSendingWarningAlphabetInputAuthenCode)
                }
            }

            ETypeErrorInputPhone.NUMBER_JAPAN_OR_FULL_INPUT -> {
                txtSendCode?.makeDisable()
                txtWarningInputPhone?.apply {
                    makeVisible()
                    text = getString(R.string.authenCodeSendingWarningInputAuthenCode)
                }
            }

            ETypeErrorInputPhone.MOVE_OTHER_SCREEN -> {
                txtSendCode?.makeDisable()
                txtWarningInputPhone?.makeGone()
            }

            else -> {
                txtSendCode?.makeEnable()
                txtWarningInputPhone?.makeGone()
            }
        }
    }

    private fun setupListeners() {
        edtInputPhone?.handleClearFocusWhenActionDone()

        edtInputPhone
            ?.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Do nothing
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Do nothing
                }

                override fun afterTextChanged(s: Editable?) {
                    // Runs on every edit, including the clear() after a successful send, which
                    // passes an empty string after setMoveFromOtherScreen(true) has been called.
                    presenter.validatePhone(s.toString(), resources.getStringArray(R.array.validatePhoneNumberEkycAuthenCodeSending))
                }

            })

        txtSendCode?.onClickWithAvoidRapidAction {
            // A response goes to handleSendResponse and a thrown error to showSendError, both
            // observed on the UI thread.
            presenter.sendNonMemberOtp(edtInputPhone?.text.toString())
                .observeOnUiThread()
                .subscribe(
                    { response ->
                        handleSendResponse(response)
                    },
                    { error ->
                        showSendError(error)
                    }
                )
        }

        imgBack?.onClickWithAvoidRapidAction {
            (activity as? LiquidEKYCActivity)?.popFragment()
        }

        // Tapping the label focuses the field and opens the keyboard for it.
        txtInputPhoneLabel?.onClickWithAvoidRapidAction {
            val editText = edtInputPhone ?: return@onClickWithAvoidRapidAction
            editText.requestFocus()
            editText.context?.showKeyboard(editText)
        }

        // Moves focus to the phone input when the keyboard opens and away from it when it closes
        keyboardObserver?.unregister()
        keyboardObserver = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(visible: Boolean) {
                // The listener is registered on the whole activity, so events are ignored when
                // another fragment is on top of the container.
                if (!isCurrentFragment()) return

                if (visible) {
                    edtInputPhone?.requestFocus()
                } else {
                    // focusRequested still holds the previous state here, so a hide that follows a
                    // recorded show keeps focus in the field. Focus moves to txtFocusHolder only
                    // when the previous recorded state was already hidden.
                    if (!focusRequested) {
                        edtInputPhone?.clearFocus()
                        txtFocusHolder?.requestFocus()
                    }
                }

                // Recorded only while added, so events arriving after detachment do not change
                // what onResume restores.
                if (isAdded) {
                    focusRequested = visible
                }
            }
        })
    }

    private fun isCurrentFragment(): Boolean {
        val liquidActivity = activity as? LiquidEKYCActivity
        // True only when the fragment currently in the activity's container is of this type; false
        // when the activity is not a LiquidEKYCActivity.
        return liquidActivity?.getCurrentFragment(liquidActivity.getContainerId()) is EKYCAuthCodeSendingFragment
    }

    override fun onResume() {
        super.onResume()

        // When the keyboard was last recorded open, focus and the keyboard are restored 300 ms
        // later through the edit text's postDelayed; otherwise the field just loses focus.
        if (focusRequested) {
            edtInputPhone?.let { editText ->
                editText.postDelayed({
                    edtInputPhone?.requestFocus()
                    context?.showKeyboard(edtInputPhone)
                }, 300)
            }
        } else {
            edtInputPhone?.clearFocus()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered here rather than in onDestroyView because the listener is kept for the
        // fragment's whole lifetime.
        keyboardObserver?.unregister()
    }

    /**
     * Success moves on to code input; FAILURE with detail code 7205 closes the activity with
     * RESULT_OK after the alert. Other FAILURE detail codes go to BaseActivity.showErrorDialog,
     * and any other resultCode is not acted on.
     */
    private fun handleSendResponse(response: NonMemberOtpSendingResponse) {
        when {
            response.resultCode == ApiResultStatus.SUCCESS.code -> {
                // Set before clearing the field, because clear() fires afterTextChanged and
                // validatePhone runs with this flag already true.
                presenter.setMoveFromOtherScreen(true)
                edtInputPhone?.text?.clear()
                val liquidActivity = (activity as? LiquidEKYCActivity)
                liquidActivity?.showAuthCodeInput()
            }

            response.resultCode == ApiResultStatus.FAILURE.code -> {
                if (response.detailCode == EPOSCommonDetailError.API_DETAIL_CODE_7205.code) {
                    showErrorAlertOneButton(message = response.errorMessage, buttonText = getString(R.string.errorAlertCloseTitle), onOkButtonClick = {
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    })
                } else {
                    (activity as? BaseActivity)?.let {
                        it.showErrorDialog(
                            response.detailCode,
                            response.errorMessage
                        ) {
                            // Fallback alert, passed to showErrorDialog for detail codes it
                            // does not handle itself.
                            showErrorAlertOneButton(
                                message = response.errorMessage,
                                buttonText = getString(R.string.errorAlertCloseTitle)
                            )
                        }
                    }
                }
            }
        }
    }

    private fun showSendError(error: Throwable) {
        // Only ApiException failures produce an alert; any other throwable is dropped here.
        val processableError = (error as? ApiException)

        processableError?.let {
            showErrorAlertOneButton(
                message = it.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(it.code) ?: false
            )
        }
    }

    override fun onDestroyView() {
        // Runs each disposer once, then clears the list so a later view starts with an empty list.
        viewDisposers.forEach { it() }
        viewDisposers.clear()
        super.onDestroyView()
    }

    override fun onBackStateChanged(isFullBackStack: Boolean) {
    }

    override fun refreshOnResume() {
    }
}
