/*
 * Shows a dialog with one or two yen amounts taken from its arguments and a save button whose
 * action the host supplies through onSave. newInstance stores the amounts in a Bundle. onCreate
 * reads pixel sizes from resources, onViewCreated binds the amounts and click handlers, and
 * onStart sets the window width. An amount of zero, including a missing second amount, hides its
 * text view.
 */
package jp.co.minetro.epossupportapp.ui.tutorial.fourtutorial

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import app.analytics.FirebaseAnalyticsTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import app.util.NumberFormatter

class TutorialAmountDialog : DefaultDialogFragment() {
    /**
     * Pixel margin kept on each side of the window. It is read in onCreate and used by onStart to
     * narrow the dialog.
     */
    private var horizontalMargin = 0
    /**
     * Pixel text size for the first character of each formatted amount. It is set in onCreate,
     * which runs before onViewCreated calls showAmount.
     */
    private var moneyUnitSize = 0
    private var amount1: Long = 0
    private var amount2: Long = 0

    /**
     * Called when the save button is tapped. The default does nothing, and this dialog does not
     * dismiss itself after calling it.
     */
    var onSave: () -> Unit = {}

    companion object {
        fun newInstance(amount1: Long, amount2: Long?): TutorialAmountDialog {
            val fragment = TutorialAmountDialog()
            val args = Bundle()

            args.putLong("key_amount1", amount1)

            // A null second amount leaves the key absent. bindAmounts then reads it back as 0, so
            // its text view is hidden.
            amount2?.let {
                args.putLong("key_amount2", it)
            }

            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_tutorial_amount, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindAmounts()
        setupClickListeners()
    }

    private fun bindAmounts() {
        arguments?.let {
            amount1 = it.getLong("key_amount1")
            amount2 = it.getLong("key_amount2", 0L)

            val amount1Txt = requireView().findViewById<TextView>(R.id.tvAmount1)
            showAmount(amount1Txt, amount1)

            val amount2Txt = requireView().findViewById<TextView>(R.id.tvAmount2)
            showAmount(amount2Txt, amount2)
        }
    }

    private fun setupClickListeners() {
        requireView().findViewById<TextView>(R.id.iv_close)?.disableMultipleClick {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.btnSave)?.disableMultipleClick {
            // 「変更を保存」ボタンをタップ
            FirebaseAnalyticsTracker.trackAction(
                screenClass = "epos_lifeapp_onboarding_Meyasu",
                screenName = "epos_lifeapp_onboarding_めやす額設定",
                actionName = "epos_lifeapp_meyasu_SaveMeyasuAmount",
                actionNameJP = "変更を保存ボタンをタップ"
            )

            onSave()
        }
    }

    private fun showAmount(tvAmount: TextView, amount: Long) {
        // Zero means there is no amount to show, so the view is taken out of the layout rather
        // than showing a formatted zero.
        if (amount == 0L) {
            tvAmount.visibility = View.GONE
        } else {
            val textAmount = NumberFormatter.formatYen(amount)
            val wordtoSpan = SpannableString(textAmount)
            // Only the range 0 to 1, the first character of the formatted text, gets
            // moneyUnitSize. The remaining characters keep the layout's text size.
            wordtoSpan.setSpan(AbsoluteSizeSpan(moneyUnitSize), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvAmount.text = wordtoSpan
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        horizontalMargin =
            resources.getDimensionPixelSize(R.dimen.tutorialDialogHorizontalMargin)
        moneyUnitSize =
            resources.getDimensionPixelSize(R.dimen.tutorialDialogMoneyUnitSize)
    }

    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "javaClass")
    }

    override fun onStart() {
        super.onStart()
        val context = requireContext()
        // For example, a 1080 px screen with a 48 px margin gives 1080 - 96 = 984 px, and the
        // height follows the content.
        val width: Int = context.getWidthScreen() - horizontalMargin * 2
        val height = WindowManager.LayoutParams.WRAP_CONTENT
        // Reassigning attributes is what applies the changed width and height to the window.
        dialog?.window?.apply {
            val params = attributes
            params.width = width
            params.height = height
            attributes = params
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.let {
            it.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature has to run before the dialog's content is set, which is why it is
            // done here rather than in onStart.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            // Back presses and outside taps do not dismiss the dialog. Only the close button calls
            // dismiss.
            isCancelable = false
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
