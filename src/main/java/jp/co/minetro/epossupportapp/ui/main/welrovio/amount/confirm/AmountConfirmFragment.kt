/*
 * Shows the payee name, the amount and the points to use, all taken from a WelroVioPaymentResult
 * passed in arguments. Tapping the points opens RalleVioScanPaymentDialog with the point balance.
 * Picking an amount or cancelling changes usePoint on that same object and refreshes the label.
 * Submit passes the object, point choice included, to WelroVioActivity.showIdentityVerification.
 * Back reports RESULT_OK to the target fragment and then pops the back stack.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.amount.confirm

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.welrovio.WelroVioActivity
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.point.RalleVioScanPaymentDialog
import jp.co.minetro.epossupportapp.ui.widget.CustomWelroVioToolBar

/**
 * EPOSPay金額確認画面。入力した金額と利用ポイントを確かめて本人確認へ進む。
 * Going back hands RESULT_OK to the amount input screen (request 126), which clears the points.
 */
class AmountConfirmFragment : BaseFragment() {

    /**
     * Falls back to a default WelroVioPaymentResult when arguments hold none. The one instance is
     * updated in place for the life of the fragment, so Submit sees every point change.
     */
    private val paymentResult: WelroVioPaymentResult by lazy {
        arguments?.getParcelable("payment_result") ?: WelroVioPaymentResult()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_amount_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CustomWelroVioToolBar>(R.id.toolBar).apply {
            setLeftIcon(R.drawable.ic_back_white)
            onToolbarLeftIconClick = { goBack() }
        }
        view.findViewById<TextView>(R.id.tvAffName).text = paymentResult.affName
        // A null amount becomes an empty string before formatting.
        view.findViewById<TextView>(R.id.tvAmount).text = paymentResult.useCredit.orEmpty().toNumberWithCommas()
        showUsePoint()
        view.findViewById<TextView>(R.id.tvUsePoint).onClickWithAvoidRapidAction {
            // A missing or non-numeric balance is passed as 0.
            RalleVioScanPaymentDialog.newInstance(paymentResult.pointBalance?.toLongOrNull() ?: 0L).apply {
                // Only digits are kept before storing, so "1,200" becomes "1200".
                onAmountSelected = { amount ->
                    paymentResult.updateUsePoint(amount.filter { it.isDigit() })
                    showUsePoint()
                }
                onCancel = {
                    paymentResult.updateUsePoint(null)
                    showUsePoint()
                }
            }.show(childFragmentManager, RalleVioScanPaymentDialog::class.java.name)
        }
        view.findViewById<Button>(R.id.btnSubmit).onClickWithAvoidRapidAction {
            (activity as? WelroVioActivity)?.showIdentityVerification(paymentResult) {}
        }
    }

    private fun showUsePoint() {
        // A null usePoint is shown as "0".
        view?.findViewById<TextView>(R.id.tvUsePoint)?.text = (paymentResult.usePoint ?: "0").toNumberWithCommas(false)
    }

    private fun goBack() {
        // The target is told before the pop, and no Intent goes with the result.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        parentFragmentManager.popBackStack()
    }

    override fun getNavigationType(): NavigationType = NavigationType.ACTIVITY_ARROW

    override fun refreshOnResume() {}

    override fun onBackStateChanged(backPressEnabled: Boolean) {}

    companion object {
        fun newInstance(paymentResult: WelroVioPaymentResult): AmountConfirmFragment =
            AmountConfirmFragment().apply {
                arguments = Bundle().apply { putParcelable("payment_result", paymentResult) }
            }
    }
}
