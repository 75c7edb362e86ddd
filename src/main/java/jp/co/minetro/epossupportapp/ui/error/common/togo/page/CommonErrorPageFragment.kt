/*
 * Fills the hosting CommonErrorActivity's error screen according to the detail code that activity
 * reports: it sets the message, button labels and, for some codes, a title and a second button,
 * then wires each button to its action. The actions restart the app, open the login or splash
 * screen and clear the task, open a browser or the store page, or finish the activity with a
 * result. The only shared state is the lazily built DataMaintenance, which supplies the web login
 * URL and clears stored login data. If the host is not a CommonErrorActivity, or its code matches
 * no branch, no view is touched and the layout's defaults stay on screen.
 */
package jp.co.minetro.epossupportapp.ui.error.common.togo.page

import io.reactivex.Observable
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.analytics.KarteTracker
import app.maintenance.DataMaintenance
import app.maintenance.LocalDataMaintenance
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.AutoLoginDivision
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.CoverPageDetailErrorCode
import jp.co.minetro.epossupportapp.data.source.remote.network.PriteRixErrorDetailCode
import jp.co.minetro.epossupportapp.data.source.remote.network.EKYCErrorDetailCode
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonHttpError
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSLoginDetailCodeError
import jp.co.minetro.epossupportapp.data.source.remote.network.EposCommonErrorEvent
import jp.co.minetro.epossupportapp.extension.startActivityWithPushData
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.openGooglePlayStore
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.login.LoginActivity
import jp.co.minetro.epossupportapp.ui.splash.SplashActivity
import java.util.concurrent.TimeUnit

/**
 * Holds no error data of its own: the code, title and message all come from the hosting activity,
 * and every view it changes is looked up on that activity rather than on the fragment's own view.
 */
class CommonErrorPageFragment : BaseFragment() {
    companion object {
        /**
         * The arguments Bundle stays empty because the content is driven by the host activity, not
         * by fragment arguments.
         */
        fun newInstance() : CommonErrorPageFragment = CommonErrorPageFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Built on first use with requireContext(), so it must only be read while the fragment is
     * attached. In practice it is first read inside click handlers, after the screen is shown.
     */
    private val viewModel: DataMaintenance by lazy { LocalDataMaintenance(LocalRepository(requireContext())) }

    /**
     * Declares that this screen uses no navigation type.
     */
    override fun getNavigationType(): NavigationType = NavigationType.NONE

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes attachToRoot false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_common_error_page, container, false)
    }

    /**
     * Left empty, so the content is set once in onViewCreated and is not refreshed on resume.
     */
    override fun refreshOnResume() {}

    /**
     * Back-stack changes need no handling here.
     */
    override fun onBackStateChanged(isBackStack: Boolean) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the layout is inflated, so the tvMessage, tvUpper, tvBelow and tvTitle views
        // can be found through the activity.
        showErrorContent()
    }

    // Fills the message and buttons of the hosting error screen according to its detail code
    private fun showErrorContent() {
        (activity as? CommonErrorActivity)?.let { errorActivity ->
            when (errorActivity.getDetailCode()) {
                // Restarts the app directly, with the server-supplied detail message shown above
                // the button.
                EPOSCommonDetailError.API_DETAIL_CODE_9901.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text =  errorActivity.resources?.getString(R.string.tvErrorStartingAppButton)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).setOnClickListener {
                        errorActivity.restartApp()
                    }
                }
                // The URL comes from the stored web login setting and may be null. The lambda
                // passed to openBrowser shows the finish-application alert; openBrowser decides
                // when it runs.
                EPOSCommonDetailError.BAD_PAYMENT_STATUS_DETAIL_CODE_6121.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.tvBadPaymentErrorButton)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction {
                        // Read at tap time rather than at setup, so the repository is only created
                        // if the user actually presses the button.
                        val eposNetUrl = viewModel.eposNetUrl
                        val url = eposNetUrl?.eposNetLoginUrlExt?.readValue
                        errorActivity.openBrowser(url) {
                            errorActivity.showAlertFinishApplication()
                        }
                    }
                }

                // Both maintenance codes reuse the bad-payment button label and the same
                // open-browser action as code 6121.
                EPOSCommonDetailError.UNDER_MAINTENANCE_CODE_9001.code,
                EPOSCommonDetailError.UNDER_MAINTENANCE_CODE_9002.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.tvBadPaymentErrorButton)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction {
                        val eposNetUrl = viewModel.eposNetUrl
                        val url = eposNetUrl?.eposNetLoginUrlExt?.readValue
                        errorActivity.openBrowser(url) {
                            errorActivity.showAlertFinishApplication()
                        }
                    }

                }

                // Clears the stored login and startup times, then restarts the app.
                EPOSCommonDetailError.LS_API_ERROR_CODE_5025.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.lsApi5025UpperTitle)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).disableMultipleClick {
                        // Clears the login state on subscribe, then restarts the app after a short delay
                        Observable.timer(200L, TimeUnit.MILLISECONDS)
                            .observeOnUiThread()
                            .doOnSubscribe {
                                // doOnSubscribe runs as soon as subscribe is called, before the
                                // 200 ms timer starts. The login and startup times are therefore
                                // cleared before the restart fires on the UI thread. The error
                                // consumer is empty, so a failure in the chain is silently
                                // dropped, and the Disposable is not kept.
                                viewModel.clearLoginAndStartupTimes()
                            }
                            .subscribe({
                                errorActivity.restartApp()
                            }, {})
                    }
                }
                // Unlike most branches, it logs an error-page event and builds the message from a
                // string resource formatted with the 5030 code itself, instead of using the
                // activity's detail message.
                EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code -> {
                    KarteTracker.trackErrorPage(EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.resources?.getString(R.string.lsApi5030ErrorMessage, EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.lsApi5030UpperTitle)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).setOnClickListener {
                        errorActivity.restartApplicationFromPaymentError()
                    }
                }
                // The numeric 599 code is converted with toString before it is compared with the
                // detail code. The tracking call sends an empty string rather than a code.
                EPOSCommonHttpError.HTTP_ERROR_CODE_MAX_HANDLING_599.code.toString() -> {
                    KarteTracker.trackErrorPage("")
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.tvErrorStartingAppButton)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).setOnClickListener {
                        errorActivity.restartApplicationFromAppError()
                    }
                }
                // These three codes open the login screen with no target extra and clear the task.
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0104.code,
                EPOSCommonDetailError.RE_LOGIN_CODE_0401.code,
                EPOSCommonDetailError.RE_LOGIN_CODE_0402.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.errorAlertOKButton)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).setOnClickListener {
                        errorActivity.goToLoginWithDefaultTarget()
                    }
                }
                // Only this branch and the 0202/0205 branch show tvBelow. Each button finishes the
                // activity with a result carrying the code and an UPPER or LOWER event, and the
                // caller decides what to do next.
                EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8001.code,
                EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8002.code,
                EPOSCommonDetailError.UPDATE_YARIKURI_APP_DOWNLOAD_AGAIN_CODE_8003.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.errorUpgradeYarikuriAppUperButtonTitle)
                    errorActivity.findViewById<TextView>(R.id.tvBelow).makeVisible()
                    errorActivity.findViewById<TextView>(R.id.tvBelow).text = errorActivity.resources?.getString(R.string.errorUpgradeYarikuriAppBellowButtonTitle)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).setOnClickListener {
                        errorActivity.finishWithUpperEvent()
                    }
                    errorActivity.findViewById<TextView>(R.id.tvBelow).setOnClickListener {
                        errorActivity.finishWithLowerEvent()
                    }
                }

                // The OK button reopens login on the puzzle authentication screen and clears the
                // task.
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0106.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.errorAlertOKButton)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).setOnClickListener {
                        errorActivity.restartToPuzzleAuthentication()
                    }
                }

                // The OK button reopens login on the security code authentication screen and
                // clears the task.
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0108.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.errorAlertOKButton)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).setOnClickListener {
                        errorActivity.restartToSecurityCodeAuthentication()
                    }
                }

                // Behaves the same as 6121 and the maintenance codes: it opens the stored web
                // login URL in a browser.
                EPOSCommonDetailError.LS_API_ERROR_CODE_5026.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.tvBadPaymentErrorButton)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction {
                        val eposNetUrl = viewModel.eposNetUrl
                        val url = eposNetUrl?.eposNetLoginUrlExt?.readValue
                        errorActivity.openBrowser(url) {
                            errorActivity.showAlertFinishApplication()
                        }
                    }
                }

                // Finishes with RESULT_OK but no data Intent, so the caller receives neither the
                // detail code nor an event.
                EPOSCommonDetailError.LS_API_ERROR_CODE_0510.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.errorAlertOKButton)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction {
                        errorActivity.setResult(Activity.RESULT_OK)
                        errorActivity.finish()
                    }
                }

                // Mirrors the 8001–8003 layout, but uses the bad-payment label on the upper button
                // and rapid-tap-guarded listeners on both buttons.
                EPOSCommonDetailError.EPOS_NET_REGISTER_0202.code,
                EPOSCommonDetailError.EPOS_NET_RE_GENERATE_PASSWORD_0205.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.tvBadPaymentErrorButton)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction {
                        errorActivity.finishWithUpperEvent()
                    }
                    // Sets visibility directly instead of calling makeVisible; both lines make
                    // tvBelow shown.
                    errorActivity.findViewById<TextView>(R.id.tvBelow).visibility = View.VISIBLE
                    errorActivity.findViewById<TextView>(R.id.tvBelow).text = errorActivity.resources?.getString(R.string.errorUpgradeYarikuriAppBellowButtonTitle)
                    errorActivity.findViewById<TextView>(R.id.tvBelow).onClickWithAvoidRapidAction {
                        errorActivity.finishWithLowerEvent()
                    }
                }

                // Shows the finish-application alert, then opens the store page for the hard-coded
                // app package.
                EPOSCommonDetailError.LS_API_ERROR_CODE_5028.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources.getString(R.string.errorUpgradeYarikuriAppUperButtonTitle)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction {
                        errorActivity.showAlertFinishApplication()
                        errorActivity.openGooglePlayStore("jp.co.minetro.epossupportapp")
                    }
                }

                // Clears all app data before starting the splash screen. finishAffinity then
                // removes every activity below this one in the task.
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0203.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.errorAlertCloseTitle)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction {
                        viewModel.clearAllDataInApp()
                        errorActivity.startActivityWithPushData<SplashActivity> { }
                        errorActivity.finishAffinity()
                    }
                }

                // Clears less than 0203 does: only the login and startup dates are deleted,
                // biometric login success is set to false and auto-login is turned off. All other
                // stored data is kept before the splash screen restarts the app.
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0207.code -> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.errorAlertCloseTitle)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction {
                        viewModel.deleteLoginDateAndStartupDate()
                        viewModel.setLoginWithBiometricSuccess(false)
                        viewModel.setAutoLoginDivision(AutoLoginDivision.NONE_AUTO_LOGIN.value)
                        errorActivity.startActivityWithPushData<SplashActivity> { }
                        errorActivity.finishAffinity()
                    }
                }

                // EKYC BEGIN
                EKYCErrorDetailCode.LiQUID_MAINTENANCE_CODE_094.code-> {
                    // tvTitle is hidden unless a branch shows it. Here both the title and the
                    // message come from local string resources rather than from the activity.
                    errorActivity.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                    errorActivity.findViewById<TextView>(R.id.tvTitle).text = errorActivity.resources.getString(R.string.eKYCMaintenanceErrorTitle)
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.resources.getString(R.string.eKYCMaintenanceErrorDescription)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources.getString(R.string.tvEposWebViewClose)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction { errorActivity.finish() }
                }

                // Uses the title and message supplied by the activity, and closes the screen with
                // a plain finish and no result.
                EKYCErrorDetailCode.LiQUID_MAINTENANCE_CODE_090.code-> {
                    errorActivity.findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                    errorActivity.findViewById<TextView>(R.id.tvTitle).text = errorActivity.getDetailTitle()
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getDetailMessage()
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources.getString(R.string.tvEposWebViewClose)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction { activity?.finish() }
                }
                // EKYC END

                // DIGITAL CARD BEGIN
                PriteRixErrorDetailCode.JOIN_COMPLETE_DEEPLINK_CODE.code-> {
                    // Shows a fixed local message for the joining-complete deep link, then
                    // finishes with RESULT_OK and no data.
                    errorActivity.findViewById<TextView>(R.id.tvMessage).visibility = View.VISIBLE
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getString(R.string.digitalJoiningCompleteError102Message)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources.getString(R.string.tvEposWebViewClose)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).onClickWithAvoidRapidAction {
                        errorActivity.setResult(Activity.RESULT_OK)
                        errorActivity.finish()
                    }
                }

                // Same close-with-RESULT_OK behaviour as the joining-complete branch, but with a
                // different fixed message and a disableMultipleClick guard.
                PriteRixErrorDetailCode.DIGITAL_CARD_METHOD_CONFIRM_CODE.code-> {
                    errorActivity.findViewById<TextView>(R.id.tvMessage).makeVisible()
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getString(R.string.priteRixMethodConfirmError101Message)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.getString(R.string.tvEposWebViewClose)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).disableMultipleClick {
                        errorActivity.setResult(Activity.RESULT_OK)
                        errorActivity.finish()
                    }
                }
                // DIGITAL CARD END

                // COVER PAGE BEGIN
                CoverPageDetailErrorCode.COVER_PAGE_ERROR_CODE_111.code-> {
                    // Shows a fixed local message and closes the whole task, then restarts the
                    // app.
                    errorActivity.findViewById<TextView>(R.id.tvMessage).makeVisible()
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.getString(R.string.coverPageErrorDenyDomain)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.getString(R.string.tvEposWebViewClose)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).disableMultipleClick {
                        // finishAffinity runs before restartApp. The restart is reached through a
                        // cast to BaseActivity and is skipped if the activity is null or of
                        // another type.
                        activity?.finishAffinity()
                        (activity as? BaseActivity)?.restartApp()
                    }

                }
                // Shows a title and message for an invalid URL from local resources; the close
                // button only finishes this activity.
                EPOSCommonDetailError.LS_API_ERROR_CODE_5045.code-> {
                    errorActivity.findViewById<TextView>(R.id.tvTitle).makeVisible()
                    errorActivity.findViewById<TextView>(R.id.tvTitle).text = errorActivity.resources?.getText(R.string.invalidUrlErrorTitle)
                    errorActivity.findViewById<TextView>(R.id.tvMessage).text = errorActivity.resources?.getString(R.string.incorrectUrlErrorMessage)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).text = errorActivity.resources?.getString(R.string.errorAlertCloseTitle)
                    errorActivity.findViewById<TextView>(R.id.tvUpper).setOnClickListener {
                        errorActivity.finishActivityOnClick()
                    }
                }
            }
        }
    }

    /**
     * Returns RESULT_OK with the detail code under KEY_LS_API_DETAIL_CODE and the UPPER event
     * under KEY_COMMON_ERROR_EVENT. The calling screen must read these exact keys.
     */
    private fun CommonErrorActivity.finishWithUpperEvent() {
        val intent = Intent().apply {
            putExtra("KEY_LS_API_DETAIL_CODE", getDetailCode())
            putExtra("KEY_COMMON_ERROR_EVENT", EposCommonErrorEvent.UPPER.event)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Same as finishWithUpperEvent, but sends the LOWER event so the caller can tell which button
     * was pressed.
     */
    private fun CommonErrorActivity.finishWithLowerEvent() {
        val intent = Intent().apply {
            putExtra("KEY_LS_API_DETAIL_CODE", getDetailCode())
            putExtra("KEY_COMMON_ERROR_EVENT", EposCommonErrorEvent.LOWER.event)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The target screen is passed as the enum's ordinal. Reordering LoginActivity.TargetScreen
     * would therefore change which screen opens, because the receiver must map the number back.
     */
    private fun CommonErrorActivity.restartToPuzzleAuthentication() {
        startActivityWithPushData<LoginActivity> {
            putExtra("KEY_TARGET_SCREEN", LoginActivity.TargetScreen.PUZZLE_AUTHENTICATION.ordinal)
        }
        // Runs after the login activity is started, so every existing activity in the task is
        // closed and login is left on top.
        finishAffinity()
    }

    private fun CommonErrorActivity.restartToSecurityCodeAuthentication() {
        startActivityWithPushData<LoginActivity> {
            putExtra("KEY_TARGET_SCREEN", LoginActivity.TargetScreen.SECURITY_CODE_AUTHENTICATION.ordinal)
        }
        finishAffinity()
    }

    /**
     * Opens login with no target-screen extra, then closes the rest of the task.
     */
    private fun CommonErrorActivity.goToLoginWithDefaultTarget() {
        startActivityWithPushData<LoginActivity>()
        finishAffinity()
    }

    /**
     * Both restart helpers call restartApp unchanged; the separate names only mark which branch
     * calls them.
     */
    private fun CommonErrorActivity.restartApplicationFromAppError() =  restartApp()

    private fun CommonErrorActivity.restartApplicationFromPaymentError() =  restartApp()

    /**
     * Ends only this activity, without setting a result.
     */
    private fun CommonErrorActivity.finishActivityOnClick(){
        this.finish()
    }

}
