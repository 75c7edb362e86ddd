/*
 * Shows a payment code screen: it fetches a one-time credential, draws it as a QR code and a
 * barcode under a countdown, then polls for payment confirmation until the server reports a
 * result. A refresh (refreshOnResume or refreshPaymentStatus) calls requestSmartCodeCredential. On
 * success it builds a new PaymentCountdownTimer and either registers points first or starts
 * interval polling of requestSmartCodeConfirm at once. A finished or failed payment hands off to
 * WelroVioActivity with request code 123, and web views opened with 1997 return a serialized
 * confirm response that is replayed through handleConfirmResponse. onResume and onPause bracket
 * all of this: they set and clear FLAG_SECURE, screen brightness, subscriptions and the timer.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.payment.codeqr

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.CodePaymentInfo
import jp.co.minetro.epossupportapp.data.model.EPaymentCodeScan
import jp.co.minetro.epossupportapp.data.model.ERalleVioPage
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuItemNativeType
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.model.TransitionMenuType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSLoginDetailCodeError
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSSpecialDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.PointTemporaryRegistrationResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeConfirmResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SmartCodeCredentialResponse
import jp.co.minetro.epossupportapp.extension.convertToTimeCountDown
import jp.co.minetro.epossupportapp.extension.formatBarcode
import jp.co.minetro.epossupportapp.extension.makeDisable
import jp.co.minetro.epossupportapp.extension.makeEnable
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.base.dynamiccontainer.DynamicContainerFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.WelroVioActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.WelroVioContainerFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.PaymentFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.dialog.barcode.BarcodeDialogFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.point.RalleVioDialogFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import kotlinx.android.synthetic.main.fragment_code_payment.*
import app.payment.WelroVioStateStore
import app.payment.WelroVioStateStoreImpl

/**
 * Expects PaymentFragment as its parent, WelroVioContainerFragment two levels up and
 * DynamicContainerFragment three levels up; each lookup uses a safe cast and does nothing when the
 * type doesn't match.
 */
class CodePaymentFragment : BaseFragment() {

    /**
     * Chosen only by resolvePaymentMode, when an error dialog's OK button calls navigateByMode.
     */
    enum class PaymentMode { TUTORIAL, SCAN_PAYMENT, OTHER }

    /**
     * When true, refreshOnResume fetches no credential; onPause resets it, so it suppresses a
     * single refresh.
     */
    private var skipRefresh = false

    /**
     * True when MainActivity was started from a notification; session error dialogs then end the
     * app instead of going to the home tab.
     */
    private var isRoot = false
    /**
     * Time left until the next polling tick, recomputed on every countdown tick; intervalTime is
     * the polling period from the credential response, in milliseconds. Both are copied into
     * paymentInfo before a web view opens.
     */
    private var delayTime = 0L
    private var intervalTime = 0L
    /**
     * Lets restartTimer know whether it must cancel a running countdown before starting it again.
     */
    private var isTimerRunning = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * True while the expanded barcode dialog is open; the dialog's onCloseAction clears it. A new
     * credential reloads that dialog's image only while this is true.
     */
    private var isBarcodeExpanded = false
    /**
     * Read once in initTransitionState and consumed by resolvePaymentMode, so the tutorial branch
     * fires at most once.
     */
    private var isTutorialPending = false
    /**
     * Re-read on every resume from the stored payment method.
     */
    private var isScanPaymentMode = false
    private var barcodeDialog: BarcodeDialogFragment? = null
    /**
     * The callback runs on every successful credential response, before the code views are filled.
     */
    fun setOnSuccessCallback(callback: () -> Unit) {
        onSuccessCallback = callback
    }

    private var onSuccessCallback: () -> Unit = {}

    /** Set by the points dialog; run on resume so its amount field gets focus back. */
    private var onFocusRestore: () -> Unit = {}

    /**
     * The callback runs at the end of every onResume, after the point state is restored.
     */
    fun setOnFocusRestore(callback: () -> Unit) {
        onFocusRestore = callback
    }

    /**
     * Lazy because it needs a Context; the first access must come after the fragment is attached.
     * Each fragment instance gets its own store.
     */
    private val viewModel: WelroVioStateStore by lazy {
        WelroVioStateStoreImpl(LocalRepository(requireContext()), EposRepository())
    }

    /**
     * Each of these two flags lets an error dialog's OK call navigateByMode once.
     * resetPaymentState re-arms both on resume, and a success response disarms them.
     */
    private var canRetryCredential = true
    private var canRetryConfirm = true
    private var paymentMode = PaymentMode.OTHER
    /**
     * Collects securityData, paymentId, the interval and delay times; it is serialized to JSON
     * into the web view intent.
     */
    private var paymentInfo = CodePaymentInfo()

    /**
     * Read from the store on each access, so it always reflects the latest credential.
     */
    private val barcodeValue get() = viewModel.getPaymentCodeData()
    /**
     * Null when the view or the barcode drawable is not present yet.
     */
    val barcodeBitmap: Bitmap? get() = imgBarcode?.drawable?.toBitmap()

    companion object {
        fun newInstance() = CodePaymentFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_code_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every loading state from the store is passed to setActivityFlag.
        viewModel.observeLoading().observeOnUiThread().subscribe {
            setActivityFlag(it)
        }
        // Runs before the listeners are set, so the timer view is not tappable until a countdown
        // has run 10 seconds.
        initTransitionState()
        initTimerView()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Blocks screenshots and screen recording while a payment code is visible; onPause clears
        // the flag.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Re-arms the retry flags before any credential request this resume can make.
        resetPaymentState()
        setScreenBrightness(1f)
        restorePointState()
        onFocusRestore()
    }

    /**
     * If the current menu item was opened as a tutorial, this remembers that and switches the item
     * back to NORMAL. Later creations of this screen therefore start in normal mode.
     */
    private fun initTransitionState() {
        (parentFragment?.parentFragment?.parentFragment as? DynamicContainerFragment)?.currentMenuItem?.let { item ->
            isTutorialPending = item.transitionMenuType == TransitionMenuType.TUTORIAL
            if (isTutorialPending) item.transitionMenuType = TransitionMenuType.NORMAL
        }
        isRoot = (activity as? MainActivity)?.isStartedFromNotification() ?: false
    }

    private fun setupClickListeners() {
        // Switches the parent to the scan page and clears the stored point amount and division, so
        // a scan payment starts without points.
        tvScanPayment.onClickWithAvoidRapidAction {
            (parentFragment as? PaymentFragment)?.let {
                it.selectPaymentPage(EPaymentCodeScan.PAYMENT_SCAN.ordinal)
                it.setPaymentMethod(EPaymentCodeScan.PAYMENT_SCAN.ordinal)
                viewModel.getPaymentResult().updateUsePoint("")
                viewModel.setRalleVioDivision("")
            }
        }

        // Opens the points dialog with the current balance; a missing or unparsable balance is
        // passed as 0.
        btnUsePoint?.onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_WELROVIO_CPM",
                "epos_lifeapp_WELROVIO_CPM",
                "epos_lifeapp_WELROVIO_CPMPointUse",
                "\u300c\u30dd\u30a4\u30f3\u30c8\u3092\u4f7f\u3046\u300d\u3092\u30bf\u30c3\u30d7\u3059\u308b"
            )
            val info = viewModel.getPaymentResult()
            val points = info.pointBalance?.toLongOrNull() ?: 0
            val pointDialog = RalleVioDialogFragment.newInstance(points, info.paymentId ?: "", info.securityData ?: "")
            // The dialog reports the chosen page and amount back through applyRalleVio.
            pointDialog.setOnPointUsed { page, point -> applyRalleVio(page, point) }
            pointDialog.show(childFragmentManager, RalleVioDialogFragment::class.java.name)
        }

        // The shop and history buttons open URLs taken from the parent's category settings; a
        // missing URL is passed on as null.
        btnShopping.onClickWithAvoidRapidAction {
            (parentFragment as? PaymentFragment)?.let { openWebView(it.paymentViewModelPublic.welroVioCategory?.shopUrl?.readValue) }
        }

        btnCalendar.onClickWithAvoidRapidAction {
            (parentFragment as? PaymentFragment)?.let { openWebView(it.paymentViewModelPublic.welroVioCategory?.historyUrl?.readValue) }
        }

        // Only tappable after 10 seconds of countdown. A tap stops the countdown and fetches a
        // fresh credential at once.
        viewTimer.onClickWithAvoidRapidAction {
            stopTimer()
            requestSmartCodeCredential()
        }

        // All three views open the same expand dialog.
        imgBarcode.onClickWithAvoidRapidAction { showBarcodeExpandDialog() }
        imgDetail.onClickWithAvoidRapidAction { showBarcodeExpandDialog() }
        tvBarcode.onClickWithAvoidRapidAction { showBarcodeExpandDialog() }
    }

    // region Timer

    private fun initTimerView() {
        tvTimerExpired.isSelected = true
        // Disabled until a countdown reaches 10 seconds elapsed.
        setTimerEnabled(false)
    }

    /**
     * When the countdown is already running it is cancelled first, so it always restarts from its
     * full duration. With no timer built yet, nothing happens.
     */
    private fun restartTimer() {
        if (!isTimerRunning) {
            isTimerRunning = true
            countDownTimer?.start()
        } else {
            countDownTimer?.cancel()
            countDownTimer?.start()
        }
    }

    /**
     * Public so the parent can halt the countdown; setting the flag first makes the next
     * restartTimer start without cancelling.
     */
    fun stopTimer() {
        isTimerRunning = false
        countDownTimer?.cancel()
    }

    private fun setTimerEnabled(enabled: Boolean) {
        viewTimer?.isClickable = enabled
        imgTimer?.isEnabled = enabled
    }

    /**
     * Ticks once per second. It keeps millisInFuture to work out the elapsed time, and it is inner
     * so it can reach the fragment's views and fields.
     */
    private inner class PaymentCountdownTimer(
        private val millisInFuture: Long
    ) : CountDownTimer(millisInFuture, 1000) {

        /**
         * Example: period 5000, duration 300000, 293000 left. Elapsed time is 7000, and 7000 %
         * 5000 = 2000, so delayTime = 3000.
         */
        override fun onTick(millisUntilFinished: Long) {
            if (intervalTime > 0) {
                delayTime = intervalTime - (millisInFuture - millisUntilFinished) % intervalTime
            }
            // Without a context (fragment detached) the views are left alone; delayTime is still
            // updated above.
            context?.let { ctx ->
                val elapsed = (millisInFuture - millisUntilFinished) / 1000
                // For the first 10 elapsed seconds the icon and text are gray and tapping stays
                // off. From then on they turn blue and tapping is enabled; for example, with
                // 300000 total and 289000 left, 11 seconds have elapsed.
                if (elapsed >= 10) {
                    imgTimer?.let {
                        Glide.with(ctx).load(R.drawable.ic_timer).into(it)
                    }
                    tvCountdown?.setTextColor(ContextCompat.getColor(ctx, R.color.colorBlueLight))
                    setTimerEnabled(true)
                } else {
                    imgTimer?.let {
                        Glide.with(ctx).load(R.drawable.ic_timer_gray).into(it)
                    }
                    tvCountdown?.setTextColor(ContextCompat.getColor(ctx, R.color.colorLightGray))
                }
                tvCountdown?.text = millisUntilFinished.convertToTimeCountDown()
            }
        }

        /**
         * When the code expires, a new credential is fetched automatically, which builds and
         * starts a new timer.
         */
        override fun onFinish() {
            isTimerRunning = false
            requestSmartCodeCredential()
        }
    }

    // endregion

    // region API Calls

    private fun requestSmartCodeCredential() {
        // Drops the polling and any pending requests from the previous credential, so
        // confirmations for an old code stop.
        clearDisposables()
        // Tapping stays off while the request runs; the new countdown enables it again after 10
        // seconds.
        setTimerEnabled(false)
        addDisposable(
            viewModel.requestSmartCodeCredential()
                .observeOnUiThread()
                .subscribe(
                    { response -> handleCredentialResponse(response) },
                    { error -> showCredentialError(error) }
                )
        )
    }

    /**
     * On success it fills the code views, replaces the timer and starts confirmation (through
     * point registration when points are in use). On failure it picks an error dialog by detail
     * code.
     */
    private fun handleCredentialResponse(response: SmartCodeCredentialResponse) {
        if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            onSuccessCallback()
            codePaymentContainer.makeVisible()
            resetActivityState()
            // After a successful credential, a later credential error no longer navigates away
            // until the next resume.
            canRetryCredential = false

            tvCurrentPoint.text =
                getString(R.string.paymentPoint, (response.pointBalance ?: "0").toNumberWithCommas())
            updateUsePointButton(response.pointBalance?.toLongOrNull() ?: 0)

            // The store's QR value is a hex string; it is turned into bytes and then into
            // unwrapped Base64 for setQRCode.
            imgQr.setQRCode(Base64.encodeToString(viewModel.getQRCode().hexToByteArray(), Base64.NO_WRAP))
            imgBarcode.setBarCode(barcodeValue)
            tvBarcode.text = barcodeValue.formatBarcode()
            imgLogo.makeVisible()

            // The old timer is cancelled before it is replaced, so two countdowns never run at
            // once.
            countDownTimer?.cancel()
            // validTime has the form "m:ss". For example, "4:30" gives 270000 ms; a missing value
            // gives 5 minutes, which is 300000 ms.
            countDownTimer = PaymentCountdownTimer((response.validTime?.parseValidTime() ?: (5 * 1000L) * 60))

            // If the expanded dialog is open, its image is reloaded with the new formatted barcode
            // after one second.
            if (isBarcodeExpanded && barcodeDialog != null) {
                imgBarcode.postDelayed({
                    (barcodeDialog as BarcodeDialogFragment).loadBarcodeImage(viewModel.getPaymentCodeData().formatBarcode())
                }, 1000)
            }

            // Kept for the web view handoff; nulls become empty strings.
            paymentInfo.securityData = response.securityData ?: ""
            paymentInfo.paymentId = response.paymentId ?: ""
            // Starts the countdown built above; restartTimer cancels it first if the flag says one
            // is running.
            restartTimer()

            // When points are in use, temporary registration must succeed before polling starts;
            // otherwise polling starts now.
            if (viewModel.isUsePoint()) {
                observePointRegistration(response)
            } else {
                val disposable = startIntervalPolling(response)
                addDisposable(disposable)
            }
        } else {
            // For these session or payment detail codes, the OK button ends the app when it was
            // opened from a notification, and otherwise closes dialogs and switches to the home
            // tab.
            when (response.detailCode) {
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0203.code,
                EPOSLoginDetailCodeError.API_DETAIL_CODE_0207.code,
                EPOSSpecialDetailError.CODE_PAYMENT_1406.code,
                EPOSSpecialDetailError.CODE_PAYMENT_1499.code -> {
                    (activity as? MainActivity)?.let { mainActivity ->
                        mainActivity.showErrorAlertOneButton(
                            message = response.errorMessage,
                            titleButton = mainActivity.getString(R.string.errorAlertCloseTitle),
                            onOkButtonClick = {
                                if (isRoot) {
                                    mainActivity.showAlertFinishApplication()
                                } else {
                                    dismissDialogs()
                                    (activity as? MainActivity)?.onMenuSelected?.invoke(MenuContainer.HOME.value)
                                }
                            }
                        )
                    }
                }
                else -> {
                    (activity as? BaseActivity)?.let { baseActivity ->
                        baseActivity.showErrorDialog(response.detailCode, response.errorMessage) {
                            // The alert's OK navigates by mode only while canRetryCredential is
                            // still true, and then disarms it.
                            baseActivity.showErrorAlertOneButton(message = response.errorMessage, titleButton = baseActivity.getString(R.string.errorAlertCloseTitle), onOkButtonClick = {
                                if (canRetryCredential) navigateByMode()
                                canRetryCredential = false
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * Only ApiException produces a dialog; the title is hidden for no-network codes, and other
     * throwable types show nothing.
     */
    private fun showCredentialError(error: Throwable) {
        if (error is ApiException) {
            showErrorAlertOneButton(message = error.errorMessage, isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false, onOkButtonClick = {
                if (canRetryCredential) navigateByMode()
                canRetryCredential = false
            })
        }
    }

    /**
     * The interval is a millisecond string, and a missing or unparsable one means 5000. This
     * returns the subscription so the caller can register it. Each emitted tick sends one confirm
     * request.
     */
    private fun startIntervalPolling(response: SmartCodeCredentialResponse) = run {
        intervalTime = response.interval?.toLongOrNull() ?: 5 * 1000L
        viewModel.getGapIntervalObservable(intervalTime).subscribe(
            { tick -> subscribeConfirmation(tick) },
            {}
        )
    }

    /**
     * Each request is registered as a disposable, so clearDisposables also cancels confirmations
     * that are still in flight.
     */
    private fun subscribeConfirmation(tick: Long) {
        addDisposable(
            viewModel.requestSmartCodeConfirm()
                .observeOnUiThread()
                .subscribe(
                    { response -> handleConfirmResponse(response) },
                    { error -> showConfirmError(error) }
                )
        )
    }

    /**
     * Success and most failures end the polling. A failure with detail code 1401, or any other
     * result code, leaves the polling running so the next tick asks again.
     */
    private fun handleConfirmResponse(response: SmartCodeConfirmResponse) {
        when {
            response.resultCode.equals(ApiResultStatus.SUCCESS.code) -> {
                dismissDialogs()
                canRetryConfirm = false
                viewModel.getPaymentResult().updateEposPayment(response)
                // Request code 123 is handled in onActivityResult, which switches to the home tab.
                startActivityForResult(Intent(requireContext(), WelroVioActivity::class.java).apply {
                    putExtra("KEY_EPOS_PAY_FRAGMENT_TYPE", WelroVioActivity.FragmentType.PAYMENT_COMPLETE.ordinal)
                    putExtra("payment_result", viewModel.getPaymentResult())
                }, 123)
                // Stops the interval polling once completion has been handed to WelroVioActivity.
                clearDisposables()
            }
            // Failure with 1401 is excluded here and falls through to the last branch, where the
            // polling continues.
            response.resultCode.equals(ApiResultStatus.FAILURE.code) && !response.detailCode.equals(EPOSSpecialDetailError.CODE_PAYMENT_1401.code) -> {
                // Detail codes from 1402 through 1499 inclusive lead to the incomplete-payment
                // screen. For example, "1405" parses to 1405 and matches; a null or non-numeric
                // code becomes null, which the range does not contain.
                if (IntRange(EPOSSpecialDetailError.CODE_PAYMENT_1402.code.toInt(), EPOSSpecialDetailError.CODE_PAYMENT_1499.code.toInt()).contains(response.detailCode?.toIntOrNull())) {
                    dismissDialogs()
                    canRetryConfirm = false
                    startActivityForResult(Intent(requireContext(), WelroVioActivity::class.java).apply {
                        putExtra("KEY_EPOS_PAY_FRAGMENT_TYPE", WelroVioActivity.FragmentType.PAYMENT_INCOMPLETE.ordinal)
                        putExtra("payment_result", viewModel.getPaymentResult())
                    }, 123)
                } else if (response.detailCode == EPOSLoginDetailCodeError.API_DETAIL_CODE_0203.code ||
                    response.detailCode == EPOSLoginDetailCodeError.API_DETAIL_CODE_0207.code) {
                    // The detail code is sent to the tracker before the alert is shown; a null
                    // code becomes an empty string.
                    KarteTracker.trackErrorDialog(response.detailCode.orEmpty())
                    showErrorAlertOneButton(message = response.errorMessage, buttonText = getString(R.string.errorAlertCloseTitle), onOkButtonClick = {
                        if (isRoot) {
                            (activity as? BaseActivity)?.showAlertFinishApplication()
                        } else {
                            dismissDialogs()
                            (activity as? MainActivity)?.onMenuSelected?.invoke(MenuContainer.HOME.value)
                        }
                    })
                } else {
                    (activity as? BaseActivity)?.let { baseActivity ->
                        baseActivity.showErrorDialog(response.detailCode, response.errorMessage) {
                            baseActivity.showErrorAlertOneButton(message = response.errorMessage, titleButton = baseActivity.getString(R.string.errorAlertCloseTitle), onOkButtonClick = {
                                if (canRetryConfirm) navigateByMode()
                                canRetryConfirm = false
                            })
                        }
                    }
                }
                // Every failure branch ends the polling, whichever dialog it showed.
                clearDisposables()
            }
            else -> {
                // Polling goes on, but a later confirm error will no longer navigate away.
                canRetryConfirm = false
            }
        }
    }

    /**
     * Dialogs are dismissed for any throwable, but only ApiException shows an alert. Only this one
     * request ended; the interval subscription is separate, so the next tick still sends a confirm
     * request.
     */
    private fun showConfirmError(error: Throwable) {
        dismissDialogs()
        if (error is ApiException) {
            showErrorAlertOneButton(message = error.errorMessage, isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false, onOkButtonClick = {
                if (canRetryConfirm) navigateByMode()
                canRetryConfirm = false
            })
        }
    }

    // endregion

    // region Point

    private fun observePointRegistration(response: SmartCodeCredentialResponse) {
        addDisposable(
            viewModel.requestPointTemporaryRegistration()
                .observeOnUiThread()
                .subscribe(
                    { pointResponse -> handlePointRegistration(pointResponse, response) },
                    { error -> showRalleVioError(error) }
                )
        )
    }

    /**
     * On failure no polling starts, so this code is not confirmed until a new credential is
     * fetched, by timer expiry, a tap or a refresh.
     */
    private fun handlePointRegistration(pointResponse: PointTemporaryRegistrationResponse, credentialResponse: SmartCodeCredentialResponse) {
        if (pointResponse.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            val disposable = startIntervalPolling(credentialResponse)
            addDisposable(disposable)
        } else {
            (activity as? BaseActivity)?.showErrorDialog(pointResponse.detailCode, pointResponse.errorMessage) {
                showErrorAlertOneButton(message = pointResponse.errorMessage, buttonText = getString(R.string.errorAlertCloseTitle))
            }
        }
    }

    /**
     * Only ApiException shows an alert here; the alert's OK triggers no navigation.
     */
    private fun showRalleVioError(error: Throwable) {
        if (error is ApiException) {
            showErrorAlertOneButton(message = error.errorMessage, isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(error.code) ?: false)
        }
    }

    /**
     * USE_ALL stores the whole balance (a missing one as "0") and the USE_ALL division. A partial
     * amount stores that amount and the USE_A_PART division. The amount is stored before its sign
     * is checked, so "0" is still stored but hides the label.
     */
    private fun applyRalleVio(page: Int, point: String) {
        tvPayAllPoint.makeVisible()
        viewModel.getPaymentResult().updateUsePoint(if (page == ERalleVioPage.USE_ALL.ordinal) viewModel.getPaymentResult().pointBalance ?: "0" else point)
        if (page == ERalleVioPage.USE_ALL.ordinal) {
            viewModel.setRalleVioDivision(ERalleVioPage.USE_ALL.ralleVioDivision)
            tvPayAllPoint.text = getString(R.string.eposPaymentPayAllPoints)
            btnUsePoint.text = getString(R.string.eposPaymentFixPoint)
        } else {
            viewModel.setRalleVioDivision(ERalleVioPage.USE_A_PART.ralleVioDivision)
            // An amount that doesn't parse as Int counts as zero.
            if ((point.toIntOrNull() ?: 0) > 0) {
                tvPayAllPoint.text = getString(R.string.eposPaymentUseUpPoints, point.toNumberWithCommas())
                btnUsePoint.text = getString(R.string.eposPaymentFixPoint)
            } else {
                hidePayAllPoints()
            }
        }
    }

    /**
     * The label is made invisible, not gone, so the layout keeps its space; the button goes back
     * to its default text.
     */
    private fun hidePayAllPoints() {
        tvPayAllPoint.makeInVisible()
        btnUsePoint.text = getString(R.string.eposPaymentUsePoint)
    }

    /**
     * Runs on every resume. With points in use, the parent gets the partial amount, or "" when the
     * whole balance is used. For example, with a balance of 1200, usePoint "500" gives
     * savePoint("500") and usePoint "1200" gives savePoint("").
     */
    private fun restorePointState() {
        val info = viewModel.getPaymentResult()
        val usePoints = info.usePoint?.toLongOrNull() ?: 0
        if (usePoints > 0) {
            (parentFragment as? PaymentFragment)?.savePoint(if (usePoints != (info.pointBalance?.toLongOrNull() ?: 0)) info.usePoint ?: "" else "")
        } else {
            // With no points in use, the stored default is loaded into usePoint and the label is
            // hidden.
            info.updateUsePoint(viewModel.getVeldeZoWelroVio())
            hidePayAllPoints()
        }
    }

    private fun updateUsePointButton(point: Long) {
        // The button is enabled only for a positive balance.
        if (point > 0) btnUsePoint.makeEnable() else btnUsePoint.makeDisable()
    }

    // endregion

    // region Barcode Dialog

    private fun showBarcodeExpandDialog() {
        FirebaseAnalyticsTracker.trackAction(
            "epos_lifeapp_WELROVIO_CPM",
            "epos_lifeapp_WELROVIO_CPM",
            "epos_lifeapp_WELROVIO_CPMPlus",
            "\u30d0\u30fc\u30b3\u30fc\u30c9\u6a2a\u306e\u300c\u62e1\u5927\u3059\u308b\u300d\u3092\u30bf\u30c3\u30d7\u3059\u308b"
        )
        // Each tap creates a new dialog. The reference is kept so a later credential can refresh
        // its image.
        isBarcodeExpanded = true
        val dialog = BarcodeDialogFragment.newInstance(barcodeValue)
        dialog.onCloseAction = { isBarcodeExpanded = false }
        barcodeDialog = dialog
        dialog.show(childFragmentManager, BarcodeDialogFragment::class.java.name)
    }

    /**
     * Closes the parent's precaution dialog and any visible barcode or points dialog, found by the
     * class-name tags used when they were shown.
     */
    private fun dismissDialogs() {
        (parentFragment as? PaymentFragment)?.dismissPrecautionIfShowing()
        (childFragmentManager.findFragmentByTag(BarcodeDialogFragment::class.java.name) as? BarcodeDialogFragment)?.let { if (it.isVisible) it.dismiss() }
        (childFragmentManager.findFragmentByTag(RalleVioDialogFragment::class.java.name) as? RalleVioDialogFragment)?.let { if (it.isVisible) it.dismiss() }
    }

    // endregion

    // region Navigation

    private fun navigateByMode() {
        // The mode is resolved first, because resolvePaymentMode also consumes the
        // pending-tutorial flag.
        resolvePaymentMode()
        when (paymentMode) {
            PaymentMode.TUTORIAL -> {
                dismissDialogs()
                (activity as? BaseActivity)?.showAlertFinishApplication()
            }
            PaymentMode.SCAN_PAYMENT -> {
                (parentFragment as? PaymentFragment)?.selectPaymentPage(EPaymentCodeScan.PAYMENT_SCAN.ordinal)
            }
            // When not started from a notification, this restores tab state only if the current
            // tab is not the pay tab. The current fragment is refreshed when the index equals the
            // tab count and the pay menu is absent (-1).
            PaymentMode.OTHER -> {
                (activity as? MainActivity)?.let { activity ->
                    if (activity.isStartedFromNotification()) {
                        activity.showAlertFinishApplication()
                    } else {
                        val currentTab = activity.getCurrentTabIndex()
                        if (currentTab != activity.findMenuIndex(MenuItemNativeType.EPOS_PAY.value)) {
                            dismissDialogs()
                            activity.restoreCurrentTab()
                            activity.resetTabState()
                        }
                        if (activity.getCurrentTabIndex() == activity.getTabCount() && activity.findMenuIndex(MenuItemNativeType.EPOS_PAY.value) == -1) {
                            activity.refreshCurrentFragment()
                        }
                    }
                }
            }
        }
    }

    /**
     * Scan mode takes priority and also clears a pending tutorial. For example, with scan false
     * and tutorial pending, the first call gives TUTORIAL and the next gives OTHER.
     */
    private fun resolvePaymentMode() {
        when {
            isScanPaymentMode -> { paymentMode = PaymentMode.SCAN_PAYMENT; isTutorialPending = false }
            isTutorialPending -> { paymentMode = PaymentMode.TUTORIAL; isTutorialPending = false }
            else -> paymentMode = PaymentMode.OTHER
        }
    }

    // endregion

    // region Helpers

    private fun resetPaymentState() {
        // Every resume re-arms one navigation per error type and re-reads whether scan payment is
        // selected.
        canRetryCredential = true
        canRetryConfirm = true
        isScanPaymentMode = viewModel.getPaymentMethod() == EPaymentCodeScan.PAYMENT_SCAN.ordinal
    }

    /**
     * A value of 1f forces full brightness; a negative value such as -1f returns to the user's
     * preferred brightness.
     */
    private fun setScreenBrightness(value: Float) {
        (activity as? BaseActivity)?.window?.let { window ->
            val params = window.attributes
            params.screenBrightness = value
            window.attributes = params
        }
    }

    /**
     * Snapshots the current polling timing into paymentInfo; openWebView calls this just before
     * serializing it.
     */
    private fun applyIntervalInfo() {
        paymentInfo.intervalTime = intervalTime
        paymentInfo.delayTime = delayTime
        paymentInfo.isFromCodePayment = true
    }

    // Converts a "minutes:seconds" value into milliseconds.
    private fun String.parseValidTime(): Long {
        val parts = split(":")
        return ((parts[0].toLong() * 60) + parts[1].toLong()) * 1000L
    }

    /**
     * Each pair of hex characters becomes one byte; for example, "1aff" gives bytes 0x1a and 0xff
     * (-1 as a signed byte). It expects an even length, because this[i + 1] is read for each pair.
     */
    private fun String.hexToByteArray(): ByteArray {
        val len = length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            data[i / 2] = ((Character.digit(this[i], 16) shl 4) + Character.digit(this[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }

    /**
     * Lets outside callers stop polling, pending requests and the countdown without pausing the
     * fragment.
     */
    fun disposeAndStopTimer() {
        clearDisposables()
        stopTimer()
    }

    fun setSkipRefresh(skip: Boolean) {
        skipRefresh = skip
    }

    // endregion

    override fun getNavigationType(): NavigationType =
        NavigationType.NONE

    /**
     * Only RESULT_OK results are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                123 -> {
                    // Marking the payment makes refreshOnResume skip fetching a new credential;
                    // the activity then goes home and is asked to refresh.
                    viewModel.isPayment = true
                    (activity as? MainActivity)?.apply {
                        onMenuSelected(MenuContainer.HOME.value)
                        setRefreshRequired(true)
                    }
                }
                1997 -> {
                    viewModel.isPayment = true
                    // After half a second, the confirm response returned by the web view is
                    // replayed through the normal confirm handling.
                    Handler().postDelayed({ restoreConfirmResponse(data) }, 500)
                }
            }
        }
    }

    override fun refreshOnResume() {
        // No new credential once a payment has been handled, or while skipRefresh is set for this
        // resume.
        if (!viewModel.isPayment && !skipRefresh) {
            refreshPaymentStatus()
        }
    }

    /**
     * Fetches a credential only when the container's view exists. Under MORE_MENU it also requires
     * the top child of the dynamic container to be this same container (compared by hashCode), so
     * a copy hidden behind another screen stays idle.
     */
    fun refreshPaymentStatus() {
        val containerFragment = parentFragment?.parentFragment as? WelroVioContainerFragment
        (parentFragment?.parentFragment?.parentFragment as? DynamicContainerFragment)?.let { dynamicFragment ->
            if (containerFragment != null && containerFragment.view != null) {
                if (dynamicFragment.currentMenuItem?.id == MenuContainer.MORE_MENU.value) {
                    val currentFragment = dynamicFragment.childFragmentManager.fragments.lastOrNull()
                    if (currentFragment is WelroVioContainerFragment && currentFragment.hashCode() == containerFragment.hashCode()) {
                        requestSmartCodeCredential()
                    }
                } else {
                    requestSmartCodeCredential()
                }
            }
        }
    }

    private fun restoreConfirmResponse(data: Intent?) {
        // A missing extra or a null parse result does nothing. The same key carries the outgoing
        // paymentInfo JSON in openWebView.
        data?.getStringExtra("KEY_OPEN_CODE_PAYMENT")?.let { json ->
            Gson().fromJson<SmartCodeConfirmResponse>(json, object : TypeToken<SmartCodeConfirmResponse>() {}.type)
                ?.let { handleConfirmResponse(it) }
        }
    }

    /**
     * The screen view is reported through the parent's handleTrackState whenever the back stack
     * changes.
     */
    override fun onBackStateChanged(isPop: Boolean) {
        (parentFragment as? PaymentFragment)?.handleTrackState {
            KarteTracker.trackKarteScreenView("epos_lifeapp_WELROVIO_CPM", "epos_lifeapp_WELROVIO_CPM")
        }
    }

    fun openWebView(url: String?) {
        // Must run before the intent is built, so the serialized paymentInfo carries the current
        // interval and delay.
        applyIntervalInfo()
        // The URL goes through openWebViewForUrl, whose callback supplies the URL used to launch
        // the web view. Request code 1997 matches the branch in onActivityResult.
        openWebViewForUrl(url) { urlFromApi ->
            startActivityForResult(Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
                putExtra("KEY_WEB_VIEW_FROM_API", urlFromApi)
                putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
                putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                putExtra("KEY_OPEN_CODE_PAYMENT", Gson().toJson(paymentInfo))
            }, 1997)
        }
    }

    /**
     * Undoes onResume: cancels subscriptions and the countdown, clears FLAG_SECURE and returns the
     * brightness to the user's setting.
     */
    override fun onPause() {
        super.onPause()
        clearDisposables()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        stopTimer()
        setScreenBrightness(-1f)
        // Reset here so a skip requested with setSkipRefresh covers just one resume.
        skipRefresh = false
    }
}
