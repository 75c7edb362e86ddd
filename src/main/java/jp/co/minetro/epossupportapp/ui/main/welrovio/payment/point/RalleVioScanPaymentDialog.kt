/*
 * A dialog fragment lets the user either spend the whole available point amount or type a partial
 * amount, showing each choice as one page of a ViewPager2 that only the radio group can switch.
 * newInstance puts the available amount in the arguments, and the adapter is built from that
 * amount plus the value returned by getVeldeZo. onPreViewSetup picks the starting radio button and
 * page from that value, and onPostViewSetup wires the radio group, buttons and keyboard listener.
 * Pressing OK reports a formatted amount through onAmountSelected, or calls onCancel for a typed
 * zero, then stores the value through saveVeldeZo and dismisses.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.payment.point

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import app.rallevio.RalleVioAdapter
import app.rallevio.RalleVioDataSource
import app.rallevio.RalleVioRepository

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ERalleVioPage
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.hideKeyboard
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.showKeyboard
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseDialogFragment

import me.grantland.widget.AutofitTextView

import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class RalleVioScanPaymentDialog : BaseDialogFragment() {

    companion object {
        private const val DEFAULT_LIFE_POINT = 0L
        private const val KEY_AMOUNT_AVAILABLE = "key_amount_available"
        /**
         * Every later read of the amount falls back to 0 when the arguments are missing, so an
         * instance made without this factory shows and reports 0.
         */
        fun newInstance(amount: Long): RalleVioScanPaymentDialog {
            val fragment = RalleVioScanPaymentDialog()
            val bundle = Bundle().apply {
                putLong(KEY_AMOUNT_AVAILABLE, amount)
            }
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Holds the keyboard listener registration made in onPostViewSetup, so that onDestroy can
     * release it.
     */
    private var scanHandle: Unregistrar? = null

    /**
     * It is built lazily on first use, and requireContext throws if the fragment is not attached
     * at that point.
     */
    private val repositoryHolder: RalleVioDataSource by lazy {
        RalleVioRepository(
                EposRepository(),
                LocalRepository(requireContext()),
        )
    }

    /**
     * Set only by the keyboard listener while the fragment is resumed; onResume reads it to bring
     * the keyboard back on the partial-amount page.
     */
    private var keyboardRequested = false
    /**
     * Built once, from the available amount (0 when no arguments are present) and the stored
     * getVeldeZo value.
     */
    private val pageState: RalleVioAdapter by lazy {
        RalleVioAdapter(
                arguments?.getLong(KEY_AMOUNT_AVAILABLE) ?: 0L,
                repositoryHolder.getVeldeZo(),
        )
    }

    /**
     * Both callbacks start as no-ops, so the caller must assign them before the user presses OK.
     */
    var onAmountSelected: ((amount: String) -> Unit) = {}
    var onCancel: (() -> Unit) = {}

    override fun onResume() {
        super.onResume()
        if (keyboardRequested && requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem == ERalleVioPage.USE_A_PART.ordinal) {
            pageState.amountInput?.let {
                it.requestFocus()
                it.postDelayed({ context?.showKeyboard(it) }, 200)
            }
        }
    }

    /**
     * Only the partial-amount page has a text input, so the keyboard is hidden only when that page
     * is showing.
     */
    override fun dismiss() {
        val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        if (viewPager.currentItem == ERalleVioPage.USE_A_PART.ordinal) {
            context?.hideKeyboard(view)
        }
        super.dismiss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Remove a previous instance registered under the same tag
        if (!isAdded) {
            manager.findFragmentByTag(tag)?.let {
                manager.beginTransaction().remove(it).commit()
            }
        }

        // If super.show throws any Exception, the fragment is still added through a plain add
        // transaction under the same tag.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            manager.beginTransaction().add(this, tag).commit()
        }
    }

    override val layoutRes: Int get() {
        return R.layout.dialog_welrovio_scan_point_usage
    }

    override fun onPostViewSetup() {
        view?.findViewById<RadioGroup>(R.id.radioGroupUsage)?.setOnCheckedChangeListener { _, checkedId ->
            val page = if (checkedId == requireView().findViewById<RadioButton>(R.id.radioUsePart).id) {
                // On the partial page, OK follows the adapter's current validity; on the use-all
                // page it is always enabled.
                view?.findViewById<Button>(R.id.buttonOk)?.isEnabled = pageState.isAmountValid
                pageState.requestFocusOnBind()
                ERalleVioPage.USE_A_PART.ordinal
            } else {
                view?.findViewById<Button>(R.id.buttonOk)?.isEnabled = true
                ERalleVioPage.USE_ALL.ordinal
            }
            // Passing false switches the page without a scroll animation.
            requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(page, false)
        }

        view?.findViewById<Button>(R.id.buttonOk)?.onClickWithAvoidRapidAction {
            FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_WELROVIO_InputPointMPM",
                    "epos_lifeapp_WELROVIO_\u30dd\u30a4\u30f3\u30c8\u5165\u529b",
                    "epos_lifeapp_WELROVIO_PointInput",
                    "\u30dd\u30a4\u30f3\u30c8\u5165\u529b\u3067\u300cOK\u300d\u3092\u30bf\u30c3\u30d7")

            if (requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem == ERalleVioPage.USE_ALL.ordinal) {
                val amountString: String = (arguments?.getLong(KEY_AMOUNT_AVAILABLE)
                        ?: DEFAULT_LIFE_POINT).toString()
                onAmountSelected(amountString.toNumberWithCommas())
                // The use-all choice stores an empty string, and onPreViewSetup maps that back to
                // the use-all radio button.
                repositoryHolder.saveVeldeZo("")
                dismiss()
            } else {
                pageState.validateAmount { amount ->
                    if (requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem == ERalleVioPage.USE_ALL.ordinal) {
                        val amountString: String = (arguments?.getLong(KEY_AMOUNT_AVAILABLE)
                                ?: DEFAULT_LIFE_POINT).toString()
                        onAmountSelected(amountString.toNumberWithCommas())
                        repositoryHolder.saveVeldeZo(amountString)
                    } else {
                        val number = amount.toIntOrNull()
                        // A zero amount means no points are used
                        if (number == null || number != 0) {
                            onAmountSelected(amount.toNumberWithCommas())
                        } else {
                            onCancel()
                        }
                        // The typed text is stored even when it is zero, so a stored "0" later
                        // reopens the dialog on the use-all page.
                        repositoryHolder.saveVeldeZo(amount)
                    }
                    dismiss()
                }
            }
        }
        view?.findViewById<View>(R.id.buttonCancel)?.setOnClickListener {
            dismiss()
        }

        // The adapter calls this whenever the typed amount's validity changes, keeping OK in step
        // with the input.
        pageState.amountValidityListener = { isValid ->
            view?.findViewById<Button>(R.id.buttonOk)?.isEnabled = isValid
        }

        scanHandle = KeyboardVisibilityEvent.registerEventListener(activity, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                // Only react while this dialog is the topmost fragment
                if (parentFragmentManager.fragments.last() !is RalleVioScanPaymentDialog) return
                if (isOpen && requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem == ERalleVioPage.USE_A_PART.ordinal) {
                    pageState.amountInput?.let {
                        it.requestFocus()
                        context?.showKeyboard(it)
                    }
                }
                // Changes are ignored while the fragment is not resumed, so keyboardRequested
                // keeps the state it had before the pause and onResume can act on it.
                if (isResumed) {
                    keyboardRequested = isOpen
                }
            }

        })
    }

    /**
     * Records a screen view before any widget is set up.
     */
    override fun onPreViewSetup() {
        KarteTracker.trackKarteScreenView(
                "epos_lifeapp_WELROVIO_InputPointMPM",
                "epos_lifeapp_WELROVIO_\u30dd\u30a4\u30f3\u30c8\u5165\u529b",
        )
        // A null, non-numeric or zero value selects use-all; for example "500" parses to 500 and
        // selects the partial page.
        val veldeZo = repositoryHolder.getVeldeZo()?.toLongOrNull() ?: DEFAULT_LIFE_POINT
        if (veldeZo == DEFAULT_LIFE_POINT) {
            view?.findViewById<RadioButton>(R.id.radioUseAll)?.isChecked = true
        } else {
            view?.findViewById<RadioButton>(R.id.radioUsePart)?.isChecked = true
        }

        view?.findViewById<ViewPager2>(R.id.viewPager)?.apply {
            adapter = pageState
            // Turning off swiping leaves the radio group as the only way to change pages.
            isUserInputEnabled = false
            // The starting page is read back from the radio state that was just set, so the page
            // and the radio button agree.
            setCurrentItem(
                    if (this@RalleVioScanPaymentDialog.view?.findViewById<RadioButton>(R.id.radioUseAll)?.isChecked == true) {
                        ERalleVioPage.USE_ALL.ordinal
                    } else {
                        ERalleVioPage.USE_A_PART.ordinal
                    },
                    false
            )
        }

        // Shows the same argument amount that the use-all path reports, formatted with
        // toNumberWithCommas.
        view?.findViewById<AutofitTextView>(R.id.textAvailablePoint)?.text =
                (arguments?.getLong(KEY_AMOUNT_AVAILABLE)
                        ?: DEFAULT_LIFE_POINT).toString().toNumberWithCommas()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the keyboard listener, which is registered against the activity and would
        // otherwise keep calling into this fragment.
        scanHandle?.unregister()
    }
}
