/*
 * Shows a five-page tutorial in a dialog that cannot be cancelled, has a transparent background
 * and no title, and is sized to a share of the screen. onCreateDialog sets up the window,
 * onCreateView inflates the layout, onViewCreated wires the pager and the Next button, and onStart
 * applies the size. The dots indicator follows the pager through a page-change callback. Next
 * moves one page forward, records a tracking action on the first page, and on the last page calls
 * onCompleteListener(true) instead of moving. The dialog does not dismiss itself, so closing it is
 * left to the caller.
 */
package jp.co.minetro.epossupportapp.ui.main.epohousedetail.zaltatix.dialog.tutorial

import app.analytics.FirebaseAnalyticsTracker
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.ui.base.DefaultDialogFragment
import kotlinx.android.synthetic.main.dialog_non_fixed_cost_tutorial.*
import io.karte.android.visualtracking.internal.VTHook
import tutorial3.TutorialAdapter

class ZaltaTixTutorialDialog : DefaultDialogFragment() {

    /**
     * Does nothing by default and is only ever called with true, from the last page's Next click.
     */
    var onCompleteListener: (isComplete: Boolean) -> Unit = {}

    companion object {
        fun create(): ZaltaTixTutorialDialog {
            return ZaltaTixTutorialDialog()
        }
    }

    private val adapter by lazy {
        TutorialAdapter()
    }

    private fun bindNextButton() {
        tvNext.setOnClickListener {
            VTHook.hookDynamicInvoke(arrayOf<Any?>(this, it))
            val position = vpTutorialNonFixCost?.currentItem
            // If the pager view is null, position is null and falls to else, where the safe-call
            // assignment does nothing.
            when (position) {
                0 -> {
                    // Only page 0 records this action before advancing; the other middle pages
                    // advance without tracking.
                    FirebaseAnalyticsTracker.trackAction(
                        "epos_lifeapp_dorvelin_VariableCostsTutorial1",
                        "epos_lifeapp_\u30a8\u30dd\u5bb6\u8a08_\u56fa\u5b9a\u8cbb\u4ee5\u5916\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb1",
                        "epos_lifeapp_dorvelin_VariableCostsTutorialStart",
                        "\u30a8\u30dd\u5bb6\u8a08_\u56fa\u5b9a\u8cbb\u4ee5\u5916\u30c1\u30e5\u30fc\u30c8\u30ea\u30a2\u30eb\u2460\u306e\u300c\u6b21\u3078\u300d\u3092\u62bc\u4e0b\u3059\u308b"
                    )
                    vpTutorialNonFixCost?.currentItem = vpTutorialNonFixCost.currentItem + 1
                }
                // Index 4 is the last of the five pages set at dotsIndicator.count. The pager does
                // not advance, so repeated taps call the listener again.
                4 -> {
                    onCompleteListener(true)
                }
                else -> vpTutorialNonFixCost?.currentItem = vpTutorialNonFixCost.currentItem + 1
            }
        }
    }

    private fun setupPager() {
        // This count must match the adapter's page count and the index 4 check in bindNextButton,
        // or the dots and the completion page drift apart.
        dotsIndicator.count = 5

        vpTutorialNonFixCost.apply {
            adapter = this@ZaltaTixTutorialDialog.adapter

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    dotsIndicator?.setSelected(position)
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        val widthScreen = requireContext().getWidthScreen()
        val heightScreen = requireContext().getHeightScreen()

        dialog?.let {
            // With no window there is nothing to size, so onStart ends here.
            val window = it.window ?: return
            window.attributes = window.attributes.apply {
                // toInt truncates, so a width of 1080 px gives 982 (982.8) and a height of 2000 px
                // gives 1540.
                width = (widthScreen * 0.91f).toInt()
                height = (heightScreen * 0.77f).toInt()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupPager()

        bindNextButton()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window?.let {
            it.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Android requires window features to be requested before content is set, which is why
            // this happens in onCreateDialog rather than after the view exists.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            // Back press and outside touches cannot close the dialog, so the Next button on the
            // last page is the only exit this code offers.
            isCancelable = false
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_non_fixed_cost_tutorial, container, false)
    }

    fun show(fragmentManager: FragmentManager) {
        // The class's simple name is used as the fragment tag.
        this.show(fragmentManager, this::class.java.simpleName)
    }

}
