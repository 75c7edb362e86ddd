/*
 * Screen where the member types a code into a pin widget, and confirm passes it to
 * authenticateOtp; the confirm button's enabled state follows what the widget reports. A success
 * result moves on by legalDocDisplayFlag, either finishing the activity with a result or showing
 * the article screen; failures open an error dialog or alert. Values from resultSubject go to
 * setActivityFlag while the view lives. A keyboard listener acts only while this fragment is on
 * screen. It moves focus between the pin field and the layout, and records keyboard visibility,
 * which onResume uses to reopen the keyboard.
 */
package jp.co.minetro.epossupportapp.ui.priterix.after.auth.input

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.analytics.KarteTracker
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import app.otp.OtpAuthRepository
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PriteRixScreenId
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
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomPinEntryEditText

class PriteRixMemberSNSAuthFragment : BaseFragment() {

    /**
     * Created lazily on first use in onViewCreated, so requireContext needs the fragment attached
     * by then. The same instance later supplies checkPriteRixData to navigateAfterAuth.
     */
    private val viewModel by lazy {
        OtpAuthRepository(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }

    /**
     * The listener lives from setupListeners until onDestroy, which can outlast the view, so it
     * reaches the view only through null-safe calls.
     */
    private var keyboardListenerHandle: Unregistrar? = null
    private var disposeResultSubscription: (() -> Unit)? = null
    /**
     * Last keyboard state seen while resumed; onResume reads it to decide whether to reopen the
     * keyboard.
     */
    private var isKeyboardVisible = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragement_digital_card_member_sns_auth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new subscription is made per created view; its disposal is stored below and run in
        // onDestroyView.
        val resultSubscription = viewModel.resultSubject.observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
        disposeResultSubscription = { resultSubscription.dispose() }

        setupListeners()
    }

    private fun setupListeners() {
        view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.apply {
            // The confirm button is enabled or disabled by the boolean the pin widget passes to
            // this callback.
            onPinFullCallBack = { isValid ->
                view?.findViewById<TextView>(R.id.tvConfirm)?.isEnabled = isValid
            }
        }

        // Back here always pops one screen and never finishes the activity.
        requireView().findViewById<ImageView>(R.id.imgBack).onClickWithAvoidRapidAction {
            (activity as? PriteRixActivity)?.popFragment()
        }
        requireView().findViewById<TextView>(R.id.tvConfirm)
            .onClickWithAvoidRapidAction {
                // A missing widget or text gives an empty string, which is still sent to
                // authenticateOtp.
                val input =
                    view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.text?.toString() ?: ""
                viewModel.authenticateOtp(input)
                    .observeOnUiThread()
                    .subscribe(
                        { handleAuthResponse(it) },
                        { showError(it) }
                    )
            }

        // Removes any listener left from an earlier view before registering, so a re-created view
        // does not leave two listeners active.
        keyboardListenerHandle?.unregister()
        keyboardListenerHandle = KeyboardVisibilityEvent.registerEventListener(
            activity,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isVisible: Boolean) {
                    // Only react while this fragment is the one on screen
                    if (!isCurrentFragment()) return
                    if (isVisible) {
                        view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.requestFocus()
                    } else {
                        view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.clearFocus()
                        // Focus moves to the surrounding layout so the pin field no longer holds
                        // it once the keyboard hides.
                        view?.findViewById<RelativeLayout>(R.id.layoutMemberAuth)?.requestFocus()
                    }
                    // A hide event that arrives after the fragment is paused leaves the flag
                    // unchanged. For example: the keyboard is open, the app goes to the
                    // background, and the hide event comes while paused. The flag stays true, so
                    // onResume reopens the keyboard.
                    if (isResumed) {
                        isKeyboardVisible = isVisible
                    }
                }
            }
        )
    }

    /**
     * This is true only when the activity's container currently holds this fragment type. It is
     * always false outside a PriteRixActivity.
     */
    private fun isCurrentFragment(): Boolean {
        val activity = activity as? PriteRixActivity
        val currentFragment = activity?.let {
            it.getCurrentFragment(it.getContainerId())
        }
        return currentFragment is PriteRixMemberSNSAuthFragment
    }

    override fun onResume() {
        super.onResume()
        // Restore the keyboard if it was open before the fragment left the foreground
        if (isKeyboardVisible) {
            view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
                ?.postDelayed({
                    view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.requestFocus()
                    context?.takeIf { view != null }?.let {
                        it.showKeyboard(requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry))
                    }
                }, 300)
        } else {
            view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.clearFocus()
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    override fun refreshOnResume() {}

    private fun showError(throwable: Throwable) {
        val apiException = throwable as? ApiException ?: return

        // Only an ApiException produces an alert, with its message; the title is hidden when the
        // activity classes the code as a no-network error.
        val message = apiException.message
        val code = (activity as? BaseActivity)?.isNoNetworkError(apiException.code) ?: false

        showErrorAlertOneButton(
            message = message,
            isTitleHidden = code
        )
    }

    private fun handleAuthResponse(response: OtpCertResponse) {
        // Any resultCode other than ApiResultStatus.SUCCESS.code opens the dialog with the
        // response's detailCode and errorMessage.
        val isSuccess = response.resultCode == ApiResultStatus.SUCCESS.code

        if (isSuccess) {
            navigateAfterAuth()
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

    // "0": finish with DIGITAL_CARD_004 as result, "1": show the legal documents
    private fun navigateAfterAuth() {
        val legalDocDisplayFlag = viewModel.checkPriteRixData.legalDocDisplayFlag
        val activity = activity as? PriteRixActivity
        // Flag values other than "0" and "1" match no branch, so nothing happens after a
        // successful check.
        when (legalDocDisplayFlag) {
            "0" -> {
                activity?.let {
                    // The activity's own intent is reused as the result data, so any extras it
                    // already carries go back with the screen id.
                    it.intent.putExtra(
                        "KEY_MENU_ID_DIGITAL_CARD",
                        PriteRixScreenId.DIGITAL_CARD_004.id
                    )
                    it.setResult(android.app.Activity.RESULT_OK, it.intent)
                    it.finish()
                }
            }
            "1" -> {
                activity?.showArticle()
            }
        }
    }

    override fun onBackStateChanged(isShow: Boolean) {
        // Logs the screen view under fixed names on every back state change, whether isShow is
        // true or false.
        KarteTracker.trackScreenViewNoIam(
            "epos_lifeapp_priterix_AuthenticationSNSForMembers",
            "epos_lifeapp_エポスマホカード_会員SNS認証"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // The keyboard listener is removed here, when the fragment is destroyed, not when its view
        // is.
        keyboardListenerHandle?.unregister()
    }

    companion object {
        fun newInstance(): PriteRixMemberSNSAuthFragment {
            return PriteRixMemberSNSAuthFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends this view's resultSubject subscription; clearing the field keeps a later call from
        // running it again.
        disposeResultSubscription?.invoke()
        disposeResultSubscription = null
    }
}
