/*
 * Lets the user enter extra shopping and cash revolving repayment amounts, checks them through the
 * presenter, and sends the confirmation request. newFragment stores the payment data in the
 * arguments, and onCreateView copies it into the presenter. onViewCreated then shows the balances,
 * disables any input whose balance is zero or unreadable, and wires the buttons and input
 * listeners, in that order. Each text change pushes the field's amount into the presenter, so
 * validateAmount on the confirm tap sees the values on screen. A rejected amount opens the shared
 * warning dialog; any other result sends the request, and a success pops this screen and runs the
 * close callback.
 */
package jp.co.minetro.epossupportapp.ui.main.borrowreturn.paysle.revolving

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.PayslePaymentData
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.PaysleRevolvingResponse
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import jp.co.minetro.epossupportapp.extension.makeGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.popFragment
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.toDp
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.error.dialog.DialogTitleDescriptionFragment
import jp.co.minetro.epossupportapp.ui.main.borrowreturn.BorrowReturnActivity
import jp.co.minetro.epossupportapp.ui.widget.BorrowReturnToolbar
import jp.co.minetro.epossupportapp.ui.widget.CustomAmountWithoutUnit
import app.keyboard.KeyboardVisibility
import app.keyboard.KeyboardStatus
import me.grantland.widget.AutofitTextView
import app.payslip.PaymentCheckResult
import payment.revolving.PaysleRevolvingContract
import payment.revolving.PaysleRevolvingPresenter

/**
 * Keeps no amount state of its own: entered amounts live in the presenter and are written and read
 * only through its contract.
 */
class PaysleNorroDexFragment : BaseFragment() {

    /**
     * ViewModel
     */
    private val viewModel: PaysleRevolvingContract by lazy {
        // Built on first access, which happens in onCreateView when the payment data is assigned;
        // requireContext means that first access must come after the fragment is attached.
        PaysleRevolvingPresenter(EposRepository(), LocalRepository(requireContext()))
    }

    /**
     * ご注意ダイアログ
     */
    private val noticeDialog: DialogTitleDescriptionFragment by lazy{
        // One instance is created lazily and reused, so every tap on the notice link shows the
        // same dialog object.
        DialogTitleDescriptionFragment.newInstance(
            getString(R.string.paysleNorroDexDialogNoticeDesc),
            true,
            getString(R.string.paysleNorroDexDialogNoticeHeader)
        )
    }

    /**
     * 警告ダイアログ
     */
    private val warningDialog: DialogTitleDescriptionFragment by lazy{
        // Shared by all three rejection cases in handlePaymentStatus; each case replaces the
        // description just before showing it, so the resource passed here is only the starting
        // text.
        DialogTitleDescriptionFragment.newInstance(
            getString(R.string.paysleNorroDexDialogNoticeDesc),
            false,
            gravity = Gravity.CENTER
        )
    }

    /**
     * Fragmentを閉じる際に呼び出す
     */
    private var onCloseCallback: () -> Unit = {}

    companion object Factory {
        fun newFragment(data: PayslePaymentData): PaysleNorroDexFragment {
            val fragment = PaysleNorroDexFragment()
            val args = Bundle()
            // The data is stored under the "paysle_data" key, the same key onCreateView reads
            // back, so both must change together.
            args.putParcelable("paysle_data", data)
            fragment.arguments = args

            return fragment
        }
    }


    /**
     * APIレスポンス処理
     */
    private fun handleResponse(response: PaysleRevolvingResponse) {
        // Only the success result code closes the screen; any other code, including an unknown
        // one, takes the error path.
        if (response.resultCode == ApiResultStatus.SUCCESS.code) {
            (activity as? BorrowReturnActivity)?.let { activity ->
                activity.popFragment()
            }
            // The callback defaults to an empty block, so it does nothing unless
            // setOnCloseCallback was called first; it runs even when the activity is not a
            // BorrowReturnActivity and nothing was popped.
            onCloseCallback()
        } else {
            // 送信ボタンでの共通ダイアログのタイトルは「閉じる」
            (activity as? BorrowReturnActivity)?.let { activity ->
                activity.showErrorDialog(
                    response.detailCode,
                    response.errorMessage
                ) {
                    // Passed as a block to showErrorDialog along with the detail code and message;
                    // when invoked it shows a one-button alert titled with the close text.
                    activity.showErrorAlertOneButton(
                        message = response.errorMessage,
                        title = activity.getString(R.string.errorAlertCloseTitle)
                    ) {
                        // The alert's block hands the detail code to handleApiError, together with
                        // a block that finishes the activity.
                        activity.handleApiError(response.detailCode) { activity.finish() }
                    }
                }
            }
        }
    }


    /**
     * 入力金額の検証結果に応じた処理
     */
    private fun handlePaymentStatus(status: PaymentCheckResult) {
        // The result comes from validateAmount on the confirm tap. Each rejection case records the
        // same error screen view, sets its own message on the shared warning dialog and shows it,
        // without calling the API.
        when(status) {
            PaymentCheckResult.RANGE_OF_REVOLVING -> {
                KarteTracker.trackScreenViewNoIam(
                    "epos_lifeapp_debtrepay_BarcodeRepay-Error",
                    "epos_lifeapp_\u30d0\u30fc\u30b3\u30fc\u30c9\u8fd4\u6e08_\u30a8\u30e9\u30fc"
                )
                warningDialog.setCustomDescription(getString(R.string.paysleNorroDexWarningRangeOfRevolving))
                warningDialog.show(childFragmentManager, "javaClass")
            }
            PaymentCheckResult.OUT_OF_BALANCE_PAYMENT -> {
                KarteTracker.trackScreenViewNoIam(
                    "epos_lifeapp_debtrepay_BarcodeRepay-Error",
                    "epos_lifeapp_\u30d0\u30fc\u30b3\u30fc\u30c9\u8fd4\u6e08_\u30a8\u30e9\u30fc"
                )
                warningDialog.setCustomDescription(getString(R.string.paysleNorroDexWarningOutOfBalancePayment))
                warningDialog.show(childFragmentManager, "javaClass")
            }
            PaymentCheckResult.ERROR_AMOUNT -> {
                KarteTracker.trackScreenViewNoIam(
                    "epos_lifeapp_debtrepay_BarcodeRepay-Error",
                    "epos_lifeapp_\u30d0\u30fc\u30b3\u30fc\u30c9\u8fd4\u6e08_\u30a8\u30e9\u30fc"
                )
                warningDialog.setCustomDescription(getString(R.string.paysleNorroDexWarningErrorAmount))
                warningDialog.show(childFragmentManager, "javaClass")
            }
            else -> {
                // Every other result, including any value not listed above, sends the confirmation
                // request; the subscription goes through addDisposable, and results return on the
                // UI thread to handleResponse or handleError.
                addDisposable(
                    viewModel.confirmPaysleRevolving()
                        .observeOnUiThread()
                        .subscribe(this::handleResponse, this::handleError)
                )
            }
        }
    }


    /**
     * ネットワークエラーハンドル
     */
    private fun handleError(e: Throwable) {
        (e as? ApiException)?.let { exception ->
            val msg = exception.errorMessage
            // Only ApiException failures show an alert; other throwables pass with no message. The
            // title is hidden when the activity is a BaseActivity that reports the code as a
            // no-network error, and shown otherwise.
            showErrorAlertOneButton(
                message = msg,
                isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(exception.code) ?: false
            )
        }
    }

    /**
     * UIライン設定
     */
    private fun setupAmountInputs() {
        // The label above the field auto-fits its text; each size change is copied to the input,
        // so both keep the same size as the amount grows.
        requireView().findViewById<AutofitTextView>(R.id.autoSizeShopping).autofitHelper
            .addOnTextSizeChangeListener { textSize, _ ->
                // 入力欄へ文字サイズを同期させる
                requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountShopping).textSize = textSize.toDp()
            }


        // 入力フォーカス変化
        requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountShopping)
            ?.setOnFocusChangeListener { v, hasFocus ->
                // フォーカスが失ったときに、空欄だったとき
                if (!hasFocus) {
                    // A blur with an empty value or exactly "0" resets the field; other values
                    // such as "00" or "1500" keep their text and appear in the label in the normal
                    // color.
                    if (requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountShopping).text?.isBlank() == true ||
                        requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountShopping).text.toString() == "0") {
                        requireView().findViewById<AutofitTextView>(R.id.autoSizeShopping).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorLightGray))
                        // Clearing the text fires the text watcher below, which sets the label
                        // from an empty string; the next line then overwrites it with the zero
                        // label, so this order must stay.
                        requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountShopping).text = null
                        requireView().findViewById<AutofitTextView>(R.id.autoSizeShopping).text =
                            getString(R.string.paysleNorroDexAmountWithUnit,"0")
                    } else {
                        requireView().findViewById<AutofitTextView>(R.id.autoSizeShopping).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBorrowReturnText))
                        requireView().findViewById<AutofitTextView>(R.id.autoSizeShopping).text =
                            getString(R.string.paysleNorroDexAmountWithUnit,requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountShopping).text)

                    }
                } else {
                    // On gaining focus the label always switches to the normal color and shows the
                    // current text, even when that text is empty.
                    requireView().findViewById<AutofitTextView>(R.id.autoSizeShopping).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBorrowReturnText))
                    requireView().findViewById<AutofitTextView>(R.id.autoSizeShopping).text =
                        getString(R.string.paysleNorroDexAmountWithUnit,requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountShopping).text)
                }

            }

        // 入力欄に文字を入れた時
        requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountShopping)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // isFocusable is turned off only in showRevolvingBalances for a zero balance, so
                // on an active field a blank value gives the label formatted with an empty string
                // rather than "0".
                override fun afterTextChanged(s: Editable?) {
                    // 上段の文字を更新する
                    requireView().findViewById<AutofitTextView>(R.id.autoSizeShopping).text =
                        if(s.isNullOrBlank() && !requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountShopping).isFocusable) {
                            getString(R.string.paysleNorroDexAmountWithUnit,"0")
                        } else {
                            getString(R.string.paysleNorroDexAmountWithUnit,s.toString())
                        }
                    // Every edit pushes the field's amount as a string into the presenter for
                    // validateAmount to use later; this runs after the label update whichever
                    // branch was taken.
                    viewModel.setShoppingAmount(
                        requireView().findViewById<CustomAmountWithoutUnit>(
                            R.id.edtInputAmountShopping
                        )?.amount.toString()
                    )
                }
            })


        // The cash field repeats the shopping field's wiring with its own views and setCashAmount;
        // a change to one side usually needs the same change on the other.
        requireView().findViewById<AutofitTextView>(R.id.autoSizeCashing).autofitHelper
            .addOnTextSizeChangeListener { textSize, _ ->
                // 入力欄へ文字サイズを同期させる
                requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountCashing).textSize = textSize.toDp()
            }
        // 入力フォーカス変化
        requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountCashing)
            ?.setOnFocusChangeListener { v, hasFocus ->
                // フォーカスが失ったときに、空欄だったとき
                if (!hasFocus) {
                    // Same reset rule as the shopping field: blank or exactly "0" becomes a
                    // cleared field with the zero label in light gray.
                    if (requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountCashing).text?.isBlank() == true ||
                        requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountCashing).text.toString() == "0") {
                        requireView().findViewById<AutofitTextView>(R.id.autoSizeCashing).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorLightGray))
                        requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountCashing).text = null
                        requireView().findViewById<AutofitTextView>(R.id.autoSizeCashing).text =
                            getString(R.string.paysleNorroDexAmountWithUnit,"0")
                    } else {
                        requireView().findViewById<AutofitTextView>(R.id.autoSizeCashing).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBorrowReturnText))
                        requireView().findViewById<AutofitTextView>(R.id.autoSizeCashing).text =
                            getString(R.string.paysleNorroDexAmountWithUnit,requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountCashing).text)
                    }
                } else {
                    requireView().findViewById<AutofitTextView>(R.id.autoSizeCashing).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBorrowReturnText))
                    requireView().findViewById<AutofitTextView>(R.id.autoSizeCashing).text =
                        getString(R.string.paysleNorroDexAmountWithUnit,requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountCashing).text)
                }
            }

        // 入力欄に文字を入れた時
        requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountCashing)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Same label rule as the shopping watcher, keyed on the cash field's focusable
                // flag.
                override fun afterTextChanged(s: Editable?) {
                    // 上段の文字を更新する
                    requireView().findViewById<AutofitTextView>(R.id.autoSizeCashing).text =
                        if(s.isNullOrBlank() && !requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountCashing).isFocusable) {
                            getString(R.string.paysleNorroDexAmountWithUnit,"0")
                        } else {
                            getString(R.string.paysleNorroDexAmountWithUnit,s.toString())
                        }
                    // Keeps the presenter's cash amount in step with each edit, so a confirm tap
                    // validates what is on screen.
                    viewModel.setCashAmount(
                        requireView().findViewById<CustomAmountWithoutUnit>(
                            R.id.edtInputAmountCashing
                        )?.amount.toString()
                    )
                }
            })
    }

    /**
     * ボタン設定
     */
    private fun setupButtons() {

        // Both toolbar handlers act only when the host is a BorrowReturnActivity; in any other
        // activity the taps do nothing.
        requireView().findViewById<BorrowReturnToolbar>(R.id.toolbarPaysleNorroDex).apply {
            // The guide link opens a web view at the URL the presenter supplies.
            onGuildLineClicked = {
                (this@PaysleNorroDexFragment.activity as? BorrowReturnActivity)?.let {
                    it.openEposWebView(viewModel.getGuideUrl())
                }
            }
            onLeftButtonClicked = {
                (this@PaysleNorroDexFragment.activity as? BorrowReturnActivity)?.let {
                    it.popFragment()
                }
            }
        }

        // ご注意ダイアログ
        requireView().findViewById<TextView>(R.id.linkPaysleNorroDexNotice)?.onClickWithAvoidRapidAction {
            KarteTracker.trackScreenViewNoIam(
                "epos_lifeapp_debtrepay_BarcodeRepay-AboutRevolvingIncrementalPayment",
                "epos_lifeapp_\u30d0\u30fc\u30b3\u30fc\u30c9\u8fd4\u6e08_\u30ea\u30dc\u5897\u984d\u6255\u3044\u3068\u306f"
            )
            // Shows the lazily built notice dialog after recording its screen view; the tag is the
            // literal string "javaClass", the same one the warning dialog uses.
            noticeDialog.show(childFragmentManager, "javaClass")
        }

        // 確定ボタン
        requireView().findViewById<Button>(R.id.buttonPaysleNorroDexNext)?.onClickWithAvoidRapidAction {
            // The tap is recorded before validation, so it is counted whether or not the amounts
            // pass.
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_debtrepay_BarcodeRepay-RevolvingIncrementalPayment",
                "epos_lifeapp_\u30d0\u30fc\u30b3\u30fc\u30c9\u8fd4\u6e08_\u30ea\u30dc\u5897\u984d\u6255\u3044",
                "epos_lifeapp_barcodeRepaymentRevo",
                "\u30d0\u30fc\u30b3\u30fc\u30c9\u8fd4\u6e08 \u30ea\u30dc\u5897\u984d\u6255\u3044\u91d1\u984d\u5165\u529b\u5f8c\u3001\u78ba\u5b9a\u30dc\u30bf\u30f3\u3092\u30bf\u30c3\u30d7"
                )
            // validateAmount reads the amounts the text watchers stored; its result decides
            // between a warning dialog and the API request.
            handlePaymentStatus(viewModel.validateAmount())
        }

        // 戻るボタン
        requireView().findViewById<Button>(R.id.buttonPaysleNorroDexBack)?.onClickWithAvoidRapidAction {
                (activity as? BorrowReturnActivity)?.let { activity ->
                    activity.popFragment()
                }
        }



        // Runs last, after onViewCreated has already called showRevolvingBalances, so the
        // listeners attach to fields that are already enabled or disabled.
        setupAmountInputs()
    }


    /**
     * 残高表示
     */
    private fun showRevolvingBalances() {


        // ツールバー設定
        requireView().findViewById<BorrowReturnToolbar>(R.id.toolbarPaysleNorroDex).setToolbarState(
            BorrowReturnToolbar.ToolbarType.PAYSLE,
            BorrowReturnToolbar.ToolbarStep.STEP_TWO,
            true)

        // 各残高を表示
        viewModel.paymentData?.let { data ->

            requireView().findViewById<AutofitTextView>(R.id.textPaysleNorroDexBalance).text =
                resources.getString(
                    R.string.homeAmountWithUnitText,
                    data.availableRevolvingAmount?.toNumberWithCommas() ?: 0
                )

            // Each balance is formatted with commas; a null balance falls back to 0, so the label
            // shows a zero amount instead of failing.
            requireView().findViewById<AutofitTextView>(R.id.textPaysleNorroDexShoppingBalance).text =
                resources.getString(
                    R.string.homeAmountWithUnitText,
                    data.shoppingRevolvingBalance?.toNumberWithCommas() ?: 0
                )

            requireView().findViewById<AutofitTextView>(R.id.textPaysleNorroDexCashingBalance).text =
                resources.getString(
                    R.string.homeAmountWithUnitText,
                    data.cashRevolvingBalance?.toNumberWithCommas() ?: 0
                )

            // ショッピングリボの残高がゼロ（または数値でない）の場合
            if ((data.shoppingRevolvingBalance?.toLongOrNull() ?: 0L) == 0L) {

                // A balance counts as zero when it is null, not parsable as a Long, or 0. For
                // example, "1500" keeps the field active, while null, "abc" or "1,500" all give 0L
                // and disable it.
                requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountShopping)
                    ?.apply{
                        // 操作を無効に
                        isEnabled = false
                        // Clearing isFocusable is what the text watcher checks when it shows "0"
                        // for a blank disabled field.
                        isFocusable = false
                    }

                // 代替のテキストへ変える
                requireView().findViewById<LinearLayout>(R.id.llShoppingDisable).makeVisible()
                requireView().findViewById<AutofitTextView>(R.id.textPaysleNorroDexShoppingTitle).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBorrowReturnTextTransparent50))
                // The amount label is removed and the alternative layout is shown in its place,
                // with the title dimmed.
                requireView().findViewById<AutofitTextView>(R.id.autoSizeShopping).makeGone()
            }

            // キャッシングリボの残高がゼロ（または数値でない）の場合
            if ((data.cashRevolvingBalance?.toLongOrNull() ?: 0L) == 0L) {
                // The cash side applies the same zero test and the same disabling as the shopping
                // side.
                requireView().findViewById<CustomAmountWithoutUnit>(R.id.edtInputAmountCashing)
                    ?.apply{
                        // 操作を無効に
                        isEnabled = false
                        isFocusable = false
                    }

                // 代替のテキストへ変える
                requireView().findViewById<LinearLayout>(R.id.llCashingDisable).makeVisible()
                    requireView().findViewById<AutofitTextView>(R.id.textPaysleNorroDexCashingTitle).setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.colorBorrowReturnTextTransparent50
                        )
                    )
                requireView().findViewById<AutofitTextView>(R.id.autoSizeCashing).makeGone()
            }
        }
    }


    /**
     * 画面表示をトラッキングする
     */
    override fun onBackStateChanged(state: Boolean) {
        // Records the screen view on every back-state change, whatever the state value is.
        KarteTracker.trackScreenViewWithIam(
            "epos_lifeapp_debtrepay_BarcodeRepay-RevolvingIncrementalPayment",
            "epos_lifeapp_\u30d0\u30fc\u30b3\u30fc\u30c9\u8fd4\u6e08_\u30ea\u30dc\u5897\u984d\u6255\u3044"
        )
    }

    /**
     * 戻ったときの画面再開処理
     */
    override fun refreshOnResume() {
        // A new keyboard subscription is added on each resume; its errors go to ignoreError.
        addDisposable(
            KeyboardVisibility(activity).keyboardStatus()
                .observeOnUiThread()
                .subscribe(this::onKeyboardStateChanged, this::ignoreError)
        )
    }

    private fun onKeyboardStateChanged(isKeyBoardVisible: KeyboardStatus) {
        if (isKeyBoardVisible == KeyboardStatus.CLOSED) {
            // When the keyboard closes, focus moves to this view and leaves whichever amount field
            // had it, so that field's blur branch formats its label; if the view is absent nothing
            // happens.
            view?.findViewById<View>(R.id.buttonShoppingUseReturn)?.requestFocus()
        }
    }

    /**
     * Errors from the keyboard stream end here with no action.
     */
    private fun ignoreError(@Suppress("UNUSED_PARAMETER") e: Throwable) {
    }

    /**
     * viewModel初期化
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The payment data is assigned before the layout is inflated, and this first access builds
        // the presenter; without arguments nothing is assigned here.
        arguments?.let {
            viewModel.paymentData = it.getParcelable("paysle_data")
        }
        return inflater.inflate(R.layout.fragment_paysle_revolving_payment, container, false)
    }

    /**
     * 画面初期化
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Progress flags from the presenter drive the activity's progress state on the UI thread;
        // this subscription is not passed to addDisposable.
        viewModel.progressSubject
            .observeOnUiThread()
            .subscribe { progressFlag ->
                setActivityFlag(progressFlag)
            }


        // Balances come before setupButtons, so zero-balance fields are disabled before their
        // listeners are attached.
        showRevolvingBalances()

        setupButtons()
    }

    /**
     * ナビゲータータイプ
     */
    override fun getNavigationType() = NavigationType.CLOSE

    /**
     * 閉じる際のコールバックを設定する
     */
    fun setOnCloseCallback(callback: () -> Unit) {
        // Replaces any earlier callback; only the last one set runs after a successful response.
        onCloseCallback = callback
    }

    /**
     * キーボードを閉じる
     */
    override fun onDestroyView() {
        // Hides the keyboard after the view is torn down, only when both the activity and the
        // context are still available.
        super.onDestroyView()
        this.activity?.let {
            context?.let { context ->
                context.hideKeyboard(it)
            }
        }
    }
}
