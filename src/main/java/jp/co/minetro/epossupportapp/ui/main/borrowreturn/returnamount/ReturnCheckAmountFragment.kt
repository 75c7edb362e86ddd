/*
 * Shows the two repayment amounts passed in the arguments, each formatted with commas inside the
 * amount-with-unit string, and forwards the same raw strings to the QR code step. A missing
 * argument becomes an empty string, which is both displayed and forwarded. The guide and
 * repayment-note links come from a URL store that is built lazily on first click. The toolbar's
 * left button finishes the activity.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.returnamount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import app.borrowreturn.BorrowReturnUrlStore
import app.borrowreturn.BorrowReturnUrlStoreImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.widget.BorrowReturnToolbar

/**
 * ご返済金額確認。For a return the top screen sends the shopping repayable amount as the balance
 * and the cashing repayable amount as the quotation; both go on to the QR code screen.
 */
class ReturnCheckAmountFragment : BaseFragment() {

    /** The guide and the repayment notes links, as the borrow side's amount screen has its source. */
    private val urlStore: BorrowReturnUrlStore by lazy {
        // Built on first use, so a click before attachment would fail inside requireContext().
        BorrowReturnUrlStoreImpl(LocalRepository(requireContext()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_return_check_amount, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // create accepts null values, and a null value becomes an empty string here rather than
        // failing.
        val shoppingAmount = arguments?.getString("KEY_CASHING_BALANCE_MONEY").orEmpty()
        val cashingAmount = arguments?.getString("KEY_QUOTATION_CASHING_MONEY").orEmpty()
        // The shopping amount fills the first text and the cashing amount the second; both use the
        // same unit template.
        view.findViewById<TextView>(R.id.shoppingAmountText).text =
            getString(R.string.homeAmountWithUnitText, shoppingAmount.toNumberWithCommas())
        view.findViewById<TextView>(R.id.cashingAmountText).text =
            getString(R.string.homeAmountWithUnitText, cashingAmount.toNumberWithCommas())
        view.findViewById<BorrowReturnToolbar>(R.id.toolbarBorrowReturn).apply {
            setToolbarState(BorrowReturnToolbar.ToolbarType.RETURN, BorrowReturnToolbar.ToolbarStep.STEP_ONE)
            onLeftButtonClicked = { activity?.finish() }
            onGuildLineClicked = {
                (activity as? BorrowReturnActivity)?.openEposWebView(urlStore.guideUrl)
            }
        }
        view.findViewById<TextView>(R.id.tvRepayNote).onClickWithAvoidRapidAction {
            (activity as? BorrowReturnActivity)?.openEposWebView(urlStore.confirmRepayNoteUrl)
        }
        // The raw argument strings are forwarded, not the formatted text, so the QR code step gets
        // the values as they were passed in.
        view.findViewById<TextView>(R.id.tvAmountConfirm).onClickWithAvoidRapidAction {
            (activity as? BorrowReturnActivity)?.addReturnQrCodeFragment(shoppingAmount, cashingAmount)
        }
    }

    override fun getNavigationType(): NavigationType = NavigationType.ACTIVITY_ARROW

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    companion object {
        /**
         * The first parameter is stored under the key that the fragment reads as the shopping
         * amount, and the second under the key read as the cashing amount.
         */
        fun create(cashingBalanceMoney: String?, quotationBorrowReturnMoney: String?): ReturnCheckAmountFragment =
            ReturnCheckAmountFragment().apply {
                arguments = bundleOf(
                    "KEY_CASHING_BALANCE_MONEY" to cashingBalanceMoney,
                    "KEY_QUOTATION_CASHING_MONEY" to quotationBorrowReturnMoney
                )
            }
    }
}
