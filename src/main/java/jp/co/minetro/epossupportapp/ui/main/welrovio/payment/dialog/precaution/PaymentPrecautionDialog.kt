/*
 * Shows a precaution dialog that cannot be cancelled, with a transparent background and no title
 * bar, widened to the screen width in onResume. Its text is not passed in. It is pulled from the
 * parent PaymentFragment's agreement confirmation when the view is created. personConfirmedFlg
 * picks one of two sets of strings and one of two Karte screen-view events. shoppingLimitAmt fills
 * the first string after it is scaled and formatted by formatLimitAmount. The close button is the
 * only way the shown code dismisses it.
 */
package jp.co.minetro.epossupportapp.ui.main.welrovio.payment.dialog.precaution

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import jp.co.minetro.epossupportapp.ui.main.welrovio.payment.PaymentFragment
import me.grantland.widget.AutofitTextView
import android.widget.TextView

class PaymentPrecautionDialog : DefaultDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindAgreementText()
        setupCloseButton()
    }

    // Amount is shown in units of 10,000
    private fun formatLimitAmount(value: String) =
        ((value.toLongOrNull() ?: 0L) / 10000).toString().toNumberWithCommas()

    private fun setupCloseButton() {
        requireView().findViewById<AutofitTextView>(R.id.btnPrecautionClose).onClickWithAvoidRapidAction {
            dismiss()
        }
    }

    private fun bindAgreementText() {
        // This local shadows the fragment's parentFragment property. If the parent is not a
        // PaymentFragment, or it returns no confirmation, the layout's own text stays and nothing
        // is tracked.
        val parentFragment = parentFragment as? PaymentFragment
        parentFragment?.getAgreementConfirmation()?.apply {
                // Only the exact string "1" counts as verified. Any other value, null included,
                // takes the else branch.
                if (personConfirmedFlg == "1") {
                    // formatLimitAmount traced: "350000" gives 35, and "99999" gives 9 because
                    // integer division drops the rest. Non-numeric text gives 0. A null
                    // shoppingLimitAmt passes null as the format argument.
                    requireView().findViewById<TextView>(R.id.tvPrecautionContent1).text =
                        getString(
                            R.string.precautionIdentifyContent1,
                            shoppingLimitAmt?.let { formatLimitAmount(it) }
                        )
                    requireView().findViewById<TextView>(R.id.tvPrecautionContent2).text =
                        getString(R.string.precautionIdentifyContent2)
                    // Records the screen view under the identity-verified labels. The else branch
                    // records the not-verified pair.
                    KarteTracker.trackKarteScreenView(
                        "epos_lifeapp_WELROVIO_InstallmentSalesLaw-IdentityVerified",
                        "epos_lifeapp_WELROVIO_\u5272\u8ce6\u6cd5\u5bfe\u5fdc_\u672c\u4eba\u78ba\u8a8d\u6e08"
                    )
                } else {
                    requireView().findViewById<TextView>(R.id.tvPrecautionContent1).text =
                        getString(
                            R.string.precautionContent1,
                            shoppingLimitAmt?.let { formatLimitAmount(it) }
                        )
                    requireView().findViewById<TextView>(R.id.tvPrecautionContent2).text =
                        getString(R.string.precautionContent2)
                    KarteTracker.trackKarteScreenView(
                        "epos_lifeapp_WELROVIO_InstallmentSalesLaw-IdentityNotVerified",
                        "epos_lifeapp_WELROVIO_\u5272\u8ce6\u6cd5\u5bfe\u5fdc_\u672c\u4eba\u672a\u78ba\u8a8d"
                    )
                }
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.run {
            val params = attributes
            // The width is applied in onResume, once the window is showing. Assigning attributes
            // back is what makes the change take effect.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        val window = dialog.window
        if (window != null) {
            // With this false, back presses and outside taps do not dismiss the dialog, so
            // btnPrecautionClose is the only exit.
            isCancelable = false
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature has to come before the dialog gets content. DialogFragment sets that
            // content later, from onCreateView.
            window.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attach false, because DialogFragment places this view into the dialog
        // itself.
        return inflater.inflate(R.layout.dialog_precaution, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments. All displayed data comes from the parent at view creation.
         */
        fun newInstance(): PaymentPrecautionDialog {
            return PaymentPrecautionDialog()
        }
    }
}
