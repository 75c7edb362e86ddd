/*
 * Hosts a multi-step borrowing and repayment flow inside one fragment container. The first screen
 * is chosen from an int in the launch intent, and later screens are stacked on top when fragments
 * call this activity's public add methods. The first screen replaces the container's contents
 * without a back-stack entry, while the add methods push back-stack entries so back navigation
 * returns step by step. A back-stack listener registered in onCreate recolours the status bar for
 * whichever fragment is on top and restarts QR scanning when a QR screen becomes visible again.
 * handleApiError lets fragments turn certain API error codes into closing the activity.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn

import android.content.Intent
import android.os.Bundle
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.EWebViewToolbarIconClose
import jp.co.minetro.epossupportapp.data.model.OpenWebViewDirection
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.extension.addFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.animSlideInUpSlideOutUp
import jp.co.minetro.epossupportapp.extension.getCurrentFragment
import jp.co.minetro.epossupportapp.extension.replaceFragment
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.companycode.borrow.BorrowCompanyCodeFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.companycode.repay.ReturnCompanyCodeFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.enteramount.BorrowEnterAmountFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.otp.authentication.BorrowOTPAuthenticationFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.otp.send.BorrowSendOTPFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.paysle.contentconfirm.PayslePaymentContentConfirmationFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.paysle.payment.PayslePaymentFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.paysle.priorconfirmation.PayslePriorConfirmationFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.paysle.revolving.PaysleNorroDexFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.qr.BorrowReturnQRCodeFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.qr.borrow.BorrowQRCodeFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.qr.repay.ReturnQRCodeFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.returnamount.ReturnCheckAmountFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment

class BorrowReturnActivity : BaseActivity() {

    companion object {}

    /**
     * Only the ordinals, not the names, travel in the launch intent, so reordering or inserting
     * constants changes which screen an existing sender opens.
     */
    enum class Step {
        BORROW_ENTER_AMOUNT,
        RETURN_CHECK_AMOUNT,
        PAYSLE_PRIOR_CONFIRMATION,
        PAYSLE_PAYMENT,
    }

    override fun onResumeRefresh() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flow colour is set up front; onBackStackChanged later adjusts it per screen.
        applyStatusBarColor(R.color.colorMenuBorrowReturn)
        setContentView(R.layout.activity_flow_no_footer)

        // Registered before the first screen is shown, so every later push or pop, including back
        // presses, updates the status bar.
        supportFragmentManager
            .addOnBackStackChangedListener {
                onBackStackChanged()
            }

        // Without this extra no screen is opened and the container stays empty. The default
        // ordinal only applies if the extra exists but is not an int.
        if (intent.hasExtra("KEY_BORROW_RETURN_FRAGMENT_TYPE")) {
            openFragmentByType(
                intent.getIntExtra(
                    "KEY_BORROW_RETURN_FRAGMENT_TYPE",
                    Step.BORROW_ENTER_AMOUNT.ordinal
                )
            )
        }

    }

    /**
     * Compares the value against the Step ordinals one by one, and a value matching none of them
     * opens nothing. The borrow and return screens both read the same two money extras, which are
     * null when absent.
     */
    private fun openFragmentByType(fragmentType: Int) {
        if (fragmentType == Step.BORROW_ENTER_AMOUNT.ordinal) {
            showEnterAmount(
                intent.getStringExtra("KEY_CASHING_BALANCE_MONEY"),
                intent.getStringExtra("KEY_QUOTATION_CASHING_MONEY")
            )
        } else if (fragmentType == Step.RETURN_CHECK_AMOUNT.ordinal) {
            showReturnCheckAmount(
                intent.getStringExtra("KEY_CASHING_BALANCE_MONEY"),
                intent.getStringExtra("KEY_QUOTATION_CASHING_MONEY")
            )
        } else if (fragmentType == Step.PAYSLE_PRIOR_CONFIRMATION.ordinal) {
            showPriorConfirmation()
        } else if (fragmentType == Step.PAYSLE_PAYMENT.ordinal) {
            // Unlike the other three starting screens, this one is pushed with a back-stack entry.
            // The payment data is null if the intent lacks that extra.
            addPaysePaymentFragment(
                intent.getParcelableExtra(
                    "KEY_GMO_PAYSEL_PAYMENT_DATA"
                )
            )
        }
    }

    /**
     * Opens the prior-confirmation screen as the root of the flow, with no arguments taken from
     * the intent.
     */
    private fun showPriorConfirmation() {
        replaceFragment(
            containerId = getContainerId(),
            fragment = PayslePriorConfirmationFragment.create(),
            configure = {},
            addToBackStack = false
        )
    }

    private fun showEnterAmount(
        cashingBalanceMoney: String?,
        quotationBorrowReturnMoney: String?
    ) {
        // BorrowEnterAmountFragment.newInstance receives the quotation first and the balance
        // second, the reverse of this method's parameter order. ReturnCheckAmountFragment.create
        // below takes them in parameter order, so keep the two calls distinct when editing.
        replaceFragment(
            containerId = getContainerId(),
            fragment = BorrowEnterAmountFragment.newInstance(
                quotationBorrowReturnMoney,
                cashingBalanceMoney
            ),
            configure = {},
            addToBackStack = false
        )
    }

    private fun showReturnCheckAmount(
        cashingBalanceMoney: String?,
        quotationBorrowReturnMoney: String?
    ) {
        replaceFragment(
            containerId = getContainerId(),
            fragment = ReturnCheckAmountFragment.create(
                cashingBalanceMoney,
                quotationBorrowReturnMoney
            ),
            configure = {},
            addToBackStack = false
        )
    }

    /**
     * Runs after every push or pop, so the status bar follows the fragment now on top: white for a
     * web view, the flow colour for everything else.
     */
    private fun onBackStackChanged() {
        when (val fragment = getCurrentFragment(getContainerId())) {
            is BorrowReturnQRCodeFragment<*> -> {
                applyStatusBarColor(R.color.colorMenuBorrowReturn)
                // A QR screen that becomes visible again after the screen above it is popped
                // resumes its scanner here.
                fragment.scheduleScannerResume()
            }
            is EPOSWebViewFragment -> applyStatusBarColor(R.color.colorWhite)
            else -> applyStatusBarColor(R.color.colorMenuBorrowReturn)
        }
    }

    /**
     * Every fragment transaction and the back-stack lookup use this one container, so the current
     * fragment is always the one shown in it.
     */
    override fun getContainerId(): Int = R.id.frContainer

    /**
     * Each add method from here on pushes a new screen over the current one with a named
     * back-stack entry, so back returns to the previous step. Forward steps slide in from the
     * right.
     */
    fun addCompanyCodeFragment(usageAmount: String, companyNumber: String) {
        addFragment(
            containerId = getContainerId(),
            fragment = BorrowCompanyCodeFragment.newInstance(
                usageAmount = usageAmount,
                companyNumber = companyNumber
            ),
            configure = { it.animSlideInRightSlideOutRight() },
            backStackName = "javaClass"
        )
    }

    fun addOtpAuthenticationFragment(usageAmount: String) {
        addFragment(
            containerId = getContainerId(),
            fragment = BorrowOTPAuthenticationFragment.newInstance(
                usageAmount = usageAmount
            ),
            configure = { it.animSlideInRightSlideOutRight() },
            backStackName = "javaClass"
        )
    }

    fun addBorrowQrCodeFragment(usageAmount: String) {
        addFragment(
            containerId = getContainerId(),
            fragment = BorrowQRCodeFragment.newInstance(
                usageAmount = usageAmount
            ),
            configure = { it.animSlideInRightSlideOutRight() },
            backStackName = "javaClass"
        )
    }

    fun addSendOtpFragment(usageAmount: String) {
        addFragment(
            containerId = getContainerId(),
            fragment = BorrowSendOTPFragment.newInstance(
                usageAmount = usageAmount
            ),
            configure = { it.animSlideInRightSlideOutRight() },
            backStackName = "javaClass"
        )
    }

    /**
     * openEposNetWebView passes the resolved URL to the callback. With the default
     * isApplyTransition, the page opens as an in-activity fragment sliding up, which keeps it on
     * this back stack. Otherwise it opens as a separate EPOSWebViewActivity.
     */
    fun openEposWebView(url: String?, isApplyTransition: Boolean = true) {
        openEposNetWebView(
            url = url,
            onOpenWebViewSuccess = { eposUrl ->
                if (isApplyTransition) {
                    addFragment(
                        containerId = getContainerId(),
                        fragment = EPOSWebViewFragment.create(
                            url = eposUrl,
                            iconCloseType = EWebViewToolbarIconClose.CLOSE.ordinal
                        ),
                        configure = { it.animSlideInUpSlideOutUp() },
                        backStackName = "javaClass"
                    )
                } else {
                    val intent = Intent(this@BorrowReturnActivity, EPOSWebViewActivity::class.java)
                    intent.putExtra("KEY_WEB_VIEW_FROM_API", eposUrl)
                    intent.putExtra(
                        "KEY_OPEN_DIRECTION",
                        OpenWebViewDirection.BOTTOM.ordinal
                    )
                    intent.putExtra(
                        "KEY_ICON_CLOSE_TYPE",
                        EWebViewToolbarIconClose.CLOSE.ordinal
                    )
                    // Launched for a result under request code 9463, with the close icon and the
                    // bottom opening direction passed as enum ordinals in the extras.
                    startActivityForResult(intent, 9463, null)
                }
            }
        )
    }

    /**
     * Opens as an overlay that slides up from the bottom rather than in from the right.
     */
    fun addNorroDexFragment(payslePaymentData: PayslePaymentData) {
        addFragment(
            containerId = getContainerId(),
            fragment = PaysleNorroDexFragment.newFragment(
                data = payslePaymentData
            ).apply {
                // When the overlay closes, the fragment now on top is checked. Only a
                // PayslePaymentContentConfirmationFragment is told to refresh its payment details;
                // any other screen is left unchanged.
                setOnCloseCallback {
                    (getCurrentFragment(getContainerId()) as? PayslePaymentContentConfirmationFragment)?.refreshPaymentDetails()
                }
            },
            configure = { it.animSlideInUpSlideOutUp() },
            backStackName = "javaClass"
        )
    }

    fun addReturnCompanyCodeFragment(
        shoppingAmount: String,
        cashingAmount: String,
        companyNumber: String
    ) {
        addFragment(
            containerId = getContainerId(),
            fragment = ReturnCompanyCodeFragment.newInstance(
                shoppingAmount = shoppingAmount,
                cashingAmount = cashingAmount,
                companyNumber = companyNumber
            ),
            configure = { it.animSlideInRightSlideOutRight() },
            backStackName = "javaClass"
        )
    }

    /**
     * The repayable amounts arrive as strings and are handed on unparsed.
     */
    fun addReturnQrCodeFragment(shoppingRepayableAmount: String, cashingRepayableAmount: String) {
        addFragment(
            containerId = getContainerId(),
            fragment = ReturnQRCodeFragment.newInstance(
                shoppingAmount = shoppingRepayableAmount,
                cashingAmount = cashingRepayableAmount
            ),
            configure = { it.animSlideInRightSlideOutRight() },
            backStackName = "javaClass"
        )
    }

    // Some API error codes close the flow (with RESULT_OK or plainly); others go to onOtherTransaction.
    fun handleApiError(
        errorCode: String?,
        onOtherTransaction: () -> Unit = {}
    ) {
        // A null or non-numeric code becomes null here. Null matches no equality or range test
        // below, so it falls through to onOtherTransaction.
        val code = errorCode?.toIntOrNull()

        // A code equal to the value of any of these three entries finishes the activity with
        // RESULT_OK for its caller.
        val isClosePage = code == EPOSCommonDetailError.LS_API_ERROR_CODE_1309.code.toInt() ||
            code == EPOSCommonDetailError.LS_API_ERROR_CODE_1313.code.toInt() ||
            code == EPOSCommonDetailError.LS_API_ERROR_CODE_1314.code.toInt()

        when {
            isClosePage -> {
                setResult(RESULT_OK)
                finish()
            }
            // The middle test is an inclusive integer range, so any code between the values of the
            // 1603 and 1608 entries finishes the activity without setting a result, even a code
            // with no entry of its own.
            code == EPOSCommonDetailError.LS_API_ERROR_CODE_1399.code.toInt() ||
            code in EPOSCommonDetailError.LS_API_ERROR_CODE_1603.code.toInt()..EPOSCommonDetailError.LS_API_ERROR_CODE_1608.code.toInt() ||
            code == EPOSCommonDetailError.LS_API_ERROR_CODE_1699.code.toInt() -> {
                finish()
            }
            else -> onOtherTransaction()
        }
    }

    /**
     * Accepts null data and passes it through, since the launch path reads it from an intent extra
     * that may be missing.
     */
    fun addPaysePaymentFragment(data: PayslePaymentData?) {
        addFragment(
            containerId = getContainerId(),
            fragment = PayslePaymentFragment.newInstance(
                data = data
            ),
            configure = { it.animSlideInRightSlideOutRight() },
            backStackName = "javaClass"
        )
    }

    /**
     * Pushes the confirmation screen that the NorroDex close callback looks for and refreshes.
     */
    fun addPaysleConfirmationFragment(payslePaymentData: PayslePaymentData) {
        addFragment(
            containerId = getContainerId(),
            fragment = PayslePaymentContentConfirmationFragment.newInstance(
                data = payslePaymentData
            ),
            configure = { it.animSlideInRightSlideOutRight() },
            backStackName = "javaClass"
        )
    }
}
