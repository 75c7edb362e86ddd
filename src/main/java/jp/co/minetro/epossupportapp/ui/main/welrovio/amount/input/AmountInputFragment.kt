/*
 * Shows a screen where the user types a payment amount for a WelroVioPaymentResult passed in
 * through the fragment arguments. newInstance puts the result in the bundle. onViewCreated then
 * runs initView, which copies it into the presenter and shows the affiliate name, and after that
 * setupListeners, which wires up the amount field, the submit button and the toolbar back icon. On
 * submit the amount goes to the presenter, and its isBelowMaximum answer decides between an error
 * dialog and showAmountConfirm. The presenter holds the state shared across these steps, and
 * clearVeldeZo is called on every pause and after one specific activity result.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.amount.input

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import app.analytics.KarteTracker
import payment.welrovio.WelroVioContract
import payment.welrovio.WelroVioPresenter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.WelroVioPaymentResult
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.onTextChangeListener
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.welrovio.WelroVioActivity
import jp.co.minetro.epossupportapp.ui.widget.CustomAutoAmountEditText
import jp.co.minetro.epossupportapp.ui.widget.CustomWelroVioToolBar
import app.keyboard.KeyboardStatus
import app.keyboard.KeyboardVisibility

/**
 * EPOSPay支払い画面を表示するフラグメントクラス
 */
class AmountInputFragment : BaseFragment() {

    /**
     * Built on first access, which needs an attached context because requireContext throws
     * otherwise; every access here comes from onViewCreated or later.
     */
    private val presenter : WelroVioContract by lazy {
        WelroVioPresenter(LocalRepository(requireContext()))
    }

    private fun initView() {
        //ToolBarセットアップ
        val toolBar: CustomWelroVioToolBar = requireView().findViewById(R.id.toolBar)
        //Back buttonのセットアップ
        toolBar.setLeftIcon(R.drawable.ic_back_white)
        //Title Textのセットアップ
        val btnBackTitle = toolBar.resources.getString(R.string.welroVioAmountInputTitle)
        toolBar.showTitleWithIcon(btnBackTitle, 0)

        //加盟店情報の表示
        val bundle = this.arguments
        if (bundle != null) {
            val paymentResult: WelroVioPaymentResult? =
                bundle.getParcelable("payment_result")
            // A null parcel falls back to a default WelroVioPaymentResult, so navigateToNextScreen
            // has a value to pass whenever arguments were set.
            presenter.paymentResult = paymentResult?:WelroVioPaymentResult()
            val affNm = presenter.paymentResult.affName
            // When the name is null the view keeps whatever text the layout gives it.
            if ( affNm != null ) {
                val affiliateNm: TextView = requireView().findViewById(R.id.tvAffName)
                affiliateNm.text = affNm
            }
        }

        //キーボード表示
        val amountEditText: CustomAutoAmountEditText =
            requireView().findViewById(R.id.edtAmount)
        // Focus and keyboard go to the amount field as soon as the view is built, so typing can
        // start at once.
        amountEditText.requestFocus()
        requireContext().showKeyboard(amountEditText)
    }

    /**
     * The as? cast turns this into a no-op when the host is not a WelroVioActivity.
     */
    private fun navigateToNextScreen() {
        (activity as? WelroVioActivity)?.showAmountConfirm(this,
            presenter.paymentResult)
    }

    //AmountInput画面間違いアラート表示
    private fun showInputErrorDialog() {
        this.showErrorAlertOneButton(null,
            getString(R.string.welroVioAmountInputDialog)) {
            val amountEditText: CustomAutoAmountEditText =
                requireView().findViewById(R.id.edtAmount)
            with(amountEditText) {
                requestFocus()
                // Moving the cursor to the end of the rejected amount lets the user keep editing
                // it instead of typing in front of it.
                text?.let { editable -> setSelection(editable.length) }
                requireContext().showKeyboard(this)
            }
        }
    }

    //Buttonのリスナー処理
    private fun setupListeners() {
        val amountEditText: CustomAutoAmountEditText =
            requireView().findViewById(R.id.edtAmount)
        amountEditText.onTextChangeListener {
            // The button is disabled for the bare unit string and for the unit followed by a
            // single 0; for example, unit plus "1200" enables it.
            if (it.toString() == getString(R.string.fourTutorialTvMoneyUnit) + "0") {
                val btn: Button = requireView().findViewById(R.id.btnSubmit)
                btn.isEnabled = false
            } else {
                val btn: Button = requireView().findViewById(R.id.btnSubmit)
                btn.isEnabled = it.toString() != getString(R.string.fourTutorialTvMoneyUnit)
            }
        }
        // On Done the keyboard closes and a lone unit plus "0" is reset to the bare unit;
        // returning false leaves the action unconsumed.
        amountEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                amountEditText.clearFocus()
                requireContext().hideKeyboard(amountEditText)
                if (amountEditText.text.toString() == getString(R.string.fourTutorialTvMoneyUnit) + "0") {
                    amountEditText.setText(getString(R.string.fourTutorialTvMoneyUnit))
                }
            }
            false
        }

        val nextButton: Button = requireView().findViewById(R.id.btnSubmit)
        nextButton.onClickWithAvoidRapidAction {
            // The widget's amount property is used rather than the raw text, and it must be set
            // before isBelowMaximum is asked.
            presenter.setCreditAmount(amountEditText.amount)
            // A true answer keeps the user on this screen with the error dialog; false moves on to
            // confirmation.
            if ( presenter.isBelowMaximum() ) {
                showInputErrorDialog()
            } else {
                navigateToNextScreen()
            }
            // Focus is cleared in both branches.
            amountEditText.clearFocus()
        }

        val backButton: CustomWelroVioToolBar = requireView().findViewById(R.id.toolBar)
        backButton.onToolbarLeftIconClick = {
            // The activity is finished only when it is an WelroVioActivity. The keyboard is hidden
            // in every case.
            if (activity is WelroVioActivity) {
                (activity as WelroVioActivity).finish()
            }
            requireContext().hideKeyboard(amountEditText)
        }
    }

    override fun getNavigationType(): NavigationType {
        return NavigationType.ACTIVITY_ARROW
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setupListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 126 together with RESULT_OK refocuses the field, reopens the keyboard
        // and calls clearVeldeZo; any other result changes nothing.
        if ((requestCode == 126) && ( resultCode == Activity.RESULT_OK)) {
            val amountEditText: CustomAutoAmountEditText =
                requireView().findViewById(R.id.edtAmount)
            amountEditText.requestFocus()
            this.context?.showKeyboard(amountEditText)
            presenter.clearVeldeZo()
        }
    }

    override fun refreshOnResume() {
        //キーボードが閉じられた時の金額表示の処理
        val keyboardVisibility =
            KeyboardVisibility(activity, (activity as? BaseActivity)?.getContainerId() ?: 0)
        // The subscription is registered through addDisposable, and stream errors go to the empty
        // handler.
        addDisposable(
            keyboardVisibility.keyboardStatus().observeOnUiThread()
                .subscribe(
            {
                when (it) {
                    KeyboardStatus.CLOSED -> {
                        val amountEditText: CustomAutoAmountEditText =
                            requireView().findViewById(R.id.edtAmount)

                        // Same reset as the Done action, applied here when the keyboard closes by
                        // any means.
                        if (amountEditText.text.toString() == getString(R.string.fourTutorialTvMoneyUnit) + "0") {
                            amountEditText.setText(getString(R.string.fourTutorialTvMoneyUnit))
                        }
                    }
                    else->{}
                }
            },
            {}
        ))
    }

    override fun onBackStateChanged(shown : Boolean) {
        // The screen view is reported on every back stack change, whatever the value of shown.
        KarteTracker.trackKarteScreenView("epos_lifeapp_WELROVIO_InputAmount", "epos_lifeapp_WELROVIO_\u91d1\u984d\u5165\u529b")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_amount_input, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause, not only when leaving the screen.
        presenter.clearVeldeZo()
    }

    companion object {
        /**
         * A null result is allowed; initView then substitutes a default WelroVioPaymentResult.
         */
        fun newInstance(paymentResult: WelroVioPaymentResult?) : AmountInputFragment {
            return AmountInputFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("payment_result", paymentResult)
                }
            }
        }
    }
}
