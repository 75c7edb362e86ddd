/*
 * Shows a read-only confirmation screen for a repayment, built from three strings that the factory
 * packs into the fragment's arguments. onCreateView inflates the layout, and onViewCreated then
 * wires the toolbar and the confirm button before copying the arguments into the views. Both
 * amounts are formatted with commas inside a unit string, and the company code is spread over four
 * single-character boxes. The guide-URL presenter is built lazily the first time the guide button
 * is clicked. Confirming ends the hosting activity instead of stepping back.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.companycode.repay

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import app.attrs.ViewIds
import app.borrowreturn3.BorrowReturnGuideUrlProvider
import app.borrowreturn3.CompanyCodeModel
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.widget.BorrowReturnToolbar
import me.grantland.widget.AutofitTextView
import io.karte.android.visualtracking.internal.VTHook

class ReturnCompanyCodeFragment : BaseFragment() {
    companion object Factory {
        /**
         * The parameter companyNumber is stored under the "company_code" key, and each key here
         * must match the one that bindArguments reads.
         */
        fun newInstance(
            shoppingAmount: String,
            cashingAmount: String,
            companyNumber: String
        ): ReturnCompanyCodeFragment {
            return ReturnCompanyCodeFragment().apply {
                arguments = bundleOf(
                    "company_code" to companyNumber,
                    "shopping_amount" to shoppingAmount,
                    "cashing_amount" to cashingAmount
                )
            }
        }
    }

    /**
     * requireView() throws until onCreateView has returned a view, which is why this runs from
     * onViewCreated; the back arrow pops only when the host is a BorrowReturnActivity, and
     * otherwise the click does nothing.
     */
    private fun setupToolbar() {
        requireView().findViewById<BorrowReturnToolbar>(ViewIds.toolbarBorrowReturn).apply {
            setToolbarState(BorrowReturnToolbar.ToolbarType.RETURN, BorrowReturnToolbar.ToolbarStep.STEP_THREE)
            onLeftButtonClicked = {
                (this@ReturnCompanyCodeFragment.activity as? BorrowReturnActivity)?.popFragment()
            }
            // The URL is fetched when the button is clicked, so the first click is what creates
            // the lazy presenter.
            onGuildLineClicked = {
                (this@ReturnCompanyCodeFragment.activity as? BorrowReturnActivity)?.openEposWebView(
                    presenter.getBorrowReturnGuideUrl()
                )
            }
        }
    }

    /**
     * Finishing the activity closes the whole borrow/return flow rather than popping back to the
     * previous step.
     */
    private fun setupConfirmButton() {
        requireView().findViewById<Button>(ViewIds.btnConfirm)
            .setOnClickListener {
                // The fragment and the clicked view are handed to VTHook before the activity is
                // finished.
                VTHook.hookDynamicInvoke(arrayOf<Any?>(this, it))
                activity?.finish()
            }
    }

    private fun bindArguments(arguments: Bundle?) {
        arguments?.apply {
            // A missing amount becomes an empty string before it reaches toNumberWithCommas.
            val shoppingAmount = getString("shopping_amount") ?: ""
            val cashingAmount = getString("cashing_amount") ?: ""
            requireView().findViewById<AutofitTextView>(ViewIds.tvShoppingAmount).text =
                this@ReturnCompanyCodeFragment.getString(R.string.homeAmountWithUnitText, shoppingAmount.toNumberWithCommas())
            requireView().findViewById<AutofitTextView>(ViewIds.tvCashingAmount).text =
                this@ReturnCompanyCodeFragment.getString(R.string.homeAmountWithUnitText, cashingAmount.toNumberWithCommas())

            // The company code is shown one character per box.
            val code = getString("company_code") ?: ""
            // Only a code of exactly four characters is split, so "0123" fills the boxes with 0,
            // 1, 2 and 3; any other length, including a missing code, leaves the boxes as the
            // layout set them.
            if (code.length == 4) {
                requireView().findViewById<TextView>(ViewIds.tvCompanyCodeFirst).text = code[0].toString()
                requireView().findViewById<TextView>(ViewIds.tvCompanyCodeSecond).text = code[1].toString()
                requireView().findViewById<TextView>(ViewIds.tvCompanyCodeThird).text = code[2].toString()
                requireView().findViewById<TextView>(ViewIds.tvCompanyCodeFourth).text = code[3].toString()
            }
        }
    }

    /**
     * Being lazy keeps requireContext() from being called until the fragment is attached and the
     * presenter is first used.
     */
    private val presenter: CompanyCodeModel by lazy {
        BorrowReturnGuideUrlProvider(LocalRepository(requireContext()))
    }

    override fun getNavigationType(): NavigationType =
        NavigationType.ARROW_LEFT

    /**
     * The screen view is tracked every time, whatever the value of isBackState.
     */
    override fun onBackStateChanged(isBackState: Boolean) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_debtrepay_CashingRepay-ConfirmCompanyNumber",
            "epos_lifeapp_\u30ad\u30e3\u30c3\u30b7\u30f3\u30b0_\u4f01\u696d\u756a\u53f7\u78ba\u8a8d_\u8fd4\u3059"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupConfirmButton()
        // When there are no arguments, nothing is bound and the views keep their layout defaults.
        arguments?.let { bindArguments(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_return_company_code, container, false)
    }

    override fun refreshOnResume() {}
}
