/*
 * Drives the borrowing and repayment top screen. It is a list whose rows either open web pages
 * through the parent container fragment, or call the use case's reactive checks and then,
 * depending on the result code, launch BorrowReturnActivity at a chosen step or show error
 * dialogs. The use case held in `source` is shared by the adapter, the click handlers and every
 * result handler. When the view is created the list is wired up and the other-check call runs, and
 * the container's back listener runs that call again. Only a RESULT_OK for request code 1998,
 * which every BorrowReturnActivity launch here uses, switches MainActivity to HOME.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.top

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.KarteTracker
import app.borrow.top.BorrowReturnTopAdapter
import app.borrow.top.BorrowReturnUseCase
import app.borrow.top.BorrowReturnUseCaseImpl
import app.attrs.ViewIds

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EBarcodeAvailability
import jp.co.minetro.epossupportapp.data.model.EBorrowReturnQRCode
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.MenuItemNativeType
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdreissueResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.GmopaysleBcdstatusResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SevenATMCSAvailabilityCheckResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.SevenATMCSOtherCheckResponse
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.getRealWidthScreen
import jp.co.minetro.epossupportapp.extension.getRealHeightScreen
import jp.co.minetro.epossupportapp.extension.getDeviceXAsDpi
import jp.co.minetro.epossupportapp.extension.getDeviceYAsDpi
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showErrorAlertTwoButton
import jp.co.minetro.epossupportapp.extension.openBrowser
import jp.co.minetro.epossupportapp.extension.needProcess
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnContainerFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity

import model.UpperBtnType

/**
 * お借入れ・ご返済のトップ画面Fragment
 */
class BorrowReturnTopFragment : BaseFragment() {

    companion object {
        fun create(): BorrowReturnTopFragment = BorrowReturnTopFragment()
    }

    /**
     * Built on first use with requireContext, so it must not be touched before the fragment is
     * attached. The adapter's lazy block or onViewCreated is the earliest access.
     */
    private val source: BorrowReturnUseCase by lazy {
        BorrowReturnUseCaseImpl(
            eposRepository = EposRepository(),
            localRepository = LocalRepository(requireContext())
        )
    }

    /**
     * The sections and the two enabled flags are read once, when the adapter is built. The
     * web-link handlers instead read the category at click time, so a null category or URL becomes
     * an empty string passed to the container's openWebView.
     */
    private val adapter by lazy {
        BorrowReturnTopAdapter(
            items = source.getSections(), debtEnabled = source.isDebtSevenEnabled(),
            repayEnabled = source.isRepaySevenEnabled(),
        ).apply {
            onTransferLeftClick = {
                val url = source.getBorrowReturnCategory()?.netRepayUrl?.readValue ?: ""
                (parentFragment as? BorrowReturnContainerFragment)?.openWebView(url)
            }
            onNetRepaymentRightClick = {
                val url = source.getBorrowReturnCategory()?.internetBankingUrl?.readValue ?: ""
                (parentFragment as? BorrowReturnContainerFragment)?.openWebView(url)
            }
            // Both bank buttons run the same availability check and differ only in the QR code
            // kind. That kind later picks the step and the amount fields in
            // startBorrowReturnActivity.
            onBankLeftClick = {
                checkQrCode(EBorrowReturnQRCode.WITHDRAWAL)
            }
            onBankRightClick = {
                checkQrCode(EBorrowReturnQRCode.DEPOSIT)
            }
            onPaysleClick = {
                onPayslePaymentButtonClick()
            }
            onSearchClick = {
                val url = source.getBorrowReturnCategory()?.atmSearchUrl?.readValue ?: ""
                (parentFragment as? BorrowReturnContainerFragment)?.openWebView(url)
            }
            onAvailableAmountClick = {
                val url = source.getBorrowReturnCategory()?.usableUrl?.readValue ?: ""
                (parentFragment as? BorrowReturnContainerFragment)?.openWebView(url)
            }
            onCashingAvailableClick = {
                val url = source.getBorrowReturnCategory()?.cashingSetupUrl?.readValue ?: ""
                (parentFragment as? BorrowReturnContainerFragment)?.openWebView(url)
            }
            onCashRepaymentClick = {
                val url = source.getBorrowReturnCategory()?.cashingSimulationUrl?.readValue ?: ""
                (parentFragment as? BorrowReturnContainerFragment)?.openWebView(url)
            }
            onSubmissionCertificateClick = {
                // Passed on as nullable; openWebViewForUrl decides what happens when it is null.
                val url = source.getBorrowReturnCategory()?.incomeUrl?.readValue
                openWebViewForUrl(url) { readValue ->
                    val intent =
                        Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
                            putExtra("KEY_WEB_VIEW_TYPE", readValue)
                            // Enums are sent as ordinals, so the receiving activity must decode
                            // them with the same enum order; reordering either enum changes what
                            // is opened.
                            putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
                            putExtra(
                                "KEY_ICON_CLOSE_TYPE",
                                EWebViewToolbarIconClose.CLOSE.ordinal
                            )
                        }

                    // Request code 9463 is not handled by onActivityResult, so whatever this web
                    // view returns has no effect on this screen.
                    startActivityForResult(
                        intent,
                        9463,
                        null
                    )
                }
            }
        }
    }

    /**
     * A successful emission goes to onAvailabilityResult along with the same code. A stream error
     * only raises an alert when it is an ApiException.
     */
    private fun checkQrCode(code: EBorrowReturnQRCode) {
        source.checkSevenATMCSAvailability(code)
            .observeOnUiThread()
            .subscribe({ item ->
                onAvailabilityResult(code, item)
            }, { e ->
                showApiError(e)
            })
    }

    private fun requestReissue(orderId: String) {
        // Returns silently if the fragment is detached. Otherwise it sends the real screen size in
        // pixels and the density from this context along with the order id.
        val ctx = context ?: return
        source.requestGmopayslBarcodeReissue(
            orderId = orderId,
            deviceScreenXAsPixel = ctx.getRealWidthScreen(),
            deviceScreenYAsPixel = ctx.getRealHeightScreen(),
            deviceDensityXAsDpi = ctx.getDeviceXAsDpi(),
            deviceDensityYAsDpi = ctx.getDeviceYAsDpi()
        ).observeOnUiThread()
            .subscribe({
                onReissueResponse(it)
            }, { e ->
                showApiError(e)
            })
    }

    private fun onPayslePaymentButtonClick() {
        // A valid barcode first asks the server for its issuance status, which may offer reuse.
        // Without a valid barcode the flow goes straight to prior confirmation.
        if (source.isBarcodeValid()) {
            loadStatus()
        } else {
            startPayslePriorConfirmation()
        }
    }

    private fun loadStatus() {
        source.confirmGmopayslBarcodeIssuanceStatus()
            .observeOnUiThread()
            .subscribe({
                onStatusResult(it)
            }, { e ->
                showApiError(e)
            })
    }

    /**
     * Used only when the other-check stream fails. It records the screen view and refreshes the
     * list. For an ApiException the alert's OK either finishes the app when the activity was
     * started from a notification or resets the menu. Any other throwable gets no alert.
     */
    private fun showLoadError(e: Throwable) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_debtrepay_TOP",
            "epos_lifeapp_お借入れご返済_TOP"
        )

        adapter.notifyDataSetChanged()
        if (e is ApiException) {
            val errorMessage = e.errorMessage
            showErrorAlertOneButton(
                message = errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(e.code)
                    ?: false
            ) {
                (activity as? BaseActivity)
                    ?.let {
                        if (it.isStartedFromNotification()) {
                            it.showAlertFinishApplication()
                        } else {
                            resetMenuAfterError()
                        }
                    }
            }
        }
    }

    /**
     * Unlike showLoadError, this records no screen view and does nothing after the alert is
     * closed. Non-ApiException errors only refresh the list.
     */
    private fun showApiError(e: Throwable) {
        adapter.notifyDataSetChanged()
        if (e is ApiException) {
            val errorMessage = e.errorMessage
            showErrorAlertOneButton(
                message = errorMessage,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(e.code)
                    ?: false
            )
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupRecyclerView also fires the first other-check call. setupClickListeners then
        // installs the container's back listener, which repeats that call.
        setupRecyclerView()
        setupClickListeners()
    }

    /**
     * Only a SUCCESS reissue opens the payment step, which reads source.getPayslePaymentData() rather
     * than anything in this response.
     */
    private fun onReissueResponse(it: GmopaysleBcdreissueResponse) {
        // A non-success result goes to the activity's showErrorDialog. Its fallback alert runs
        // handleErrorCode with the default no-op, so closing it only has an effect for the codes
        // that switch to tab 0.
        if (it.resultCode == ApiResultStatus.SUCCESS.code) {
            startPayslePayment()
        } else {
            (activity as? BaseActivity)?.showErrorDialog(
                it.detailCode,
                it.errorMessage,
                onOtherError = {
                    showErrorAlertOneButton(
                        message = it.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = {
                            handleErrorCode(it.detailCode)
                        })
                }
            )
        }
    }

    private fun onAvailabilityResult(
        code: EBorrowReturnQRCode,
        it: SevenATMCSAvailabilityCheckResponse
    ) {
        // Exactly three cases are tested: success, neither link word nor link URL present, and
        // both present. A response with only one of the two has no matching branch, so nothing is
        // shown.
        when {
            it.resultCode.equals(ApiResultStatus.SUCCESS.code) -> {
                // Success carries this response into the next screen, which reads its amount
                // fields.
                startBorrowReturnActivity(code, it)
            }
            it.errorLinkWord.isNullOrBlank() && it.errorLinkUrl.isNullOrBlank() -> {
                // 利用不可（導線無し）
                (activity as? BaseActivity)?.showErrorDialog(
                    it.detailCode,
                    it.errorMessage,
                    onOtherError = {
                        showErrorAlertOneButton(
                            message = it.errorMessage,
                            buttonText = getString(R.string.errorAlertCloseTitle),
                            onOkButtonClick = {
                                handleErrorCode(it.detailCode)
                            })
                    }
                )
            }
            // The upper button shows the server's link word. What it does depends on the detail
            // code and on the link URL.
            !it.errorLinkWord.isNullOrBlank() && !it.errorLinkUrl.isNullOrBlank() -> {
                // 利用不可（Web導線）
                showErrorAlertTwoButton(
                    message = it.errorMessage,
                    upperButtonText = it.errorLinkWord,
                    upperBtnTypeBackground = UpperBtnType.PINK,
                    onUpperButtonClick = {
                        if (it.detailCode == EPOSCommonDetailError.API_DETAIL_CODE_1304.code) {
                            // Detail code 1304 sends the link URL to an external browser instead
                            // of an in-app screen.
                            context?.openBrowser(it.errorLinkUrl)
                        } else {
                            val errorLinkUrl = it.errorLinkUrl
                            // A non-null URL for which needProcess() is false opens the common
                            // error screen with the 5030 code instead of a web view. A null URL
                            // takes the web view branch.
                            if (errorLinkUrl != null && !errorLinkUrl.needProcess()) {
                                val intent = Intent(requireContext(), CommonErrorActivity::class.java).apply {
                                    putExtra(
                                        "KEY_LS_API_DETAIL_CODE",
                                        EPOSCommonDetailError.LS_API_ERROR_CODE_5030.code
                                    )
                                }
                                startActivityForResult(intent, 9463, null)
                            } else {
                                val intent = Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
                                    // This uses KEY_WEB_VIEW_FROM_API, not the KEY_WEB_VIEW_TYPE
                                    // key that the guide and certificate links use.
                                    putExtra("KEY_WEB_VIEW_FROM_API", it.errorLinkUrl)
                                    putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
                                    putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
                                }
                                startActivityForResult(intent, 9463, null)
                            }
                        }
                    }
                )
            }
        }
    }


    /**
     * A SUCCESS result records the screen view and resets the activity state. The FAILURE test
     * still runs afterwards, and any result that is not FAILURE returns there. A FAILURE with
     * detail 1304 returns silently. Every other FAILURE records the view and shows MainActivity's
     * error dialog.
     */
    private fun onOtherCheckResult(it: SevenATMCSOtherCheckResponse) {
        adapter.notifyDataSetChanged()
        if (it.resultCode.equals(other = ApiResultStatus.SUCCESS.code)) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_debtrepay_TOP",
                "epos_lifeapp_お借入れご返済_TOP"
            )
            resetActivityState()
        }
        if (it.resultCode.equals(other = ApiResultStatus.FAILURE.code).not()) {
            return
        }
        if (it.detailCode.equals(EPOSCommonDetailError.API_DETAIL_CODE_1304.code)) {
            return
        }

        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_debtrepay_TOP",
            "epos_lifeapp_お借入れご返済_TOP"
        )

        (activity as? MainActivity)?.let { mainActivity ->
            mainActivity.showErrorDialog(
                it.detailCode, it.errorMessage,
                onOtherError = {
                    mainActivity.showErrorAlertOneButton(
                        message = it.errorMessage,
                        titleButton = mainActivity.getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = {
                            handleErrorCode(it.detailCode) {
                                // Passed as onOtherError, so the menu is reset only for detail
                                // codes that handleErrorCode does not handle itself.
                                resetMenuAfterError()
                            }
                        })
                }
            )
        }
    }

    private fun onStatusResult(it: GmopaysleBcdstatusResponse) {
        if (it.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
            // When the server reports the existing barcode as available, the user picks between
            // reusing it and issuing a new one. Reuse reissues with the order id, where a null id
            // is sent as an empty string, and declining goes to prior confirmation.
            if (it.barCodeKbn.equals(EBarcodeAvailability.AVAILABILITY.division)) {
                showErrorAlertTwoButton(
                    message = getString(R.string.wouldReUsingBarcode),
                    upperButtonText = getString(R.string.using),
                    belowButtonText = getString(R.string.dontUse),
                    upperBtnTypeBackground = UpperBtnType.PINK,
                    onUpperButtonClick = {
                        requestReissue(it.orderId ?: "")
                    },
                    onBelowButtonClick = {
                        startPayslePriorConfirmation()
                    }
                )
            } else {
                // A successful status with any other barcode division skips the prompt and goes to
                // prior confirmation.
                startPayslePriorConfirmation()
            }
        } else {
            (activity as? BaseActivity)?.showErrorDialog(
                it.detailCode,
                it.errorMessage,
                onOtherError = {
                    showErrorAlertOneButton(
                        message = it.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle),
                        onOkButtonClick = {
                            handleErrorCode(it.detailCode)
                        })
                }
            )
        }
    }

    private fun resetMenuAfterError() {
        // Only MainActivity has tabs to reset, so any other host leaves this a no-op.
        val activity = (activity as? MainActivity) ?: return

        // メニューリセット
        if (activity.getCurrentTabIndex() != activity.findMenuIndex(MenuItemNativeType.BORROW_RETURN.value)) {
            // Runs when the current tab is not the borrow-return menu tab. After the restore, the
            // current index is read again for the next test.
            activity.restoreCurrentTab()
            activity.resetTabState()
        }

        // Refreshes only when the current index equals the tab count and the borrow-return menu is
        // absent, since findMenuIndex returned -1.
        if (activity.getCurrentTabIndex() == activity.getTabCount()
            && activity.findMenuIndex(MenuItemNativeType.BORROW_RETURN.value) == -1
        ) {
            activity.refreshCurrentFragment()
        }
    }

    private fun setupClickListeners() {
        // The guide text and the guide icon open the same guide URL. Both use the rapid-tap guard
        // so that a double tap starts one web view.
        view?.findViewById<TextView>(ViewIds.borrowReturnGuideText)
            ?.onClickWithAvoidRapidAction {
                val url = source.getBorrowReturnCategory()?.guideUrl?.readValue

                openWebViewForUrl(url) { readValue ->
                    openEposWebView(readValue)
                }
            }
        view?.findViewById<ImageView>(ViewIds.borrowReturnGuideIcon)
            ?.onClickWithAvoidRapidAction {
                val url = source.getBorrowReturnCategory()?.guideUrl?.readValue

                openWebViewForUrl(url) { readValue ->
                    openEposWebView(readValue)
                }
            }
        (parentFragment as? BaseContainerFragment)?.also { containerFragment ->
            containerFragment.backLisener = {
                containerFragment.view?.findViewById<RecyclerView>(ViewIds.borrowReturnRecyclerView)
                    ?.scrollToPosition(0)
                observeOtherCheck()
            }
        }
    }

    override fun getNavigationType() = NavigationType.NONE

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_borrow_return_top, container, false)
    }

    /**
     * Uses the same extras and request code as the certificate link, so its result is also ignored
     * by onActivityResult.
     */
    private fun openEposWebView(url: String) {
        val intent = Intent(requireContext(), EPOSWebViewActivity::class.java).apply {
            putExtra("KEY_WEB_VIEW_TYPE", url)
            putExtra("KEY_OPEN_DIRECTION", OpenWebViewDirection.BOTTOM.ordinal)
            putExtra("KEY_ICON_CLOSE_TYPE", EWebViewToolbarIconClose.CLOSE.ordinal)
        }

        startActivityForResult(
            intent,
            9463,
            null
        )
    }

    private fun setupRecyclerView() {
        // Every emission of the use case's loading stream toggles the activity flag. This
        // subscription is made again each time the view is created.
        source.getLoadingSubject().observeOnUiThread().subscribe { setActivityFlag(it) }
        view?.findViewById<RecyclerView>(ViewIds.borrowReturnRecyclerView)?.apply {
            // The qualified reference is needed because, inside apply, a plain `adapter` would be
            // the RecyclerView's own property.
            adapter = this@BorrowReturnTopFragment.adapter
            layoutManager = LinearLayoutManager(this.context)
        }
        observeOtherCheck()
    }

    private fun observeOtherCheck() {
        // A success or failure result goes to onOtherCheckResult. A stream error goes to
        // showLoadError, which may reset the menu.
        source.checkSevenATMCSOther()
            .observeOnUiThread()
            .subscribe({
                onOtherCheckResult(it)
            }, { e ->
                showLoadError(e)
            })
    }

    private fun startBorrowReturnActivity(
        code: EBorrowReturnQRCode,
        it: SevenATMCSAvailabilityCheckResponse,
    ) {
        val ctx = requireContext()
        Intent(ctx, BorrowReturnActivity::class.java).apply {
            // WITHDRAWAL opens the borrow amount entry step. Any other code opens the repayment
            // check step.
            putExtra(
                "KEY_BORROW_RETURN_FRAGMENT_TYPE",
                if (code == EBorrowReturnQRCode.WITHDRAWAL) BorrowReturnActivity.Step.BORROW_ENTER_AMOUNT.ordinal else BorrowReturnActivity.Step.RETURN_CHECK_AMOUNT.ordinal
            )
            if (code == EBorrowReturnQRCode.WITHDRAWAL) {
                // Both branches fill the same two keys from different fields, with a null amount
                // sent as "0". For example, a deposit with cashingREpayableAmt null sends "0" as
                // KEY_QUOTATION_CASHING_MONEY.
                putExtra("KEY_CASHING_BALANCE_MONEY", it.borrowableRemainingAmt ?: "0")
                putExtra("KEY_QUOTATION_CASHING_MONEY", it.borrowableAmt ?: "0")
            } else {
                putExtra("KEY_CASHING_BALANCE_MONEY", it.shoppingRepayableAmt ?: "0")
                putExtra("KEY_QUOTATION_CASHING_MONEY", it.cashingREpayableAmt ?: "0")
            }
        }.also {
            startActivityForResult(it, 1998, null)
        }
    }

    private fun startPayslePayment() {
        val ctx = requireContext()
        Intent(ctx, BorrowReturnActivity::class.java).apply {
            putExtra(
                "KEY_BORROW_RETURN_FRAGMENT_TYPE",
                BorrowReturnActivity.Step.PAYSLE_PAYMENT.ordinal
            )
            // The payment data comes from the use case, not from the reissue response that
            // triggered this launch.
            putExtra("KEY_GMO_PAYSEL_PAYMENT_DATA", source.getPayslePaymentData())
        }.also {
            startActivityForResult(it, 1998, null)
        }
    }

    private fun startPayslePriorConfirmation() {
        val ctx = requireContext()
        Intent(ctx, BorrowReturnActivity::class.java).apply {
            putExtra(
                "KEY_BORROW_RETURN_FRAGMENT_TYPE",
                BorrowReturnActivity.Step.PAYSLE_PRIOR_CONFIRMATION.ordinal
            )
        }.also {
            startActivityForResult(it, 1998, null)
        }
    }

    private fun handleErrorCode(errorCode: String?, onOtherError: () -> Unit = {}) {
        // A null or non-numeric code becomes null and matches no case, so onOtherError runs. For
        // example, "abc" goes to the fallback.
        val code = errorCode?.toIntOrNull()
        when {
            // The three 1309, 1313 and 1314 detail codes switch MainActivity to tab 0. This does
            // not call onOtherError.
            code == Integer.parseInt(EPOSCommonDetailError.LS_API_ERROR_CODE_1309.code)
                    || code == Integer.parseInt(EPOSCommonDetailError.LS_API_ERROR_CODE_1313.code)
                    || code == Integer.parseInt(EPOSCommonDetailError.LS_API_ERROR_CODE_1314.code) -> {
                (activity as? MainActivity)?.selectTab(0, true)
            }
            // These codes are ignored. The 1603 to 1608 check is an inclusive Int range, so any
            // code between those two constants also does nothing.
            code == Integer.parseInt(EPOSCommonDetailError.LS_API_ERROR_CODE_1399.code)
                    || code in (Integer.parseInt(EPOSCommonDetailError.LS_API_ERROR_CODE_1603.code))..(Integer.parseInt(
                EPOSCommonDetailError.LS_API_ERROR_CODE_1608.code
            ))
                    || code == Integer.parseInt(EPOSCommonDetailError.LS_API_ERROR_CODE_1699.code) -> {
                // 何もしない
            }
            else -> onOtherError.invoke()
        }
    }

    override fun refreshOnResume() {
    }

    override fun onBackStateChanged(isCompleted: Boolean) {
        // A back navigation that did not complete records the top screen's view again.
        if (!isCompleted) {
            KarteTracker.trackKarteScreenView(
                "epos_lifeapp_debtrepay_TOP",
                "epos_lifeapp_お借入れご返済_TOP"
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from a BorrowReturnActivity launch (request code 1998) selects HOME and
        // marks MainActivity for refresh. Results for 9463 are left to super.
        if (resultCode == Activity.RESULT_OK
            && requestCode == 1998
        ) {
            (activity as? MainActivity)?.run {
                // HOMEを選択
                onMenuSelected(MenuContainer.HOME.value)
                setRefreshRequired(true)
            }
        }
    }
}
