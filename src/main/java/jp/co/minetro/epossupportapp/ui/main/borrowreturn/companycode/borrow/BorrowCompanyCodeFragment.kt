/*
 * Shows the company-code confirmation step of the borrow form. It reads a usage amount and a
 * company code from its arguments and writes them into text views, then wires up the step toolbar
 * and the close button. newInstance stores the only two keys that bindArguments reads. Every setup
 * helper goes through requireView, so each must run from onViewCreated or later.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.companycode.borrow

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.attrs.ViewIds
import app.borrowreturn3.BorrowReturnGuideUrlProvider
import app.borrowreturn3.CompanyCodeModel
import io.karte.android.visualtracking.internal.VTHook
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.widget.BorrowReturnToolbar

/**
 * 借りるフォーム内、登録企業コード画面
 */
class BorrowCompanyCodeFragment : BaseFragment() {

    /**
     * This is built on first access, which happens only from the guideline tap handler. It uses
     * requireContext, so it needs the fragment to be attached at that moment.
     */
    private val presenter: CompanyCodeModel by lazy {
        BorrowReturnGuideUrlProvider(
            LocalRepository(requireContext())
        )
    }

    override fun refreshOnResume() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_borrow_company_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupCloseButton()
        bindArguments(arguments)
    }

    override fun getNavigationType(): NavigationType = NavigationType.ARROW_LEFT

    override fun onBackStateChanged(enter: Boolean) {
        // enter is ignored, so the same screen-view event fires on every back-state change
        // reported here.
        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_debtrepay_Cashing-ConfirmCompanyNumber",
            "epos_lifeapp_キャッシング_企業番号確認_借りる"
        )
    }

    //region setup View

    /**
     * 画面パラメータの反映
     * @param args 画面パラメータ
     */
    private fun bindArguments(args: Bundle?) {
        // Without arguments nothing is written, and the amount and code views keep their inflated
        // content.
        if (args == null) return
        // ご利用金額
        val usageAmountValue = args.getString(KEY_USAGE_AMOUNT).orEmpty()
        // A missing amount becomes an empty string. The value goes through toNumberWithCommas and
        // is then placed into the homeAmountWithUnitText format.
        requireView().findViewById<TextView>(ViewIds.tvUsageAmount).text = getString(R.string.homeAmountWithUnitText, usageAmountValue.toNumberWithCommas())
        // 企業番号
        args.getString(KEY_COMPANY_CODE).orEmpty().apply {
            // Only a code of exactly four characters is split across the four boxes, one character
            // per box, so "0123" fills them with 0, 1, 2 and 3. Any other length, including empty,
            // leaves all four boxes untouched.
            if (this.length == 4) {
                requireView().findViewById<TextView>(ViewIds.tvCompanyCode1).text = this[0].toString()
                requireView().findViewById<TextView>(ViewIds.tvCompanyCode2).text = this[1].toString()
                requireView().findViewById<TextView>(ViewIds.tvCompanyCode3).text = this[2].toString()
                requireView().findViewById<TextView>(ViewIds.tvCompanyCode4).text = this[3].toString()
            }
        }
    }

    /**
     * 閉じるボタン設定
     */
    private fun setupCloseButton() {
        requireView().findViewById<Button>(ViewIds.btnClose).setOnClickListener {
            // The click is passed to the visual tracking hook, along with the fragment and the
            // clicked view, before the close action runs.
            VTHook.hookDynamicInvoke(arrayOf<Any?>(this, it))
            onCloseClicked()
        }
    }

    /**
     * 閉じるボタンを押下
     */
    private fun onCloseClicked() {
        // This closes the whole hosting activity rather than popping this step. When the fragment
        // is detached, activity is null and nothing happens.
        activity?.finish()
    }

    /**
     * ツールバー設定
     */
    private fun setupToolbar() {
        // 画面ステップ設定
        requireView().findViewById<BorrowReturnToolbar>(ViewIds.borrowReturnToolbar).apply {
            setToolbarState(
                BorrowReturnToolbar.ToolbarType.BORROW,
                BorrowReturnToolbar.ToolbarStep.STEP_THREE
            )
            // Back navigation works only under BorrowReturnActivity. Under any other host the safe
            // cast gives null and the tap does nothing.
            onLeftButtonClicked = {
                (activity as? BorrowReturnActivity)?.popFragment()
            }
            onGuildLineClicked = {
                (activity as? BorrowReturnActivity)?.openEposWebView(
                    presenter.getBorrowReturnGuideUrl()
                )
            }
        }
    }

    //endregion

    companion object {
        private const val KEY_USAGE_AMOUNT = "usage_amount"
        private const val KEY_COMPANY_CODE = "company_code"

        /**
         * The amount is stored as a string. Arguments survive fragment recreation, so
         * bindArguments sees the same values after a restore.
         */
        fun newInstance(
            usageAmount: String,
            companyNumber: String
        ): BorrowCompanyCodeFragment {
            val args = Bundle()
            args.putString(KEY_USAGE_AMOUNT, usageAmount)
            args.putString(KEY_COMPANY_CODE, companyNumber)
            val fragment = BorrowCompanyCodeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
