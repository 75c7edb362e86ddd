/*
 * Shows a non-cancelable tutorial dialog with a four-page pager and a "next" button. Creation sets
 * up a transparent, untitled fullscreen window, then onStart resizes it to a fraction of the
 * screen. onViewCreated wires the pager to its page indicator and the button to onNextClicked.
 * That handler advances one page per tap and, on the last page, reports the result through the
 * listener the caller registers.
 */
package jp.co.minetro.epossupportapp.ui.main.epohousedetail.fixedcost.tutorial

import app.analytics.FirebaseAnalyticsTracker
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import io.karte.android.visualtracking.internal.VTHook
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import kotlinx.android.synthetic.main.dialog_fixed_cost_tutorial.*
import app.fixedcost.tutorial.TutorialPagerAdapter

class FixedCostTutorialDialog : DefaultDialogFragment() {

    companion object {
        fun newInstance() = FixedCostTutorialDialog()
    }

    /**
     * Starts as a no-op, so a tap on the last page does nothing visible unless setResultListener
     * was called first.
     */
    private var resultListener: (Boolean) -> Unit = {}
    /**
     * Lazy, so one adapter serves the fragment even if its view is recreated.
     */
    private val adapter: TutorialPagerAdapter by lazy { TutorialPagerAdapter() }

    fun setResultListener(listener: (Boolean) -> Unit) {
        resultListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        val width = requireContext().getWidthScreen()
        val height = requireContext().getHeightScreen()

        // Example: a 1080×1920 screen gives a 982×1440 window, because toInt truncates 982.8.
        dialog?.let { dialog ->
            dialog.window?.apply {
                val layoutParams = attributes
                layoutParams.width = (width * 0.91f).toInt()
                layoutParams.height = (height * 0.75f).toInt()
                attributes = layoutParams
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        setupNextButton()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.apply {
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            setBackgroundDrawable(ColorDrawable(0))
            // requestFeature must run before the dialog's content is set, so it belongs here
            // rather than in a later callback.
            requestFeature(Window.FEATURE_NO_TITLE)
            // Back presses and outside touches cannot dismiss the dialog, so leaving it goes
            // through the next button and resultListener.
            isCancelable = false
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_fixed_cost_tutorial, container, false)

    private fun onNextClicked(dialog: FixedCostTutorialDialog, view: View) {
        VTHook.hookDynamicInvoke(arrayOf<Any?>(dialog, view))
        // If viewPager is null, position is null and falls to the else branch, whose safe call
        // then does nothing.
        val position = dialog.viewPager?.currentItem
        when (position) {
            0 -> {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_dorvelin_FixedCostsTutorial1",
                    "epos_lifeapp_エポ家計_固定費チュートリアル1",
                    "epos_lifeapp_dorvelin_FixedCostTutorialStart",
                    "エポ家計_固定費チュートリアル①の「次へ」を押下する"
                )
                dialog.viewPager
                    ?.setCurrentItem(dialog.viewPager.currentItem + 1)
            }
            // Index 3 is the last of the four indicator pages. Here the pager stays put and the
            // listener is told false.
            3 -> {
                dialog.resultListener.invoke(false)
            }
            else -> dialog.viewPager
                ?.setCurrentItem(dialog.viewPager.currentItem + 1)
        }
    }

    private fun setupPager() {
        pageIndicatorView?.apply {
            setCount(4)
        }

        viewPager?.apply {
            adapter = this@FixedCostTutorialDialog.adapter
            // Keeps the indicator in step with swipes as well as button taps.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    pageIndicatorView?.apply {
                        setSelected(position)
                    }
                }
            })
        }
    }

    private fun setupNextButton() {
        tvNext.setOnClickListener { view -> onNextClicked(this@FixedCostTutorialDialog, view) }
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, FixedCostTutorialDialog::class.java.simpleName)
    }
}
