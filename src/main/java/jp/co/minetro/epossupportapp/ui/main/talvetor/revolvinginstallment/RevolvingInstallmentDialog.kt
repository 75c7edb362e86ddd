/*
 * Shows a full-width, untitled, non-cancelable dialog that pages through a ViewPager2 with a page
 * indicator below it. When the view is created, it records a screen view and attaches the adapter,
 * which also sizes the indicator. It then wires navigation. Each page change updates the indicator
 * and the button label, and the button either moves forward one page or, on the last page,
 * dismisses the dialog.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.revolvinginstallment

import app.analytics.KarteTracker
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.viewpager2.widget.ViewPager2
import ui.installment.RevolvingInstallmentAdapter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.onClickWithAvoidRapidAction
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import kotlinx.android.synthetic.main.dialog_diff_revolving_installment.*

class RevolvingInstallmentDialog : DefaultDialogFragment() {

    companion object {
        /**
         * Takes no arguments, so it puts no arguments bundle on the fragment.
         */
        fun create() : RevolvingInstallmentDialog {
            return RevolvingInstallmentDialog()
        }
    }

    // Created lazily on first access, which is in setupAdapter, and then reused, so itemCount in
    // the callbacks below reads the same adapter the pager shows.
    private val adapter: RevolvingInstallmentAdapter by lazy {
        RevolvingInstallmentAdapter()
    }

    private fun setupNavigation() {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(position: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            // On the last page the button shows the close label, and on every other page it shows
            // the continue label. For example, with three items, pages 0 and 1 show continue and
            // page 2 shows close.
            override fun onPageSelected(position: Int) {
                dialog_diff_revolving_installment_indicator_view.setSelected(position)
                if (position == adapter.itemCount - 1) {
                    tvContinue.text = getString(R.string.tvEposWebViewClose)
                } else {
                    tvContinue.text = getString(R.string.firstTutorialButtonText)
                }
            }
        })

        tvContinue.onClickWithAvoidRapidAction {
            // This uses the same last-index check as the label logic, so a tap advances whenever
            // the label says continue and dismisses whenever it says close.
            if (viewPager.currentItem < adapter.itemCount - 1) {
                viewPager.currentItem += 1
            } else {
                dismiss()
            }
        }
    }

    private fun setupAdapter() {
        viewPager.adapter = adapter
        // The indicator is sized from the adapter's item count once, so it only matches the pager
        // while that count does not change.
        dialog_diff_revolving_installment_indicator_view.setCount(adapter.itemCount)
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, once the dialog window exists, so the dialog fills the screen width
        // and stays as tall as its content.
        dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KarteTracker.trackScreenViewWithIam(
                viewName = "epos_lifeapp_pinch_ExplainDifferentParts",
                screenName = "epos_lifeapp_\u30d4\u30f3\u30c1\u56de\u907f_\u30ea\u30dc\u3068\u5206\u5272\u306e\u9055\u3044"
        )
        // The adapter is attached before navigation is wired so that itemCount is known when the
        // callbacks compare positions.
        setupAdapter()
        setupNavigation()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // requestFeature has to run before the dialog's content is set, which is why it is
            // done here, while the dialog is still being created.
            window.requestFeature(Window.FEATURE_NO_TITLE)
            setCancelable(false)
        }
        return dialog
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
                R.layout.dialog_diff_revolving_installment,
                container,
                false
        )
    }
}
