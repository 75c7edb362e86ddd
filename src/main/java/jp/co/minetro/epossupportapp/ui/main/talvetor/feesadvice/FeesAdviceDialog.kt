/*
 * Shows a paged fee-advice dialog that back cannot dismiss, logs a screen view to KarteTracker,
 * and drives a ViewPager2 with one action button. After onCreateDialog and onCreateView,
 * onViewCreated attaches the adapter and the page indicator, then wires the button, and onStart
 * sizes the window. Page changes relabel the button and move the indicator. The button advances
 * from TAB1 to TAB2 and dismisses the dialog on TAB2. The pager's current item is the one piece of
 * state both handlers read.
 */
package jp.co.minetro.epossupportapp.ui.main.talvetor.feesadvice

import app.analytics.KarteTracker
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.rd.PageIndicatorView
import ui.feesadvice.FeesAdviceTab
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import app.attrs.ViewIds
import io.karte.android.visualtracking.internal.VTHook

class FeesAdviceDialog : DefaultDialogFragment() {

    companion object Factory {
        fun create(): FeesAdviceDialog {
            return FeesAdviceDialog()
        }
    }

    /**
     * AdapterFactory is the lazy initializer, so each dialog gets one adapter, made when
     * setupPager first reads it.
     */
    private val adapter by lazy(AdapterFactory)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_pinch_ConfirmCommissionsAdvice",
            "epos_lifeapp_ピンチ回避_手数料を抑えるには")
        
        setupPager()
        setupNextButton()
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BackBlockingDialog(requireContext())
        .apply {
            window?.let {
                it.requestFeature(Window.FEATURE_NO_TITLE)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_fees_advice, container, false)
    }

    private fun setupPager() {
        view?.findViewById<PageIndicatorView>(ViewIds.pageIndicator)?.run {
            // The dot count follows the number of FeesAdviceTab entries, so adding a tab adds a
            // dot.
            setCount(FeesAdviceTab.values().size)
        }

        view?.findViewById<ViewPager2>(ViewIds.viewPager)?.apply {
            adapter = this@FeesAdviceDialog.adapter
            // The button's TAB1 branch changes currentItem, which lands here and relabels the
            // button, so the label follows both swipes and clicks.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // 1ページ選択された際に呼ばれる
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // Reads the pager's currentItem rather than position. The result is null if
                    // the fragment's view is gone, and then it falls to the no-op branch.
                    val currentPosition = view?.findViewById<ViewPager2>(ViewIds.viewPager)?.currentItem

                    when (currentPosition) {
                        FeesAdviceTab.TAB1.type ->
                            view?.findViewById<TextView>(ViewIds.actionButton)?.run {
                                text = getString(R.string.homeDialogTvNext)
                            }
                        FeesAdviceTab.TAB2.type ->
                            view?.findViewById<TextView>(ViewIds.actionButton)?.run {
                                text = getString(R.string.homeDialogTvClose)
                            }
                        else -> {
                        }
                    }

                    // The indicator moves on every selection, including pages that match neither
                    // tab type.
                    view?.findViewById<PageIndicatorView>(ViewIds.pageIndicator)?.setSelected(position)
                }
            })
        }
    }

    private fun setupNextButton() {
        view?.findViewById<TextView>(ViewIds.actionButton)?.apply {
            // Inside this lambda, view is the fragment's root view and it is the clicked button.
            setOnClickListener {
                // Reports the click before handling it
                VTHook.hookDynamicInvoke(arrayOf<Any>(this@FeesAdviceDialog, it))
                val currentPosition = view?.findViewById<ViewPager2>(ViewIds.viewPager)?.currentItem

                // Example: on TAB1 a click sets currentItem to TAB2's type, onPageSelected then
                // sets the homeDialogTvClose label, and the next click dismisses the dialog.
                when(currentPosition) {
                    FeesAdviceTab.TAB1.type ->
                         view?.findViewById<ViewPager2>(ViewIds.viewPager)?.run {
                            currentItem = FeesAdviceTab.TAB2.type
                        }
                    FeesAdviceTab.TAB2.type ->
                        dismiss()
                    else -> {
                        // no op
                    }
                }
            }
        }
    }
}
