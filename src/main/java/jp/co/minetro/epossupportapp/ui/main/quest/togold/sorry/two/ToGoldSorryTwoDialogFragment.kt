/*
 * Hands the quest judgment's to-gold info to a JalmeFenHolder, then sets the title, two
 * description lines and close-button label from it. After that it wires the close click and
 * records a screen view. onStart sizes the window on every start with the same 0.91 by 0.56 screen
 * fractions as the image dialog.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.togold.sorry.two

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.View
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import me.grantland.widget.AutofitTextView
import app.jalmefen.JalmeFenHolder

/**
 * Text-only counterpart of ToGoldSorryOneDialogFragment, filled from JalmeFenHolder; closing uses
 * the same popup request and parent callback.
 */
class ToGoldSorryTwoDialogFragment : BaseToGoldDialogFragment() {

    /**
     * Lazily created once per fragment; bindViews writes judgment info into it and the close click
     * later reads its popup value.
     */
    private val viewModel by lazy { JalmeFenHolder() }

    override fun getLayoutResId(): Int = R.layout.dialog_togold_sorry_two

    override fun getWidthRatio(): Float = 0.91f

    override fun getPopupDiv3(): String = MenuContainer.TO_GOLD.value

    /**
     * Not an override; onStart multiplies it by the screen height.
     */
    val heightRatio = 0.56f
    companion object {
        fun newInstance() = ToGoldSorryTwoDialogFragment()
    }

    private fun setupCloseButton() {
        requireView().findViewById<AutofitTextView>(R.id.tvClose).disableMultipleClick {
            // When the holder yields no popup value the click has no effect, so the parent's
            // onToGoldDialogClosed is not called.
            viewModel.getPopupDiv()?.let { popup ->
                requestPopup({
                    (parentFragment as? QuestFragment)?.onToGoldDialogClosed()
                }, popup)
            }
        }
    }
    
    private fun bindViews() {
        // Without a judgment, the getters below run on a holder with no judgment info set.
        getQuestJudgment()?.let { judgment ->
            viewModel.setJudgmentInfo(judgment.toGoldJudgmentInfo)
        }
        requireView().findViewById<TextView>(R.id.tvTitle).text = viewModel.getTitleMessage()
        requireView().findViewById<TextView>(R.id.tvDescription1).text = viewModel.getDescriptionMessage1()
        requireView().findViewById<TextView>(R.id.tvDescription2).text = viewModel.getDescriptionMessage2()
        requireView().findViewById<AutofitTextView>(R.id.tvClose).text = viewModel.getButtonName()
    }
    
    override fun onStart() {
        super.onStart()
        
        val screenWidth = requireContext().getWidthScreen()
        val screenHeight = requireContext().getHeightScreen()
        // On a 720x1280 screen this sets 655x716, since 655.2 and 716.8 are truncated by toInt.
        // The resize is skipped when the dialog or its window is null.
        dialog?.window?.setLayout(
            (screenWidth * getWidthRatio()).toInt(), 
            (screenHeight * heightRatio).toInt()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Both need the created view through requireView, which is why they run here rather than
        // before the view exists.
        bindViews()
        setupCloseButton()
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_ToGold_ApprovalNG",
            "epos_lifeapp_ToGold_\u5be9\u67fbNG"
        )
    }

}
