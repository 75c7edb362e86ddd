/*
 * Hosts an identity verification flow in one fragment container, picking the first screen from two
 * intent flags and offering show methods that move the flow to its next step. Most steps are added
 * on top of the container with a slide animation and a tag, while the first code input screen and
 * the login webview replace the content instead. It also bridges a verification SDK:
 * startLiquidVerification sets up the SDK and launches document capture, registerResultCallback
 * hands it a listener, and onActivityResult forwards activity results to it, which answers through
 * onSdkResult and onSdkEvent. handleProcessStatus maps SDK status values to an error screen or
 * alerts, and sendRemarks posts an error log through a lazily built repository.
 */
package jp.co.minetro.epossupportapp.ui.ekyc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EKYCErrorDetailCode
import jp.co.minetro.epossupportapp.extension.addFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.animSlideInUpSlideOutUp
import jp.co.minetro.epossupportapp.extension.observeOnIoThread
import jp.co.minetro.epossupportapp.extension.openSettingSystem
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.priterix.before.description.joining.PriteRixDescriptionWebViewFragment
import jp.co.minetro.epossupportapp.ui.ekyc.authen.input.EKYCAuthCodeInputFragment
import jp.co.minetro.epossupportapp.ui.ekyc.authen.sending.EKYCAuthCodeSendingFragment
import jp.co.minetro.epossupportapp.ui.ekyc.description.EkycDescriptionWebViewFragment
import jp.co.minetro.epossupportapp.ui.ekyc.document.selection.EKYCDocumentSelectionFragment
import jp.co.minetro.epossupportapp.ui.ekyc.document.submission.EKYCDocumentSubmissionFragment
import jp.co.minetro.epossupportapp.ui.ekyc.scode.SCodeInputFragment
import jp.co.minetro.epossupportapp.ui.ekyc.webview.EkycWebviewFragment
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import remote.logging.ErrorLogPoster
import app.model.DocumentType
import app.model.ModeListener
import app.result.Blob
import app.result.Record
import app.result.ResultStatus
import app.verification.VerificationSdk

class LiquidEKYCActivity : BaseActivity() {
    /**
     * Called with each document result the SDK delivers from onActivityResult; it is a no-op until
     * a caller assigns it, so results arriving before then are dropped.
     */
    var onSdkResult: (Blob) -> Unit = {}
    /**
     * Called with each face result event from onActivityResult, with the same no-op default as
     * onSdkResult.
     */
    var onSdkEvent: (Record) -> Unit = {}

    //region LIFECYCLE
    override fun onResumeRefresh() {
    }
    //endregion

    override fun getContainerId(): Int = R.id.frLiquidEKYC

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_liquid_ekyc)
        setupScreen()

        // A missing intent or extra counts as false. If both flags are true the login flag wins
        // and the webview opens; if neither is set the flow starts at the code input screen.
        val isClickFromLogin =
            intent?.getBooleanExtra(KEY_IS_OPEN_WEB_VIEW_FROM_LOGIN, false) ?: false
        val isOpenWebViewFromDigital = intent?.getBooleanExtra(KEY_IS_OPEN_WEB_VIEW_FROM_DIGITAL, false) ?: false
        if (isClickFromLogin) {
            showEkycWebview(isClickFromLogin)
        } else if(isOpenWebViewFromDigital){
            showPriteRixDescription()
        } else {
            showSCodeInputFragment()
        }
    }

    /**
     * Uses replace with no animation, unlike the later steps, which are added on top of it.
     */
    private fun showSCodeInputFragment() {
        replaceFragment(getContainerId(), SCodeInputFragment.newInstance())
    }

    /**
     * Adds the screen over the current one, tagged with the fragment's class name; fromEkyc is
     * passed through to the fragment unchanged.
     */
    fun showDocumentSelection(fromEkyc: Boolean = false) {
        addFragment(
            getContainerId(),
            EKYCDocumentSelectionFragment.newInstance(fromEkyc),
            { it.animSlideInRightSlideOutRight() },
            EKYCDocumentSelectionFragment::class.java.name
        )
    }

    /**
     * Sets up the shared SDK instance with a server URL, auth token, applicant id and cert token,
     * then launches capture for the given document type from this activity; the capture result
     * returns through onActivityResult.
     */
    fun startLiquidVerification(documentType: DocumentType, certToken: String, applicanId: String) {
        val sdk = VerificationSdk.getInstance(this)

        // System.getProperty gives null when the property named by SDK_STAND_IN_URL_PROPERTY is
        // not set, so LIQUID_SDK_URL is used unless that property overrides it.
        sdk.verifyRetention(
            System.getProperty(SDK_STAND_IN_URL_PROPERTY) ?: LIQUID_SDK_URL,
            LIQUID_SDK_AUTH_TOKEN,
            applicanId,
            certToken
        )

        sdk.verifyIdDocumentDefault(documentType, this)
    }

    /**
     * Calls the SDK's face verification entry with this activity; the safe call does nothing if
     * getInstance returns null.
     */
    fun stopLiquidVerification() {
        VerificationSdk.getInstance(this)?.verifyFaceDefault(this)
    }

    /**
     * Passes the listener straight to the SDK's activate; nothing is kept in this activity.
     */
    fun registerResultCallback(onLiquidProcessingResultCallback: ModeListener) {
        VerificationSdk.getInstance(this)?.activate(onLiquidProcessingResultCallback)
    }
    //region HANDLE FRAGMENTS

    fun showPriteRixDescription(){
        addFragment(
            getContainerId(),
            PriteRixDescriptionWebViewFragment.createInstance(),
            { it.animSlideInRightSlideOutRight() },
            PriteRixDescriptionWebViewFragment::class.java.name
        )
    }
    fun showAuthCodeInput() {
        addFragment(
            getContainerId(),
            EKYCAuthCodeInputFragment.create(),
            { it.animSlideInRightSlideOutRight() },
            EKYCAuthCodeInputFragment::class.java.name
        )
    }

    fun showAuthCodeSending() {
        addFragment(
            getContainerId(),
            EKYCAuthCodeSendingFragment.createInstance(),
            { it.animSlideInRightSlideOutRight() },
            EKYCAuthCodeSendingFragment::class.java.name
        )
    }

    fun showDocumentSubmission(fromEkyc: Boolean) {
        addFragment(
            getContainerId(),
            EKYCDocumentSubmissionFragment.newInstance(fromEkyc),
            { it.animSlideInRightSlideOutRight() },
            EKYCDocumentSubmissionFragment::class.java.name
        )
    }

    fun showEkycDescription() {
        addFragment(getContainerId(), EkycDescriptionWebViewFragment.newInstance(), { it.animSlideInRightSlideOutRight() }, EkycDescriptionWebViewFragment::class.java.name)
    }

    /**
     * From login the webview replaces the container content and goes on the back stack without
     * animation; otherwise it is added on top with a slide and the literal tag "javaClass", the
     * same tag showWebViewWithCloseCallback uses.
     */
    fun showEkycWebview(isClickFromLogin: Boolean = false) {
        if (isClickFromLogin) {
            replaceFragment(getContainerId(), EkycWebviewFragment.newInstance(isClickFromLogin), addToBackStack = true)
        } else {
            addFragment(getContainerId(), EkycWebviewFragment.newInstance(isClickFromLogin), { it.animSlideInRightSlideOutRight() }, "javaClass")
        }

    }

    /**
     * openEposNetWebView gets the url and a block that adds the webview sliding up; whether and
     * when that block runs is up to openEposNetWebView. The fragment's onClose calls
     * onWebViewClose so the caller can react when the page closes.
     */
    fun showWebViewWithCloseCallback(url: String?, onWebViewClose: () -> Unit) {
        openEposNetWebView(url) {
            addFragment(
                getContainerId(),
                EPOSWebViewFragment.create(url).apply {
                    onClose = {
                        onWebViewClose()
                    }
                }, { it.animSlideInUpSlideOutUp() }, "javaClass"
            )
        }
    }
    //endregion

    //region EKYC EVENT
    fun sendRemarks(remarks: String, apiId: String) {
        // Posts the remarks and api id as an error log on the IO thread; both subscribe handlers
        // are empty and the subscription is not kept, so the caller never learns the outcome.
        repository.postErrorLog(remarks, apiId)
            .observeOnIoThread()
            .subscribe({}, {})

    }

    /**
     * Takes the ResultStatus of the face, document or activation result. Any other value, null
     * included, falls to the last branch, which closes this screen.
     */
    fun handleProcessStatus(liquidProcessStatus: Any) {
        when (liquidProcessStatus) {
            // Maintenance opens the common error screen carrying the maintenance detail code, then
            // sets RESULT_OK and finishes this activity right after launching it.
            ResultStatus.MAINTENANCE -> {
                val intent = Intent(this, CommonErrorActivity::class.java)
                intent.putExtra(KEY_LS_API_DETAIL_CODE, EKYCErrorDetailCode.LiQUID_MAINTENANCE_CODE_094.code)
                startActivityForResult(intent, REQUEST_CODE_MAINTENANCE_SCREEN, null)
                setResult(Activity.RESULT_OK)
                finish()
            }
            // User cancel only shows a one-button alert; this screen stays open.
            ResultStatus.USER_CANCEL -> {
                showErrorAlertOneButton(
                    null,
                    getString(R.string.liquidSdkFaceVerifyError091Title),
                    getString(R.string.errorAlertCloseTitle)
                )
            }
            // Missing permission offers the system settings through the upper button; the lower
            // button just closes the alert.
            ResultStatus.PERMISSION_NOT_ALLOWED -> {
                showErrorAlertTwoButton(
                    null,
                    getString(R.string.liquidSdkFaceVerifyError099Title),
                    upperButtonTitle = getString(R.string.errorAlertOKButton),
                    belowButtonTitle = getString(R.string.errorAlertCloseTitle),
                    onUpperButtonClick = {
                        openSettingSystem()
                    },
                    onBelowButtonClick = {
                        // Close Error -> Nothing to do
                    }
                )
            }
            else -> {
                // Any other status shows an alert whose button sets RESULT_OK and finishes this
                // activity.
                showErrorAlertOneButton(
                    null,
                    getString(R.string.liquidSdkFaceVerifyError092Title),
                    getString(R.string.errorAlertCloseTitle),
                    onOkButtonClick = {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                )
            }
        }
    }

    /**
     * Each activity result is offered to both SDK handlers, document first and face second, each
     * routed to its own callback property; if getInstance returns null nothing is forwarded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        VerificationSdk.getInstance(this)?.let { sdk ->
            sdk.onIdDocumentResult(requestCode, resultCode, data) { sdkResult ->
                onSdkResult(sdkResult)
            }
            sdk.onFaceResult(requestCode, resultCode, data) { event ->
                onSdkEvent(event)
            }
        }
    }

    //endregion

    companion object {
        /**
         * Extra key under which the error detail code is passed to CommonErrorActivity.
         */
        private const val KEY_LS_API_DETAIL_CODE = "KEY_LS_API_DETAIL_CODE"
        /**
         * Request code for the maintenance screen launch; onActivityResult here does not check it.
         */
        private const val REQUEST_CODE_MAINTENANCE_SCREEN = 9463
        /**
         * Boolean extras read in onCreate to choose the first screen.
         */
        const val KEY_IS_OPEN_WEB_VIEW_FROM_LOGIN = "KEY_IS_OPEN_WEB_VIEW_FROM_LOGIN"
        const val KEY_IS_OPEN_WEB_VIEW_FROM_DIGITAL = "KEY_IS_OPEN_WEB_VIEW_FROM_DIGITAL"
        //LIQUID SDK Authentication
        const val LIQUID_SDK_URL = "https://applicantsdk-i-api.liquid-ekyc.com"
        const val LIQUID_SDK_AUTH_TOKEN = "YOUR_LIQUID_SDK_AUTH_TOKEN"

        /** Setting that points the SDK at its server's stand-in (stubs/server/EkycStandIn.java). */
        const val SDK_STAND_IN_URL_PROPERTY = "ekyc.sdk.url"

    }

    //region REPOSITORY
    private val repositoryLazy = lazy { ErrorLogPoster(EposRepository()) }

    /**
     * Built on first access, so the ErrorLogPoster over a new EposRepository exists only after the
     * first sendRemarks call.
     */
    private val repository by repositoryLazy
    //endregion
}
