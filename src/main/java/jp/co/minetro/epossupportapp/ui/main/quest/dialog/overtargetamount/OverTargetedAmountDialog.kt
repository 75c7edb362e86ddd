/*
 * Shows a popup telling the user that a payment on a given date went over the targeted amount,
 * together with today's date. A caller builds it through newInstance, which stores the raw date
 * and amount strings in the arguments. onViewCreated then reads those arguments to fill the text
 * and sets up the close button. onCreateDialog and onStart shape the window: transparent, flagged
 * fullscreen, untitled and 90% of the screen width.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.dialog.overtargetamount

import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import java.text.DecimalFormat
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import kotlinx.android.synthetic.main.dialog_over_targeted_amount.*

class OverTargetedAmountDialog : DefaultDialogFragment() {

    // Runs when the close button is tapped, just before dismiss, and defaults to a no-op. It is a
    // plain field and is not stored in the arguments, so a recreated fragment starts with the
    // no-op again.
    var closeAction: () -> Unit  = {}

    companion object {
        fun newInstance(date: String, amount: String): OverTargetedAmountDialog {
            return OverTargetedAmountDialog().apply {
                arguments = Bundle().apply {
                    putString("key_pmt_date", date)
                    putString("key_over_targeted_amount", amount)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_over_targeted_amount, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showOverTargetedAmount()
        setupCloseButton()
    }

    override fun onStart() {
        super.onStart()
        val screenWidth = requireContext().getWidthScreen()
        dialog?.window?.apply {
            attributes = attributes.apply {
                width = (screenWidth * 0.9f).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            // Together with setCanceledOnTouchOutside(false) in onCreateDialog, this leaves the
            // close button as the way to dismiss the dialog.
            isCancelable = false
        }
    }

    private fun setupCloseButton() {
        tvCloseDialog.onClickWithAvoidRapidAction {
            closeAction.invoke()
            dismiss()
        }
    }

    private fun showOverTargetedAmount() {
        tvCurrentDate.text =
            LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy/M/d"))
        try {
            arguments?.let { arg ->
                val pmtDate = LocalDate.parse(arg.getString("key_pmt_date"), DateTimeFormatter.ofPattern("yyyyMMdd"))
                    .format(DateTimeFormatter.ofPattern("M/d"))
                // Amount is shown in units of ten thousand
                val overTargetedAmount = arg.getString("key_over_targeted_amount")?.toDouble()?.div(10000)
                // With the pattern 0.#, an amount of 125000 becomes 12.5, 30000 becomes 3 and
                // 123456 becomes 12.3. A missing amount makes format throw, and the catch below
                // absorbs it.
                val df = DecimalFormat("0.#")
                tvContent.text =
                    context?.getString(R.string.homeDialogOverTargetedAmountNotificationContent, pmtDate, df.format(overTargetedAmount))
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // requestFeature must run before the content view is set, which is why it sits
                // here rather than in onViewCreated.
                requestFeature(Window.FEATURE_NO_TITLE)
                setCanceledOnTouchOutside(false)
            }
        }
}
