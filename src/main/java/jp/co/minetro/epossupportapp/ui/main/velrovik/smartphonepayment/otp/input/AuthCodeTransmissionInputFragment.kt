/*
 * Runs the one-time-password step that leads into adding a card to Google Pay by push
 * provisioning. A tap on the verify button sends the entered code. On success a chain of calls
 * reads the active wallet id, then the stable hardware id, and stores each on the interactor's
 * push data. It then fetches card and address data from the server and starts push tokenization.
 * When reading the wallet id fails with status 15002, a wallet is created through request 1235,
 * and a successful result restarts the chain from the wallet id. The host activity's result
 * callback finishes the activity with OK or CANCELED, and a keyboard listener with a remembered
 * visibility flag keeps the PIN field's focus in step with the soft keyboard.
 */
package jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp.input

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tapandpay.issuer.UserAddress
import ui.GooglePayInteractor
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.GooglePayRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException as EposApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.GooglePayInfoAcquisitionResponse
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
import jp.co.minetro.epossupportapp.ui.main.velrovik.smartphonepayment.otp.GooglePayAuthenticationActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomPinEntryEditText
import com.google.android.gms.tapandpay.TapAndPay
import com.google.android.gms.tapandpay.TapAndPayClient
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import com.google.android.gms.tapandpay.issuer.PushTokenizeRequest
import com.google.android.gms.tasks.Task
import io.karte.android.visualtracking.internal.VTHook

/**
 * OTP認証コード入力画面。
 */
class AuthCodeTransmissionInputFragment : BaseFragment() {

    companion object {
        fun create() = AuthCodeTransmissionInputFragment()
    }

    /**
     * Last keyboard state seen by the listener while the fragment was attached. onResume uses it
     * to decide whether to refocus the PIN field and reopen the keyboard.
     */
    private var keyboardVisible = false
    /**
     * Handle returned by KeyboardVisibilityEvent.registerEventListener, kept so the listener can
     * be removed. It is null before setupViews runs and after onDestroyView.
     */
    private var keyboardListener: Unregistrar? = null

    /**
     * Created on first use with requireActivity, so it must only be touched while the fragment is
     * attached. The wallet, hardware id and tokenize calls below all go through this one client.
     */
    private val client: TapAndPayClient by lazy { TapAndPay.getClient(requireActivity()) }
    /**
     * Built lazily on first use, which is the loading subscription in onViewCreated, and
     * requireContext means that first access must happen while attached. Its push data carries the
     * wallet and hardware ids between the asynchronous steps.
     */
    private val viewModel by lazy {
        GooglePayInteractor(
            EposRepository(),
            LocalRepository(requireContext()),
            GooglePayRepository()
        )
    }
    override fun getNavigationType() = NavigationType.ARROW_LEFT

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Mirrors the interactor's loading state into the activity flag, so the OTP and
        // provisioning-info requests both drive it.
        viewModel.getLoadingSubject()
            .observeOnUiThread()
            .subscribe { setActivityFlag(it) }

        // Results are only handled when the host is GooglePayAuthenticationActivity. With any
        // other host no callback is registered here, so wallet creation and tokenize results never
        // reach this code.
        val baseAct = activity as? GooglePayAuthenticationActivity
        baseAct?.setResultCallback { requestCode, resultCode, data ->
            when (requestCode) {
                // プッシュプロビジョニングの結果
                1234 -> {
                    // Success still needs a non-blank issuer token id in the extras. Both the
                    // missing-id case and the non-OK case finish the activity as CANCELED once the
                    // user closes the alert.
                    if (resultCode == Activity.RESULT_OK) {
                        val tokenId = data?.getStringExtra("extra_issuer_token_id")
                        if (tokenId.isNullOrBlank()) {
                            baseAct.showErrorAlertOneButton(
                                message = baseAct.getString(R.string.googlePayIssuerTokenIdNull088, ""),
                                titleButton = baseAct.getString(R.string.tvEposWebViewClose),
                                onOkButtonClick = {
                                    activity?.setResult(Activity.RESULT_CANCELED)
                                    activity?.finish()
                                }
                            )
                        } else {
                            activity?.setResult(Activity.RESULT_OK)
                            activity?.finish()
                        }
                    } else {
                        baseAct.showErrorAlertOneButton(
                            message = baseAct.getString(R.string.googlePayPushProvisioningCancelErrorMessage),
                            titleButton = baseAct.getString(R.string.tvEposWebViewClose),
                            onOkButtonClick = {
                                activity?.setResult(Activity.RESULT_CANCELED)
                                activity?.finish()
                            }
                        )
                    }
                }

                // ウォレット作成の結果
                1235 -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // A created wallet restarts the chain at fetchWalletId rather than going
                        // straight to tokenization, so both the wallet id and the hardware id are
                        // read again before provisioning.
                        fetchWalletId()
                    } else {
                        activity?.setResult(Activity.RESULT_CANCELED)
                        activity?.finish()
                    }
                }
            }
        }

        // Runs after super.onViewCreated, so view is already non-null for the lookups inside.
        setupViews()
    }

    override fun refreshOnResume() {
        // nop
    }

    override fun onBackStateChanged(visible: Boolean) {
        // Logs the screen view on every call, whether visible is true or false.
        KarteTracker.trackKarteScreenView("epos_lifeapp_InApp_OTPInput", "epos_lifeapp_InApp_OTP入力")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_authcode_transmission_input, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The keyboard listener is registered in setupViews and removed when the view goes away.
        keyboardListener?.unregister()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the handle lets a later onDestroy skip a second unregister.
        keyboardListener?.unregister()
        keyboardListener = null
    }

    private fun setupViews() {
        // The PIN widget reports a boolean, which directly sets whether the verify button can be
        // tapped.
        view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
            ?.onPinFullCallBack = {
                view?.findViewById<TextView>(R.id.tvVerify)?.isEnabled = it
            }
        // Popping only happens under GooglePayAuthenticationActivity, so any other host ignores
        // the tap.
        view?.findViewById<ImageView>(R.id.backBtnImageView)
            ?.onClickWithAvoidRapidAction {
                (activity as? GooglePayAuthenticationActivity)?.let { activity ->
                    activity.popFragment()
                }
            }
        view?.findViewById<TextView>(R.id.tvVerify)
            ?.setOnClickListener {
                onVerifyClicked(it)
            }

        // Registered against the activity, so events keep arriving while another fragment is in
        // the container; isFragmentActive filters those out.
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(
            activity,
            object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    if (!isFragmentActive()) return

                    if (isOpen) {
                        view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
                            ?.requestFocus()
                    } else {
                        // keyboardVisible still holds the previous state at this point. Focus
                        // moves to mainLayout only when the keyboard was not recorded as open, so
                        // a close that follows a recorded open keeps the PIN field focused.
                        if (!keyboardVisible) {
                            view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
                                ?.clearFocus()
                            view?.findViewById<RelativeLayout>(R.id.mainLayout)
                                ?.requestFocus()
                        }
                    }
                    // Updated after the focus handling so that the branch above compares against
                    // the prior state. It is skipped when detached, so a late event cannot change
                    // what onResume sees.
                    if (isAdded) {
                        keyboardVisible = isOpen
                    }
                }
            }
        )
    }

    private fun onVerifyClicked(view: View?) {
        VTHook.hookDynamicInvoke(arrayOf(this, view))
        FirebaseAnalyticsTracker.trackAction("epos_lifeapp_InApp_OTPInput", "epos_lifeapp_InApp_OTP入力", "epos_lifeapp_InApp", "InApp_OTP入力の認証するボタンをタップ")
        // When the view or the field is gone, the code falls back to an empty string and is still
        // sent.
        val pinCode = this.view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.text?.toString() ?: ""
        // Each tap starts a new request and subscription. Responses go to handleOtpCertResponse
        // and errors go to showApiError.
        viewModel.sendOneTimePassword(pinCode)
            .observeOnUiThread()
            .subscribe(
                { handleOtpCertResponse(it) },
                { showApiError(it) }
            )
    }

    /**
     * True only when the host is GooglePayAuthenticationActivity and the fragment now in its
     * container is of this class. Any other host gives false.
     */
    private fun isFragmentActive(): Boolean {
        val baseAct = activity as? GooglePayAuthenticationActivity
        baseAct?.let { act ->
            return (act.getCurrentFragment(act.getContainerId()) is AuthCodeTransmissionInputFragment)
        }
        return false
    }

    private fun focusPinEntry() {
        view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)?.requestFocus()
        // Focuses the field first, then asks for the keyboard on that same field.
        context?.let {
            it.showKeyboard(requireView().findViewById<CustomPinEntryEditText>(R.id.edtPinEntry))
        }
    }

    override fun onResume() {
        super.onResume()
        // The keyboard state from before the pause decides what happens. If it was open, focus and
        // the keyboard come back after a 300 ms post on the field; if it was closed, the field
        // drops focus.
        if (keyboardVisible) {
            view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
                ?.postDelayed({
                    focusPinEntry()
                }, 300)
        } else {
            view?.findViewById<CustomPinEntryEditText>(R.id.edtPinEntry)
                ?.clearFocus()
        }
    }

    private fun startWalletActivation() {
        // Request code 1235 sends the outcome to the wallet-creation branch of the result callback
        // set in onViewCreated.
        client.createWallet(requireActivity(), 1235)
    }

    private fun fetchWalletId() {
        // Asynchronous, and onWalletIdTaskComplete handles the task on completion, whether it
        // succeeded or failed.
        client.activeWalletId
            .addOnCompleteListener { task -> onWalletIdTaskComplete(task) }
    }

    private fun fetchAndroidId() {
        // Second step of the chain, reached only after the wallet id has been stored.
        client.stableHardwareId
            .addOnCompleteListener { task -> onAndroidIdTaskComplete(task) }
    }

    private fun onWalletIdTaskComplete(task: Task<String>) {
        if (task.isSuccessful) {
            // Stored on the interactor's push data before moving on, so the id is in place by the
            // time fetchGooglePayInfo is called.
            viewModel.getPushData().walletId = task.result
            fetchAndroidId()
        } else {
            when (val e = task.exception) {
                is ApiException ->
                    // アクティブなウォレットが無い場合はウォレットを作成する
                    if (e.statusCode == 15002) {
                        startWalletActivation()
                    } else {
                        showErrorAlertOneButton(
                            message = getString(R.string.googlePayActiveWalletIdErrorMessage, e.statusCode.toString()),
                            buttonText = getString(R.string.tvEposWebViewClose)
                        )
                    }
                else ->
                    showErrorAlertOneButton(
                        message = getString(R.string.googlePayActiveWalletIdErrorMessage, (e as? ApiException)?.statusCode.toString()),
                        buttonText = getString(R.string.tvEposWebViewClose)
                    )
            }
        }
    }

    private fun onAndroidIdTaskComplete(task: Task<String>) {
        if (task.isSuccessful) {
            // With both ids now on the push data, the server call for card and address data is
            // made.
            viewModel.getPushData().stablehardwareid = task.result

            viewModel.fetchGooglePayInfo()
                .observeOnUiThread()
                .subscribe(
                    { handleProvisionInfo(it) },
                    { showApiError(it) }
                )
        } else {
            when (val e = task.exception) {
                is ApiException -> {}
            }
            // Any failure of the hardware id task, whatever its exception, shows this same alert
            // and leaves the screen open.
            showErrorAlertOneButton(
                message = getString(R.string.googlePayAndroidIdErrorMessage),
                buttonText = getString(R.string.tvEposWebViewClose)
            )
        }
    }

    private fun handleOtpCertResponse(otpResponse: OtpCertResponse) {
        // Result codes other than SUCCESS and FAILURE do nothing, leaving the user on the screen
        // with the code still entered.
        if (otpResponse.resultCode == ApiResultStatus.SUCCESS.code) {
            fetchWalletId()
        } else if (otpResponse.resultCode == ApiResultStatus.FAILURE.code) {
            // Detail code 7203 closes the activity once the alert is dismissed. Other codes go
            // through showErrorDialog, and the plain alert is passed as its callback.
            if (otpResponse.detailCode == EPOSCommonDetailError.API_DETAIL_CODE_7203.code) {
                showErrorAlertOneButton(
                    message = otpResponse.errorMessage,
                    buttonText = getString(R.string.errorAlertCloseTitle),
                    onOkButtonClick = {
                        activity?.finish()
                    }
                )
            } else {
                // When the host is not a BaseActivity, nothing is shown for these detail codes.
                val baseActivity = activity as? BaseActivity
                baseActivity?.showErrorDialog(
                    otpResponse.detailCode,
                    otpResponse.errorMessage,
                    onOtherError = {
                        showErrorAlertOneButton(
                            message = otpResponse.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                )
            }
        }
    }

    private fun handleProvisionInfo(response: GooglePayInfoAcquisitionResponse) {
        // Only SUCCESS moves on to tokenization. Result codes other than SUCCESS and FAILURE do
        // nothing.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            startPushProvisioning(response)
        } else if (response.resultCode == ApiResultStatus.FAILURE.code) {
            // A host that is not a BaseActivity shows no error here.
            val baseActivity = activity as? BaseActivity
            baseActivity?.showErrorDialog(
                response.detailCode,
                response.errorMessage,
                onOtherError = {
                    showErrorAlertOneButton(
                        message = response.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            )
        }
    }

    private fun startPushProvisioning(response: GooglePayInfoAcquisitionResponse) {
        // When opaquePaymentCard is null, an empty byte array is sent in its place rather than
        // stopping the flow.
        val opc = response.opaquePaymentCard?.toByteArray() ?: "".toByteArray()

        val tokenServiceProvider = 4
        val pushTokenizeRequestBuilder =
            PushTokenizeRequest.Builder()
                .setOpaquePaymentCard(opc)
                .setNetwork(tokenServiceProvider)
                .setDisplayName(getString(R.string.googlePayPushProvisioningDisplayName))
                .setLastDigits(response.primaryAccountNumberSuffix ?: "")
                .setUserAddress(buildUserAddress(response))
                .setTokenServiceProvider(4)
                .build()

        // Request code 1234 must match the push provisioning branch of the result callback, which
        // sets the activity result and finishes it.
        client.pushTokenize(
            requireActivity(),
            pushTokenizeRequestBuilder,
            1234
        )
    }

    private fun buildUserAddress(response: GooglePayInfoAcquisitionResponse): UserAddress {
        // The prefecture lookup decides how much address is sent. For example, when addrState
        // gives no prefecture name, every address field goes out blank and only the name and phone
        // number are filled.
        return if (viewModel.getPrefectureName(response.addrState) != null) {
            UserAddress.Builder()
                .setAddress1(response.addrLine1 ?: "")
                .setAddress2(response.addrLine2 ?: "")
                .setCountryCode(response.addrCountry ?: "")
                .setPostalCode(response.addrZipcode ?: "")
                .setAdministrativeArea(viewModel.getPrefectureName(response.addrState) ?: "")
                .setLocality(response.addrCity ?: "")
                .setName(response.cardholderName ?: "")
                .setPhoneNumber(response.telNum ?: "")
                .build()
        } else {
            UserAddress.Builder()
                .setAddress1("")
                .setAddress2("")
                .setCountryCode("")
                .setPostalCode("")
                .setLocality("")
                .setAdministrativeArea("")
                .setName(response.cardholderName ?: "")
                .setPhoneNumber(response.telNum ?: "")
                .build()
        }
    }

    /**
     * Throwables that are not EposApiException show no alert. isTitleHidden falls back to false when
     * the host is not a BaseActivity.
     */
    private fun showApiError(throwable: Throwable) {
        (throwable as? EposApiException)?.let { apiError ->
            showErrorAlertOneButton(
                message = apiError.errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(apiError.code) ?: false
            )
        }
    }
}
