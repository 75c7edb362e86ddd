/*
 * Runs a payment flow in one fragment container. The launching intent picks the first screen by
 * FragmentType ordinal, and the public show methods let screens stack on or replace each other as
 * the flow goes on. Amount confirmation, identity verification and web pages are added on top with
 * slide animations, while the intent's first screen replaces the container. A back-stack listener
 * recolors the status bar each time the top fragment changes: white for EPOSWebViewFragment, the
 * flow's background color otherwise.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio

import android.os.Bundle
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.extension.addFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.animSlideInUpSlideOutUp
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.amount.confirm.AmountConfirmFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.amount.input.AmountInputFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.identityverification.IdentityVerificationFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.result.complete.PaymentCompleteFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.result.incomplete.PaymentInCompleteFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment

class WelroVioActivity : BaseActivity() {

    companion object {}

    /**
     * The ordinals are what travels in the intent extra, so reordering the entries changes which
     * screen an existing value opens.
     */
    enum class FragmentType {
        AMOUNT_INPUT,
        PAYMENT_COMPLETE,
        PAYMENT_INCOMPLETE
    }

    override fun getContainerId(): Int = R.id.frWelroVioActivityContainer

    override fun onResumeRefresh() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyStatusBarColor(R.color.colorWelroVioBackground)
        setContentView(R.layout.activity_epos_pay)
        // Without this extra, no screen is put in the container. The default ordinal is used only
        // if the extra is present but is not an int.
        if (intent.hasExtra("KEY_EPOS_PAY_FRAGMENT_TYPE")) {
            val fragmentTypeOrdinal = intent.getIntExtra(
                "KEY_EPOS_PAY_FRAGMENT_TYPE",
                FragmentType.AMOUNT_INPUT.ordinal
            )
            val paymentResult = intent.getParcelableExtra<WelroVioPaymentResult>("payment_result")
            showFragmentForType(fragmentTypeOrdinal, paymentResult)
        }
        supportFragmentManager.addOnBackStackChangedListener { applyFragmentBackground(this@WelroVioActivity) }
    }

    private fun showFragmentForType(fragmentTypeOrdinal: Int, paymentResult: WelroVioPaymentResult?) {
        // An ordinal outside 0 to 2 matches no branch and shows nothing. For example, 2 selects
        // PAYMENT_INCOMPLETE.
        when (fragmentTypeOrdinal) {
            FragmentType.AMOUNT_INPUT.ordinal -> showAmountInput(paymentResult)
            FragmentType.PAYMENT_COMPLETE.ordinal -> showPaymentComplete(paymentResult, false)
            FragmentType.PAYMENT_INCOMPLETE.ordinal -> {
                // A null paymentResult gives an empty store name and false, so the incomplete
                // screen still opens.
                val storeName = paymentResult?.affName ?: ""
                val isFromDirectScan = paymentResult?.isFromScan ?: false
                showPaymentIncomplete(storeName, isFromDirectScan, true)
            }
        }
    }

    private fun showAmountInput(paymentResult: WelroVioPaymentResult?) {
        replaceFragment(getContainerId(), AmountInputFragment.newInstance(paymentResult), {}, true)
    }

    fun showAmountConfirm(amountInputFragment: AmountInputFragment, paymentResult: WelroVioPaymentResult) {
        val fragment = AmountConfirmFragment.newInstance(paymentResult)
        // Makes the amount input fragment the target with request code 126, so the confirm screen
        // can send its result back to it.
        fragment.setTargetFragment(amountInputFragment, 126)
        addFragment(getContainerId(), fragment, { it.animSlideInRightSlideOutRight() }, "javaClass")
    }

    fun showIdentityVerification(paymentResult: WelroVioPaymentResult, onBackClick: () -> Unit) {
        val fragment = IdentityVerificationFragment.newInstance(paymentResult)
        addFragment(
            getContainerId(),
            fragment,
            { it.animSlideInRightSlideOutRight() },
            IdentityVerificationFragment::class.java.name
        )
        // Set after the fragment is added, so a back click on the verification screen runs the
        // caller's onBackClick.
        fragment.setOnBackClick { onBackClick() }
    }

    fun showPaymentComplete(paymentResult: WelroVioPaymentResult?, asNewScreen: Boolean) {
        // true stacks the complete screen over the current one. false, which the intent path
        // passes, replaces the container's contents with it.
        if (asNewScreen) {
            addFragment(
                getContainerId(),
                PaymentCompleteFragment.newInstance(paymentResult),
                { it.animSlideInRightSlideOutRight() },
                "javaClass"
            )
        } else {
            replaceFragment(getContainerId(), PaymentCompleteFragment.newInstance(paymentResult), { it.animSlideInRightSlideOutRight() })
        }
    }

    fun showPaymentIncomplete(storeName: String, isFromDirectScan: Boolean = false, replaceCurrentScreen: Boolean = false) {
        // The intent path passes true, so the screen replaces the container with no animation.
        // Other callers default to adding it on top with a slide.
        if (replaceCurrentScreen) {
            replaceFragment(getContainerId(), PaymentInCompleteFragment.newInstance(storeName, isFromDirectScan), {}, true)
        } else {
            addFragment(
                getContainerId(),
                PaymentInCompleteFragment.newInstance(storeName, isFromDirectScan),
                { it.animSlideInRightSlideOutRight() },
                "javaClass"
            )
        }
    }

    private fun applyFragmentBackground(activity: WelroVioActivity) {
        // Runs on every back-stack change, so popping a web view restores the same color that
        // onCreate set.
        if (activity.getCurrentFragment(activity.getContainerId()) !is EPOSWebViewFragment) {
            activity.applyStatusBarColor(R.color.colorWelroVioBackground)
        } else {
            activity.applyStatusBarColor(R.color.colorWhite)
        }
    }

    fun openWebView(url: String) {
        // openEposNetWebView gets the url and a callback. When it calls back with an address, that
        // address opens in a web view fragment that slides up over the current screen.
        openEposNetWebView(url) { address ->
            addFragment(
                getContainerId(),
                EPOSWebViewFragment.create(address),
                { it.animSlideInUpSlideOutUp() },
                "javaClass"
            )
        }
    }
}
