/*
 * Runs the invoice payment flow as a stack of child screens inside one container view. It starts
 * on the payment top screen and pushes each later screen (barcode, installment, confirmations,
 * completion) with a slide animation. Child screens call its public methods to navigate and to
 * store scanned invoice, point and payment data in a lazily created model backed by local storage.
 * A back-stack listener, added in onViewCreated and removed in onDestroyView, reacts each time the
 * visible child changes: it restarts scanning, flags a refresh or pushes amounts, then shows or
 * hides the activity's card.
 */
package jp.co.minetro.epossupportapp.ui.main.invoice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import invoice.InvoiceModel
import invoice.InvoiceModelImpl
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.InvoiceDataInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceBarcodeResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceDivideCntResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceInstallContentConfirmResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoicePaymentRegistrationResponse
import jp.co.minetro.epossupportapp.extension.addChildFragment
import jp.co.minetro.epossupportapp.extension.animSlideInRightSlideOutRight
import jp.co.minetro.epossupportapp.extension.replaceChildFragment
import jp.co.minetro.epossupportapp.ui.base.BaseContainerFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.invoice.barcode.InvoiceBarcodeFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.completed.InvoiceCompletedFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.confirm.InvoicePaymentChangeConfirmationFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.installment.InstallmentPaymentChangeFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.onetime.InvoiceOneTimePaymentConfirmFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.point.InvoiceRalleVioDialogFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.reading.PaymentReadingConfirmFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.revolving.InvoiceNorroDexChangeFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.selection.InvoicePaymentMethodSelectionFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.top.InvoicePaymentTopFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewFragment

/**
 * 請求書払いコンテナFragment
 * 決済フローのFragmentを管理する
 */
class InvoiceContainerFragment : BaseContainerFragment() {

    /**
     * モデル
     */
    private val model by lazy {
        // Built on first access; requireContext throws if the fragment is not attached, so nothing
        // may reach the model before attachment.
        InvoiceModelImpl(LocalRepository(requireContext()))
    }

    /** View キャッシュ */
    private val viewCache = mutableMapOf<Int, View>()

    /** BackStack変更リスナー */
    private val backStackChangedListener = FragmentManager.OnBackStackChangedListener {
        // Kept as a field so the exact same instance can be removed in onDestroyView; a new lambda
        // would not match the registered one.
        handleBackStackChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // BackStack変更リスナー
        childFragmentManager.addOnBackStackChangedListener(backStackChangedListener)

        // 請求書払いトップ
        if (childFragmentManager.findFragmentById(getContainerId()) == null) {
            // Only when the container is empty, so a child stack restored by the child fragment
            // manager after recreation is not replaced by a fresh top screen.
            showPaymentTop()
        }
    }

    /**
     * FragmentManagerBackStackChanged 処理
     */
    private fun handleBackStackChanged() {
        // When isAdded is false, nothing below runs: neither the model refresh nor the card
        // visibility update.
        if (!isAdded) return

        // Runs after any push or pop, so current is whichever child is now on top.
        when (val current = getCurrentFragment()) {
            // バーコード読取
            is InvoiceBarcodeFragment -> {
                // Starts the scanner only when it is not already enabled, so returning to the
                // barcode screen resumes reading without a second start.
                if (!current.getScannerEnabled()) {
                    current.startScanning()
                }
                // Passes no new data, only the refresh flag, so the model is marked as needing
                // refresh.
                applyInvoiceData(refreshRequired = true)
            }
            // 支払いトップ
            is InvoicePaymentTopFragment -> {
                applyInvoiceData(refreshRequired = true)
            }
            // 支払い取引確認
            is PaymentReadingConfirmFragment -> {
                // A null point value counts as 0, and the fund string is parsed to a Long; "1200"
                // gives 1200, while null or a non-numeric value such as "1,200" gives 0.
                current.updateAmounts(
                    getModel().getInvoiceData().usePoint ?: 0L,
                    getModel().getInvoiceData().necessFund?.toLongOrNull() ?: 0L
                )
            }
        }

        (activity as? MainActivity)?.setCardVisible(
            getCurrentFragment() is InvoicePaymentTopFragment
        )
    }

    // 請求書払いトップを表示
    private fun showPaymentTop() {
        // Uses replace rather than add, so the top screen becomes the container's root and gets no
        // slide animation.
        replaceChildFragment(
            getContainerId(),
            InvoicePaymentTopFragment.create(), InvoicePaymentTopFragment::class.java.name
        )
    }

    /**
     * データをモデルに保持
     */
    fun applyInvoiceData(
        invoice: InvoiceBarcodeResponse? = null,
        point: Long? = null,
        payment: InvoiceInstallContentConfirmResponse? = null,
        explicitSlip: String? = null,
        refreshRequired: Boolean = false,
    ) {
        // The refresh flag goes to the model with the data and, when true, is also set on its own.
        getModel().setInvoiceData(invoice, point, payment, explicitSlip, refreshRequired)
        // When refreshRequired is false, setRefreshRequired is not called, so an earlier true
        // stays in place; setBarEnabled(false) is the call that clears it.
        if (refreshRequired) {
            getModel().setRefreshRequired(true)
        }
    }

    /**
     * Reports the same model flag that applyInvoiceData(refreshRequired = true) and setBarEnabled
     * write.
     */
    fun isChangeable(): Boolean {
        return getModel().isRefreshRequired()
    }

    /**
     * バーコード画面への遷移
     */
    fun showBarcodeFragment() {
        addChildFragment(
            getContainerId(),
            InvoiceBarcodeFragment.create(), InvoiceBarcodeFragment::class.java.name,
            t = {
                animSlideInRightSlideOutRight()
            },
        )
    }

    /**
     * ポイント利用ダイアログ表示
     */
    fun showRalleVioDialog(
        usageLimit: Int,
        handleUsePoint: (usedPoint: Long, dividedCnt: InvoiceDivideCntResponse?, refreshPayment: Boolean) -> Unit
    ) {
        // The dialog's result (points used, an optional divide-count response and whether to
        // refresh payment) is forwarded unchanged to the caller's handler.
        val dialog = InvoiceRalleVioDialogFragment.newInstance(usageLimit).apply {
            resultCallback = { inputPoint, response, refresh ->
                handleUsePoint.invoke(inputPoint, response, refresh)
            }
        }
        // Shown through the child fragment manager, so the dialog belongs to this container rather
        // than to the activity.
        dialog.show(childFragmentManager, InvoiceRalleVioDialogFragment::class.java.name)
    }

    /**
     * 請求書払い分割払い変更画面へ遷移
     */
    fun showInstallment(response: InvoiceDivideCntResponse) {
        addChildFragment(
            getContainerId(),
            InstallmentPaymentChangeFragment.newInstance(response),
            InstallmentPaymentChangeFragment::class.java.name,
            t = {
                animSlideInRightSlideOutRight()
            }
        )
    }

    /**
     * 支払い完了画面へ遷移
     */
    fun showCompleted(response: InvoicePaymentRegistrationResponse?) {
        addChildFragment(
            getContainerId(),
            InvoiceCompletedFragment.create(response),
            InvoiceCompletedFragment::class.java.name,
            t = {
                animSlideInRightSlideOutRight()
            }
        )
    }

    fun showPaymentInfo() {
        // A null history URL becomes an empty string before it is passed to openWebView.
        openWebView(getModel().getInvoiceHistoryUrl().orEmpty())
    }

    /**
     * 一括支払い確認へ遷移
     */
    fun showOneTimeConfirm() {
        addChildFragment(
            getContainerId(),
            InvoiceOneTimePaymentConfirmFragment.newInstance(), InvoiceOneTimePaymentConfirmFragment::class.java.name,
            t = {
                animSlideInRightSlideOutRight()
            },
        )
    }

    /**
     * 支払い変更確認画面へ遷移
     */
    fun showPaymentChangeConfirm(requestRevolving: Boolean) {
        addChildFragment(
            getContainerId(),
            InvoicePaymentChangeConfirmationFragment.newInstance(requestRevolving), InvoicePaymentChangeConfirmationFragment::class.java.name,
            t = { animSlideInRightSlideOutRight() },
        )
    }

    /**
     * 支払い方法選択画面へ遷移
     */
    fun showPaymentMethodSelection() {
        addChildFragment(
            getContainerId(),
            InvoicePaymentMethodSelectionFragment.create(), InvoicePaymentMethodSelectionFragment::class.java.name,
            t = { animSlideInRightSlideOutRight() },
        )
    }

    /**
     * 支払い取引確認へ遷移
     */
    fun showReadingConfirm() {
        addChildFragment(
            getContainerId(),
            PaymentReadingConfirmFragment.create(), PaymentReadingConfirmFragment::class.java.name,
            t = { animSlideInRightSlideOutRight() },
        )
    }

    fun showPaymentSetting() {
        // A null introduction URL becomes an empty string before it is passed to openWebView.
        openWebView(getModel().getIntroductionUrl().orEmpty())
    }

    /**
     * リボ払い変更画面へ遷移
     */
    fun showNorroDexChange(prevPaymentCode: String?) {
        addChildFragment(
            getContainerId(),
            InvoiceNorroDexChangeFragment.newInstance(prevPaymentCode),
            InvoiceNorroDexChangeFragment::class.java.name,
            t = { animSlideInRightSlideOutRight() },
        )
    }

    /**
     * 子Fragment を pop する公開メソッド
     * @param tag スタックに登録されている登録名
     */
    fun popChildFragment(tag: String?) {
        // POP_BACK_STACK_INCLUSIVE removes the named entry as well as every entry above it.
        childFragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun setBarEnabled(enabled: Boolean) {
        // Writes the same flag that isChangeable reads.
        getModel().setRefreshRequired(enabled)
    }

    override fun getNavigationType(): NavigationType = NavigationType.NONE

    /**
     * Back presses are ignored here.
     */
    override fun onBackPressed() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_menu_container, container, false)

    // View破棄時にキャッシュをクリア
    override fun onDestroyView() {
        // Removed while the view is destroyed, so the listener does not run without a view, and
        // the next onViewCreated can add it again without registering it twice.
        childFragmentManager.removeOnBackStackChangedListener(backStackChangedListener)
        super.onDestroyView()
        // Cached views belong to the destroyed view, so they must not outlive it.
        clearViewCache()
    }

    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            // The return null exits findCachedView itself, so a missing view, or an id that is not
            // found, is never cached and is looked up again on the next call.
            view?.findViewById(id) ?: return null
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun getContainerId(): Int = R.id.frMenuContainer

    override val backgroundColorRes: Int get() {
        // The web view screen takes priority over the cover-page check.
        if (getCurrentFragment() is EPOSWebViewFragment) {
            return R.color.colorWhite
        }

        // A null activity, or one that is not MainActivity, counts as no cover page and gives the
        // normal invoice background.
        val isCoverPageVisible = (activity as? MainActivity)?.isCoverPageVisible ?: false
        return if(isCoverPageVisible){
            R.color.colorCoverPageStatusBarInvoice
        } else{
            R.color.colorInvoiceBackground
        }
    }

    /**
     * 請求書データ取得
     */
    fun getInvoiceData(): InvoiceDataInfo = model.getInvoiceData()

    /** Whether the points dialog was last closed on its use-all page; it reopens there. */
    private var useAllPointChecked = false

    fun isUseAllPointChecked(): Boolean = useAllPointChecked

    fun setUseAllPointChecked(checked: Boolean) {
        useAllPointChecked = checked
    }

    /**
     * Does nothing on resume; refreshes happen through the back-stack listener instead.
     */
    override fun refreshOnResume() {}

    private fun getModel(): InvoiceModel {
        return model
    }

    companion object {
        fun newInstance() = InvoiceContainerFragment()
    }
}
