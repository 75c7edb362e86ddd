/*
 * A dialog for choosing how many points to put toward an invoice, either all of them or a part
 * typed on one page of a ViewPager2 that cannot be swiped. onCreate reads the invoice data from
 * the parent container fragment and the source-screen argument. onPreViewSetup builds the adapter
 * from the balance and needed fund and picks the starting page, and onPostViewSetup then wires the
 * toggle, buttons and keyboard listener. On OK, the current page, adapter.canUse and the source
 * screen decide whether to report through resultCallback, dismiss silently, or first request a
 * divide count from the repository.
 */
package jp.co.minetro.epossupportapp.ui.main.invoice.point

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager2.widget.ViewPager2
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.ERalleVioPage
import jp.co.minetro.epossupportapp.data.model.InvoiceDataInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.response.InvoiceDivideCntResponse
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseDialogFragment
import jp.co.minetro.epossupportapp.ui.main.invoice.InvoiceContainerFragment
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import me.grantland.widget.AutofitTextView
import app.payment2.InvoiceRepository
import app.payment2.InvoiceRepositoryImpl
import app.payment2.RalleVioAdapter
import io.karte.android.visualtracking.internal.VTHook

class InvoiceRalleVioDialogFragment : BaseDialogFragment() {

    /**
     * Created only in onPreViewSetup; the toggle, OK button, keyboard listener and onStart all
     * read it afterwards.
     */
    private lateinit var adapter: RalleVioAdapter
    /**
     * Handle for the activity-level keyboard listener, released in onDestroy.
     */
    private var keyboardSubscription: Unregistrar? = null
    private var invoiceInfo: InvoiceDataInfo? = null
    /**
     * Changed only while resumed, so onStart can tell whether the keyboard was open before the
     * dialog stopped.
     */
    private var keyboardShown = false
    /**
     * Parsed from the invoice's string fields; null or non-numeric text becomes 0.
     */
    private var pointBalance = 0L
    private var necessFund = 0L
    /**
     * Compared with PaymentChangeType ordinals; -1 matches none of them.
     */
    private var sourceScreen = -1
    /**
     * Receives the point amount, the divide-count response (non-null only after a successful
     * request) and a flag; the default does nothing.
     */
    var resultCallback: (Long, InvoiceDivideCntResponse?, Boolean) -> Unit = { _, _, _ -> }

    /**
     * Lazy, so requireContext is first called in onCreate, when the fragment is attached.
     */
    private val presenterLazy = lazy<InvoiceRepository> {
        InvoiceRepositoryImpl(LocalRepository(requireContext()), EposRepository())
    }

    /**
     * Callers pass an ordinal, so reordering these entries changes what every stored sourceScreen
     * value means.
     */
    enum class PaymentChangeType {
        INSTALL_PAYMENT_CHANGE,
        REVOLVING_PAYMENT_CHANGE,
        READING_RESULT_CONFIRM,
    }

    companion object {
        private const val KEY_SOURCE_SCREEN = "KEY_SOURCE_SCREEN"
        /**
         * The value goes into the arguments Bundle, so it is restored if the fragment is
         * recreated.
         */
        fun newInstance(sourceScreen: Int): InvoiceRalleVioDialogFragment {
            val frag = InvoiceRalleVioDialogFragment()
            val b = Bundle()
            b.putInt(KEY_SOURCE_SCREEN, sourceScreen)
            frag.arguments = b
            return frag
        }
    }

    override fun onPreViewSetup() {
        KarteTracker.trackKarteScreenView("epos_lifeapp_invoice_SelectUsePoints", "epos_lifeapp_請求書払い_利用ポイント選択")
        // Without invoice data the method stops here, before the balance text and adapter are set.
        val invoice = invoiceInfo ?: return
        requireView().findViewById<AutofitTextView>(R.id.tvPointBalance).text =
            pointBalance.toString().toNumberWithCommas()

        adapter = RalleVioAdapter(pointBalance, necessFund)
        // OK is enabled only while the adapter reports non-empty input.
        adapter.onValueChanged = { isNotEmpty ->
            requireView().findViewById<Button>(R.id.btnOK).apply {
                isEnabled = isNotEmpty
            }
        }
        requireView().findViewById<ViewPager2>(R.id.rvContent)?.apply {
            adapter = this@InvoiceRalleVioDialogFragment.adapter
            // Swiping is off; pages change only through setCurrentItem calls in this class.
            isUserInputEnabled = false
        }

        // The all/part toggle is shown only for READING_RESULT_CONFIRM; other sources go straight
        // to the part page.
        if (sourceScreen == PaymentChangeType.READING_RESULT_CONFIRM.ordinal) {
            requireView().findViewById<RadioGroup>(R.id.rgToggle).makeVisible()
            // Restores the choice that the OK handler saved on the parent with
            // setUseAllPointChecked.
            val installChange =
                (parentFragment as? InvoiceContainerFragment)?.isUseAllPointChecked() == true

            if (installChange) {
                requireView().findViewById<RadioButton>(R.id.rbUseAll)?.apply {
                    isChecked = true
                }
            } else {
                // One part of point
                requireView().findViewById<RadioButton>(R.id.rbUsePart)?.apply {
                    isChecked = true
                }
                requireView().findViewById<ViewPager2>(R.id.rvContent)
                    .setCurrentItem(ERalleVioPage.USE_A_PART.ordinal, false)
                // Prefills the field with the invoice's earlier usePoint, or 0 when it has none.
                adapter.setUsedPoint(invoice.usePoint ?: 0)
            }
        } else {
            requireView().findViewById<RadioGroup>(R.id.rgToggle).makeInVisible()
            requireView().findViewById<ViewPager2>(R.id.rvContent)
                .setCurrentItem(ERalleVioPage.USE_A_PART.ordinal, false)
            adapter.setUsedPoint(invoice.usePoint ?: 0)
        }
    }

    override val layoutRes: Int get() = R.layout.dialog_invoice_point_usage

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        // Mirrors the repository's loading state on the activity while a request runs.
        presenterLazy.value.loadingState.observeOnUiThread().subscribe {
            setActivityLoading(it)
        }

        val invoiceContainerFragment = parentFragment as? InvoiceContainerFragment
        // get data
        invoiceContainerFragment?.getInvoiceData()?.let {
            invoiceInfo = it
            pointBalance = it.pointBalance?.toLongOrNull() ?: 0L
            necessFund = it.necessFund?.toLongOrNull() ?: 0L
        }
        // getInt yields 0 when the arguments exist but lack the key, and -1 is used only when
        // there are no arguments.
        sourceScreen = arguments?.getInt(KEY_SOURCE_SCREEN) ?: -1
    }

    override fun onPostViewSetup() {
        requireView().findViewById<RadioGroup>(R.id.rgToggle)?.setOnCheckedChangeListener { _, checkedId ->
            val targetPage = if (checkedId == requireView().findViewById<RadioButton>(R.id.rbUsePart).id) {
                adapter.setUsedPoint(
                    if (pointBalance > necessFund) necessFund else pointBalance)
                ERalleVioPage.USE_A_PART.ordinal
            } else {
                // The all-points page has no input, so OK is enabled directly.
                requireView().findViewById<Button>(R.id.btnOK).isEnabled = true
                ERalleVioPage.USE_ALL.ordinal
            }
            requireView().findViewById<ViewPager2>(R.id.rvContent).setCurrentItem(targetPage, false)
        }

        requireView().findViewById<Button>(R.id.btnCancel).onClickWithAvoidRapidAction {
            dismiss()
        }

        // After any branch below, the state of rbUseAll is saved to the parent, even while a
        // divide-count request is still pending.
        requireView().findViewById<Button>(R.id.btnOK).onClickWithAvoidRapidAction {
            val enterAmount = adapter.inputAmount
            FirebaseAnalyticsTracker.trackAction(
                "epos_lifeapp_invoice_SelectUsePoints",
                "epos_lifeapp_請求書払い_利用ポイント選択",
                "epos_lifeapp_invoicePaymentPointInput",
                "利用ポイント選択でOKボタン押下"
            )
            // The visible page, not the radio group, decides the mode, since the toggle is hidden
            // for most sources.
            val isUseAllPoint =
                requireView().findViewById<ViewPager2>(R.id.rvContent).currentItem == ERalleVioPage.USE_ALL.ordinal
            if (isUseAllPoint) {
                // If the point balance covers the necessary fund, use the necessary fund
                val point =
                    if (pointBalance >= necessFund) necessFund else pointBalance
                notifyResult(point, null, pointBalance >= necessFund)
                dismiss()
            } else {
                // When the adapter accepts the amount, it is reported with true.
                if (adapter.canUse) {
                    notifyResult(enterAmount, null, true)
                    dismiss()
                } else {
                    // Otherwise, a full-fund amount reports false unless the source is
                    // READING_RESULT_CONFIRM, an unchanged usePoint only closes, install changes
                    // ask the server, and others report false.
                    if (enterAmount == necessFund && sourceScreen != PaymentChangeType.READING_RESULT_CONFIRM.ordinal) {
                        notifyResult(enterAmount, null, false)
                        dismiss()
                    } else if (enterAmount == (invoiceInfo?.usePoint ?: 0L)) {
                        dismiss()
                    } else {
                        if (sourceScreen == PaymentChangeType.INSTALL_PAYMENT_CHANGE.ordinal) {
                            // The dialog stays open; handleResponse dismisses it only on success.
                            requestUsePoint()
                        } else {
                            notifyResult(enterAmount, null, false)
                            dismiss()
                        }

                    }
                }
            }

            (parentFragment as? InvoiceContainerFragment)?.setUseAllPointChecked(
                requireView().findViewById<RadioButton>(R.id.rbUseAll).isChecked
            )
        }

        // Registered against the host activity, so events for the whole screen arrive here.
        keyboardSubscription = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(visible: Boolean) {
                val dialogList = parentFragmentManager.fragments
                // Acts only when this dialog is the last fragment in the parent manager, so
                // dialogs stacked above it are left alone.
                dialogList.lastOrNull() as? InvoiceRalleVioDialogFragment ?: return

                // The field is refocused only on the part page; the all page has no input.
                if (visible && requireView().findViewById<ViewPager2>(R.id.rvContent).currentItem
                    == ERalleVioPage.USE_A_PART.ordinal
                ) {
                    adapter.amountInput?.let {
                        it.requestFocus()
                        context?.showKeyboard(it)
                    }
                }

                // Events while paused are ignored, keeping the value onStart relies on.
                if (isResumed) {
                    keyboardShown = visible
                }
            }
        })
    }

    /**
     * A missing control number is sent as an empty string; the result goes to handleResponse or
     * showApiError.
     */
    private fun requestUsePoint(){
        val controlNumber: String = invoiceInfo?.controlNumber ?: ""
        presenterLazy.value.getDivideCount(
            controlNumber, adapter.inputAmount
        ).observeOnUiThread().subscribe({
            handleResponse(it)
        }, {
            showApiError(it)
        })
    }

    /**
     * Only ApiException produces an alert, and its title is hidden when the code is a no-network
     * error; other errors show nothing.
     */
    private fun showApiError(e: Throwable) {
        (activity as? BaseActivity)?.apply {
            if (e is ApiException) {
                showErrorAlertOneButton(
                    message = e.errorMessage,
                    isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(e.code) ?: false
                )
            }
        }
    }

    private fun handleResponse(l: InvoiceDivideCntResponse) {
        when {
            // On success the dialog closes, and the entered amount is reported with the response
            // and false.
            l.resultCode.equals(ApiResultStatus.SUCCESS.code) -> {
                dismiss()
                notifyResult(adapter.inputAmount, l, false)
            }
            else -> {
                //API Error
                (activity as? BaseActivity)?.showErrorDialog(l.detailCode, l.errorMessage) {
                    showErrorAlertOneButton(
                        message = l.errorMessage,
                        buttonText = getString(R.string.errorAlertCloseTitle)
                    )
                }
            }
        }
    }

    /**
     * The one place where results leave the dialog.
     */
    private fun notifyResult(point: Long, response: InvoiceDivideCntResponse?, checkPoint: Boolean) {
        resultCallback(point, response, checkPoint)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onPostViewSetup, so the listener does not outlive the
        // fragment.
        keyboardSubscription?.unregister()
    }

    override fun onStart() {
        super.onStart()

        // Show the keyboard again on the amount field if it was open before
        if (keyboardShown && requireView().findViewById<ViewPager2>(R.id.rvContent).currentItem
            == ERalleVioPage.USE_A_PART.ordinal
        ) {
            adapter.amountInput?.let {
                it.requestFocus()
                // Focus is requested at once and the keyboard is shown 200 ms later, with the
                // dialog and field passed to VTHook first.
                it.postDelayed({
                    VTHook.hookDynamicInvoke(arrayOf(this, it))
                    context?.showKeyboard(it)
                }, 200L)
            }
        }
    }

}
