/*
 * Lets the user type an amount in thousands, checks it against the cashing balance passed in, and
 * hands the full amount to the activity. The factory stores two strings; onViewCreated copies them
 * into the presenter's primaryText (the balance) and secondaryText (the quotation), and only then
 * formats the views and wires the listeners. Validation runs only when the amount field loses
 * focus: refreshAmountState works out an AmountState and uses it to drive the colours, the
 * over-limit warning and the confirm button. The confirm click reads the amount that validation
 * normalised into edtAmount.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.enteramount

import app.analytics.KarteTracker
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.attrs.ViewIds
import borrowreturn.BorrowReturnSource
import borrowreturn.BorrowReturnSourceImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.widget.BorrowReturnToolbar
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtAmount
import jp.co.minetro.epossupportapp.ui.widget.NonFocusingEditText
import me.grantland.widget.AutofitTextView

class BorrowEnterAmountFragment : BaseFragment() {
    companion object Factory {
        /**
         * The parameters arrive in the order quotation, then balance, but each is stored under its
         * own key, so callers must not swap them.
         */
        fun newInstance(quotationCashingMoney: String?, cashingBalanceMoney: String?): BorrowEnterAmountFragment {
            return BorrowEnterAmountFragment().apply {
                arguments = bundleOf(
                    "KEY_CASHING_BALANCE_MONEY" to cashingBalanceMoney,
                    "KEY_QUOTATION_CASHING_MONEY" to quotationCashingMoney
                )
            }
        }
    }

    /**
     * VALID is the only state that enables confirm; EMPTY covers a blank, zero or unparsable
     * entry, and BIGGER means the entry times 1000 is more than the balance.
     */
    enum class AmountState {
        VALID, EMPTY, BIGGER
    }

    override fun getNavigationType(): NavigationType =
        NavigationType.ACTIVITY_ARROW

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These must be set before setupViews formats them and before validateAmount compares
        // against primaryText.
        with(presenter) {
            primaryText = arguments?.getString("KEY_CASHING_BALANCE_MONEY")
            secondaryText = arguments?.getString("KEY_QUOTATION_CASHING_MONEY")
        }

        setupViews()
        setupListeners()
    }

    override fun onBackStateChanged(isBackState: Boolean) {
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_debtrepay_InputAmountOfSeven",
            "epos_lifeapp_\u30bb\u30d6\u30f3_\u3054\u5229\u7528\u91d1\u984d\u5165\u529b"
        )
    }

    override fun refreshOnResume() {}

    private fun setupViews() {
        requireView().findViewById<AutofitTextView>(ViewIds.tvCashingBalance).text =
                getString(R.string.borrowReturnTitleMoney, presenter.primaryText.orEmpty().toNumberWithCommas())
        requireView().findViewById<AutofitTextView>(ViewIds.tvQuotationCashing).text =
                getString(R.string.borrowReturnTitleMoney, presenter.secondaryText.orEmpty().toNumberWithCommas())
        // The three-character cap limits the entry to 999, which is 999000 once multiplied.
        requireView().findViewById<NonFocusingEditText>(ViewIds.edtAmountInput).filters = arrayOf(InputFilter.LengthFilter(3))
        requireView().findViewById<TextView>(ViewIds.tvAmountHint).setTextColor(
            ContextCompat.getColor(requireContext(), R.color.colorFrenchGray)
        )
        requireView().findViewById<TextView>(ViewIds.tvAmountUnit).setTextColor(
            ContextCompat.getColor(requireContext(), R.color.colorFrenchGray)
        )
    }

    private fun setupListeners() {
        // A missing field or non-numeric text falls back to 0; an entry of "50" is sent to the
        // activity as "50000".
        requireView().findViewById<TextView>(ViewIds.tvAmountConfirm).onClickWithAvoidRapidAction {
            val amount = view?.findViewById<CustomEdtAmount>(ViewIds.edtAmount)?.amountText?.toLongOrNull() ?: 0L
            // The entered value is in thousands.
            val amountValue = amount * 1000
            (activity as? BorrowReturnActivity)?.addSendOtpFragment(amountValue.toString())
        }

        requireView().findViewById<BorrowReturnToolbar>(ViewIds.toolbarBorrowReturn)?.apply {
            onLeftButtonClicked = {
                (this@BorrowEnterAmountFragment.activity as? BorrowReturnActivity)?.finish()
            }
            onGuildLineClicked = {
                (this@BorrowEnterAmountFragment.activity as? BorrowReturnActivity)?.openEposWebView(
                    presenter.guideUrl
                )
            }
        }

        // Gaining focus switches the text to the active colour and puts the cursor at the end,
        // while losing focus re-runs validation.
        requireView().findViewById<CustomEdtAmount>(ViewIds.edtAmount)
            .onFocusChanged = { hasFocus ->
            if (hasFocus) {
                requireView().findViewById<TextView>(ViewIds.tvAmountUnit)
                    .setTextColor(requireContext().getColor(R.color.colorBorrowReturnText))
                requireView().findViewById<NonFocusingEditText>(ViewIds.edtAmountInput)
                    .setTextColor(requireContext().getColor(R.color.colorBorrowReturnText))
                requireView().findViewById<TextView>(ViewIds.tvAmountHint)
                    .setTextColor(requireContext().getColor(R.color.colorFrenchGray))
                requireView().findViewById<NonFocusingEditText>(ViewIds.edtAmountInput)
                    .apply { setSelection(text.length) }
            } else {
                refreshAmountState()
            }
        }
    }

    /**
     * validateAmount has to run first because it writes the normalised entry into edtAmount;
     * applyAmountColors may then clear that entry again when the state is EMPTY.
     */
    private fun refreshAmountState() {
        val state = validateAmount()
        applyAmountColors(state)
        updateBiggerWarning(state)
        updateConfirmEnabled(state)
    }

    private fun validateAmount(): AmountState {
        try {
            // Going through toInt and back drops leading zeros, so "007" becomes "7"; blank or
            // non-numeric text throws NumberFormatException and stores "".
            requireView().findViewById<CustomEdtAmount>(ViewIds.edtAmount).setAmountValue(
                requireView().findViewById<NonFocusingEditText>(ViewIds.edtAmountInput)
                    .text.toString().toInt().toString())
        } catch (e: NumberFormatException) {
            requireView().findViewById<CustomEdtAmount>(ViewIds.edtAmount).setAmountValue("")
        }

        return try {
            val editText = requireView().findViewById<CustomEdtAmount>(ViewIds.edtAmount)
            when {
                // The empty check comes first so that toInt never sees ""; "0" and "000" both
                // count as EMPTY.
                editText.amountText.isEmpty() || editText.amountText.toInt() == 0 -> AmountState.EMPTY
                // With an entry of "120" and a balance of "100000", 120000 is greater than 100000,
                // so the state is BIGGER; a null or non-numeric balance makes toLong throw, and
                // the catch below turns that into EMPTY.
                editText.amountText.toLong() * 1000 > presenter.primaryText.orEmpty().toLong() -> AmountState.BIGGER
                else -> AmountState.VALID
            }
        } catch (e: NumberFormatException) {
            AmountState.EMPTY
        }
    }

    /**
     * An EMPTY result also wipes the stored amount, and it greys the hint and unit; any other
     * state shows them in the active colour.
     */
    private fun applyAmountColors(state: AmountState) {
        if (state == AmountState.EMPTY) {
            requireView().findViewById<CustomEdtAmount>(ViewIds.edtAmount).setAmountValue("")
            requireView().findViewById<TextView>(ViewIds.tvAmountHint).setTextColor(
                requireContext().getColor(R.color.colorFrenchGray)
            )
            requireView().findViewById<TextView>(ViewIds.tvAmountUnit)
                .setTextColor(requireContext().getColor(R.color.colorFrenchGray))
        } else {
            requireView().findViewById<TextView>(ViewIds.tvAmountHint).setTextColor(
                requireContext().getColor(R.color.colorBorrowReturnText)
            )
            requireView().findViewById<TextView>(
                ViewIds.tvAmountUnit
            ).setTextColor(
                requireContext().getColor(R.color.colorBorrowReturnText)
            )
        }
    }

    private fun updateBiggerWarning(state: AmountState) {
        if (state == AmountState.BIGGER) {
            requireView().findViewById<TextView>(ViewIds.tvAmountOverLimit).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the warning's space in the layout, so nothing shifts when it is
            // toggled.
            requireView().findViewById<TextView>(ViewIds.tvAmountOverLimit).visibility = View.INVISIBLE
        }
    }

    private fun updateConfirmEnabled(state: AmountState) {
        // The state is recomputed only on focus loss, so the button reflects whatever the field
        // held the last time it lost focus.
        requireView().findViewById<TextView>(ViewIds.tvAmountConfirm).isEnabled = state == AmountState.VALID
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_borrow_enter_amount, container, false)
    }

    /**
     * The lazy presenter needs an attached context, and it is first touched in onViewCreated when
     * primaryText is assigned.
     */
    private val presenter: BorrowReturnSource by lazy {
        BorrowReturnSourceImpl(LocalRepository(requireContext()))
    }

}
