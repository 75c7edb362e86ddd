/*
 * Subclasses the web-view fragment to poll a code-payment result while it is displayed. On each
 * resume it reads codePaymentInfo from the hosting EPOSWebViewActivity. An interval from the view
 * model triggers confirmSmartCode on each tick, and a matching result closes the activity with
 * RESULT_OK and the response as JSON. After the first subscription it zeroes delayTime on that
 * shared object, so later resumes start polling without the initial delay.
 */
package jp.co.minetro.epossupportapp.ui.webview.codepayment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSSpecialDetailError
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment
import viewmodel.CodePaymentViewModel
import viewmodel.CodePaymentViewModelImpl

class PaymentWebViewFragment : EPOSWebViewFragment() {

    companion object {
        /**
         * Declared as EPOSWebViewFragment so callers treat it like the plain web view. All
         * settings travel in the arguments bundle.
         */
        fun newInstance(url: String?, iconCloseType: Int = EWebViewToolbarIconClose.CLOSE.ordinal, showFooterBar: Boolean = true,  isShowHeader: Boolean = true): EPOSWebViewFragment =
            PaymentWebViewFragment().apply {
                arguments = Bundle().apply {
                    putString("KEY_URL", url)
                    putInt("KEY_ICON_CLOSE_TYPE", iconCloseType)
                    putBoolean("KEY_SHOW_FOOTER_BAR", showFooterBar)
                    putBoolean("KEY_IS_SHOW_HEADER", isShowHeader)
                }
            }
    }

    /**
     * Lazy because requireContext() only works once the fragment is attached, which is true by the
     * time refreshOnResume runs.
     */
    private val viewModel: CodePaymentViewModel by lazy {
        CodePaymentViewModelImpl(
            LocalRepository(requireContext()),
            EposRepository()
        )
    }

    override fun refreshOnResume() {
        super.refreshOnResume()
        // Without an EPOSWebViewActivity host or a code-payment payload, nothing is polled.
        val codePaymentInfo = (activity as? EPOSWebViewActivity)?.codePaymentInfo
        if (codePaymentInfo?.isFromCodePayment == true) {
            addDisposable(
                viewModel.initIntervalCount(codePaymentInfo.delayTime, codePaymentInfo.intervalTime)
                    .observeOnUiThread()
                    .subscribe({
                        // Each interval tick sends one confirmation request with the stored
                        // paymentId and securityData.
                        viewModel.confirmSmartCode(codePaymentInfo.paymentId, codePaymentInfo.securityData)
                            .observeOnUiThread()
                            .subscribe({ response ->
                                val webViewActivity = activity as? EPOSWebViewActivity ?: return@subscribe
                                val intent = Intent()
                                // The response is returned under the same key the activity reads
                                // its payload from.
                                intent.putExtra("KEY_OPEN_CODE_PAYMENT", Gson().toJson(response))
                                when {
                                    response.resultCode == ApiResultStatus.SUCCESS.code -> {
                                        webViewActivity.run {
                                            setResult(Activity.RESULT_OK, intent)
                                            finish()
                                        }
                                        // Clearing disposables stops further ticks, so the result
                                        // is delivered only once.
                                        clearDisposables()
                                    }
                                    response.resultCode == ApiResultStatus.FAILURE.code -> {
                                        // IntRange includes both ends, so codes 1402 through 1499
                                        // both close the screen. For example, "1450" closes it,
                                        // while "1500" keeps polling.
                                        val codeRange = IntRange(
                                            EPOSSpecialDetailError.CODE_PAYMENT_1402.code.toInt(),
                                            EPOSSpecialDetailError.CODE_PAYMENT_1499.code.toInt()
                                        )
                                        // A null or non-numeric detailCode skips this response,
                                        // and polling continues.
                                        if (codeRange.contains(response.detailCode?.toIntOrNull() ?: return@subscribe)) {
                                            webViewActivity.run {
                                                setResult(Activity.RESULT_OK, intent)
                                                finish()
                                            }
                                            clearDisposables()
                                        }
                                    }
                                }
                            }, {

                            })
                    }, {

                    })
            )
            // The mutation is made on the activity's object, so a delay of 3000 applies only to
            // the first resume and later resumes use 0.
            codePaymentInfo.delayTime = 0L
        }
    }
}
