/*
 * Runs a screen that checks the user through device unlock, by biometric prompt or by the keyguard
 * credential screen, then asks the view model for the tutorial setting status and hands the result
 * to the hosting PriteRixActivity. The unlock button either requests the tutorial status straight
 * away, when the view model already records a biometric login, or runs startUnlockAuthentication
 * to choose how to authenticate. Biometric success and credential success, which returns through
 * onActivityResult with request code 3333, both go through subscribeTutorialSetting and differ
 * only in the boolean passed on. Failure counts, lock time and the lockVerified flag live in the
 * view model. The view model is built lazily with requireContext, and the progress-bar
 * subscription lasts from onViewCreated to onDestroyView.
 */
package jp.co.minetro.epossupportapp.ui.priterix.after.auth.unlocked

import org.threeten.bp.LocalDateTime
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import app.analytics.KarteTracker
import app.auth.LoginSecurityViewModel


import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.TutorialSettingResponse
import jp.co.minetro.epossupportapp.extension.BiometricCallBack
import jp.co.minetro.epossupportapp.extension.BiometricType
import jp.co.minetro.epossupportapp.extension.authenticateBiometric
import jp.co.minetro.epossupportapp.extension.isBiometricEnable
import jp.co.minetro.epossupportapp.extension.isDeviceSecure
import jp.co.minetro.epossupportapp.extension.isDeviceUnSupportBiometric
import jp.co.minetro.epossupportapp.extension.isEnableUnlockDevice
import jp.co.minetro.epossupportapp.extension.isFingerprintAvailable
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.openSettingSecuritySystem
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showDialogAskToMoveUnLockByDevice
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.priterix.PriteRixActivity

import me.grantland.widget.AutofitTextView

class DAuthByUnlockDeviceFragment : BaseFragment() {

    /**
     * tutorialCompleted comes from the KEY_IS_FROM_HOME argument. When it is true the whole
     * activity finishes; otherwise only this fragment is popped. Nothing happens if the host is
     * not a PriteRixActivity.
     */
    private fun closeFragmentOrActivity() {
        if (viewModel.tutorialCompleted) {
            (activity as? PriteRixActivity)?.finish()
        } else {
            (activity as? PriteRixActivity)?.let {
                it.popFragment()
            }
        }
    }

    /**
     * Used after an earlier biometric login. Success leads to checkSmsNecessity, while
     * auth success uses confirmBiometricLoginChange.
     */
    private fun processTutorialSettingResponse(response: TutorialSettingResponse) {
        // Any result code other than SUCCESS, whatever the detail code, takes the error branch.
        val isSuccess = response.resultCode == ApiResultStatus.SUCCESS.code
        if (isSuccess) {
            (activity as? PriteRixActivity)?.checkSmsNecessity()
        } else {
            (activity as? BaseActivity)?.let {
                // The alert in the lambda is handed to showErrorDialog together with the
                // detail code.
                it.showErrorDialog(
                    response.detailCode,
                    response.errorMessage
                ) {
                    showErrorAlertOneButton(
                        buttonText = getString(R.string.errorAlertCloseTitle),
                        message = response.errorMessage
                    )
                }
            }
        }
    }

    /**
     * Only an ApiException produces a dialog; other throwables end here with nothing shown. The
     * title is hidden when the host reports a no-network error for the code, and shown when the
     * host is not a BaseActivity.
     */
    private fun showApiErrorDialog(e: Throwable) {
        if (e is ApiException) {
            showErrorAlertOneButton(
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(e.code)
                    ?: false,
                message = e.errorMessage
            )
        }
    }

    private fun showMoveToDeviceUnlockDialog() {
        (activity as? PriteRixActivity)?.let {
            // The upper button opens the credential screen. The lower button shows the error 106
            // alert after a 200 ms delay; if the context is gone by then, the message and button
            // text are null.
            it.showDialogAskToMoveUnLockByDevice(
                onUpperButtonClick = {
                    launchDeviceCredentialConfirm()
                },
                onBelowButtonClick = {
                    Handler(Looper.getMainLooper()).postDelayed({
                        showErrorAlertOneButton(
                            message = context?.getString(R.string.priteRixLSError106Message),
                            buttonText = context?.getString(R.string.errorAlertCloseTitle)
                        )
                    }, 200)
                })
        }
    }

    /**
     * If the keyguard service is unavailable or the keyguard is not secure, nothing is launched
     * and the user gets no feedback. Otherwise the result arrives in onActivityResult.
     */
    private fun launchDeviceCredentialConfirm() {
        (context?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?)?.let { keyguardManager ->
            if (keyguardManager.isKeyguardSecure) {
                // 3333 is the request code checked in onActivityResult
                startActivityForResult(
                    keyguardManager.createConfirmDeviceCredentialIntent(
                        getString(R.string.devicePinSettingNotification),
                        ""
                    ),
                    3333
                )
            }
        }
    }

    /**
     * Created on first access, which happens in onViewCreated once the fragment is attached, so
     * requireContext succeeds there.
     */
    private val viewModel by lazy {
        val local = LocalRepository(requireContext())
        val repo = EposRepository()
        LoginSecurityViewModel(local, repo)
    }

    /**
     * Holds the callback of the latest biometric prompt so that handleAuthenticationFailed can
     * close that popup. It is replaced on each biometric attempt.
     */
    private var biometricCallBack: BiometricCallBack? = null

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var disposeProgressBar: (() -> Unit)? = null

    override fun onBackPressed() {
        super.onBackPressed()
        closeFragmentOrActivity()
    }


    companion object {
        /**
         * isFromHome is stored under KEY_IS_FROM_HOME and read back in onViewCreated as
         * tutorialCompleted.
         */
        fun newInstance(isFromHome: Boolean): DAuthByUnlockDeviceFragment {
            return DAuthByUnlockDeviceFragment().also { f ->
                f.arguments = Bundle().also {
                    it.putBoolean(
                        "KEY_IS_FROM_HOME",
                        isFromHome
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle or a missing key gives false, so closing then pops this
        // fragment instead of finishing the activity.
        viewModel.tutorialCompleted = arguments?.getBoolean("KEY_IS_FROM_HOME", false) ?: false
        //Show Progress bar
        val progressBarSubscription = viewModel.progressBar.observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
        disposeProgressBar = { progressBarSubscription.dispose() }
        setupClickListeners()
    }

    override fun onDestroyView() {
        // Cleared after use so that a later call disposes nothing twice.
        disposeProgressBar?.invoke()
        disposeProgressBar = null
        super.onDestroyView()
    }

    private fun setupClickListeners() {
        // The layout must contain imgBack, while btnUnlockDevice is looked up as optional and
        // skipped if absent.
        val imgBack = requireView().findViewById<ImageView>(R.id.imgBack)
        imgBack.onClickWithAvoidRapidAction {
            closeFragmentOrActivity()
        }
        requireView().findViewById<AutofitTextView?>(R.id.btnUnlockDevice)?.onClickWithAvoidRapidAction {
            if (viewModel.isBiometricLoginSuccess) {
                viewModel.requestTutorialStatus().observeOnUiThread().subscribe({
                    processTutorialSettingResponse(it)
                }, {
                    showApiErrorDialog(it)
                })
            } else {
                startUnlockAuthentication()
            }
        }
    }

    /**
     * isLoginSuccess is true after biometric success and false after credential success.
     */
    private fun subscribeTutorialSetting(isLoginSuccess: Boolean) {
        viewModel.requestTutorialStatus().observeOnUiThread().subscribe({
            processAuthTutorialSettingResponse(it, isLoginSuccess)
        }, {
            showApiErrorDialog(it)
        })
    }

    /**
     * isLoginSuccess is true for biometric success and false for device-credential success. It is
     * passed through unchanged to confirmBiometricLoginChange.
     */
    private fun processAuthTutorialSettingResponse(
        response: TutorialSettingResponse,
        isLoginSuccess: Boolean
    ) {
        val isSuccess = response.resultCode == ApiResultStatus.SUCCESS.code
        if (isSuccess) {
            (activity as? PriteRixActivity)?.confirmBiometricLoginChange(isLoginSuccess)
        } else {
            (activity as? BaseActivity)?.let {
                it.showErrorDialog(
                    response.detailCode,
                    response.errorMessage
                ) {
                    showErrorAlertOneButton(
                        buttonText = getString(R.string.errorAlertCloseTitle),
                        message = response.errorMessage
                    )
                }
            }
        }
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.NONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_d_auth_by_unlock_device, container, false)
    }

    override fun refreshOnResume() {

    }

    override fun onBackStateChanged(isBackButton: Boolean) {
        // Records the same screen view whether or not the change came from the back button.
        KarteTracker.trackKarteScreenView(
            "example_app_priterix_AuthenticationDeviceUnlock",
            "example_app_サンプルアプリ_端末ロック解除認証"
        )
    }

    private fun startUnlockAuthentication() {
        // The checks run in order. An unlock-disabled device gets the settings prompt. A
        // biometric-capable device with biometrics enabled and a fingerprint available gets the
        // biometric prompt. Any other secure device gets the credential screen. For example, a
        // device with a PIN but no available fingerprint reaches the credential branch. A null
        // context makes every comparison false, so nothing runs.
        if (context?.isEnableUnlockDevice() == false) {
            //Show popup to go to mobile setting app
            showErrorAlertTwoButton(
                message = getString(R.string.priteRixLSError104Message),
                upperButtonText = getString(R.string.meyasuSettingButtonText),
                belowButtonText = getString(R.string.priteRixWebViewBtnBack),
                onUpperButtonClick = {
                    context?.openSettingSecuritySystem()
                }
            )
        } else if (context?.isDeviceUnSupportBiometric() == false
            && context?.isBiometricEnable() == true
            && context?.isFingerprintAvailable() == true
        ) {
            //check if support biometric, but isBiometricEnabled == false -> should go bottom block
            startBiometricAuthentication()
        } else if (context?.isDeviceSecure() == true) {
            launchDeviceCredentialConfirm()
        }
    }

    /**
     * The defaults are used on the first attempt; the retry in handleAuthenticationFailed passes
     * the settings dialog title instead.
     */
    private fun startBiometricAuthentication(
        dialogTitle: String = getString(R.string.biometricDialogTitle),
        dialogCancelTitle: String = getString(R.string.biometricDialogCancel),
    ) {
        // When isBiometricLocked is false, no prompt is shown and the user is offered device
        // unlock instead.
        if (viewModel.isBiometricLocked) {

            // reset the failure count once it reached 5 without a verified lock
            if (viewModel.biometricAuthTime >= 5 && viewModel.lockVerified.not()) {
                // For example, a stored count of 5 with lockVerified false becomes 0 before it is
                // handed to setTimeFail, so the prompt starts counting again from zero.
                viewModel.saveBiometricAuthTime(0)
            }

            // The trailing lambda passed to authenticateBiometric also leads to the device-unlock
            // dialog.
            val callback = authenticateBiometric(
                dialogTitle,
                dialogCancelTitle,
            ) {
                showMoveToDeviceUnlockDialog()
            }
            callback.let {
                // Seeds the callback with the stored failure count so that counting carries over
                // between prompts.
                it.setTimeFail(viewModel.biometricAuthTime)
                it.setBiometricType(BiometricType.LOGIN)
                // Success clears the stored count before requesting the tutorial status.
                it.onAuthenticSucceeded = {
                    viewModel.saveBiometricAuthTime(0)
                    subscribeTutorialSetting(true)
                }

                // The callback reports failures with an Int, which handleAuthenticationFailed
                // saves as the new count.
                it.onAuthenticFailed = ::handleAuthenticationFailed
                it.onCancelClicked = {
                    showErrorAlertOneButton(
                        message = getString(R.string.priteRixLSError106Message),
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }

                // The lock time is recorded and the count is raised only when the count is
                // non-zero. For example, a count of 3 becomes 4 with the lock time set to now,
                // while a count of 0 records nothing.
                it.onAuthenticPermanent = {
                    showMoveToDeviceUnlockDialog()
                    if (viewModel.biometricAuthTime != 0) {
                        viewModel.setBiometricLockedTime(LocalDateTime.now())
                        viewModel.saveBiometricAuthTime(viewModel.biometricAuthTime + 1)
                    }
                }

                it.onOutOfFiveTimeValidate = {
                    showMoveToDeviceUnlockDialog()
                }
            }
            // Stored only after all handlers are set, so closeAuthenticPopup acts on this fully
            // configured prompt.
            biometricCallBack = callback

        } else {
            showMoveToDeviceUnlockDialog()
        }
    }

    /**
     * The first failure while lockVerified is false sets the flag, closes the popup and reopens
     * the prompt with the settings title after 100 ms. Later failures only save the count, because
     * the flag stays true, and that also stops the count reset at 5 in
     * startBiometricAuthentication.
     */
    private fun handleAuthenticationFailed(value: Int) {
        viewModel.saveBiometricAuthTime(value)
        if (viewModel.lockVerified.not()) {
            viewModel.lockVerified = true
            biometricCallBack?.closeAuthenticPopup()
            Handler(Looper.getMainLooper()).postDelayed({
                startBiometricAuthentication(
                    getString(R.string.biometricSettingDialogTitle)
                )
            }, 100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3333 is handled here. Any result code other than OK or CANCELED for it
        // is ignored.
        when (requestCode) {
            3333 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        subscribeTutorialSetting(false)
                    }
                    Activity.RESULT_CANCELED -> {
                        showErrorAlertOneButton(
                            message = getString(R.string.priteRixLSError106Message),
                            buttonText = getString(R.string.errorAlertCloseTitle)
                        )
                    }
                }
            }
        }
    }
}
