/*
 * Fills the dialog's image, description and close-button label from a GoldPopupHolder after
 * handing it the quest judgment's to-gold info, then records a screen view. onStart resizes the
 * dialog window to fractions of the screen size each time the fragment starts. The close button
 * passes requestPopup a callback that notifies a parent QuestFragment. The popup value it sends
 * comes from the same holder that bindViews filled.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.togold.sorry.one

import app.analytics.KarteTracker
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.getHeightScreen
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.loadWithBasicAuth
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import me.grantland.widget.AutofitTextView
import popup.GoldPopupHolder

class ToGoldSorryOneDialogFragment : BaseToGoldDialogFragment() {
    
    companion object {

        fun newInstance() = ToGoldSorryOneDialogFragment()
    }

    /**
     * Created on first use and kept for the fragment's life, so the judgment info set in bindViews
     * is still there when the close button is pressed.
     */
    private val viewModel by lazy { GoldPopupHolder() }

    override fun getLayoutResId(): Int = R.layout.dialog_togold_sorry_one

    override fun getWidthRatio(): Float = 0.91f

    override fun getPopupDiv3(): String = MenuContainer.TO_GOLD.value
    
    /**
     * Not an override, unlike getWidthRatio; only onStart reads it.
     */
    val heightRatio = 0.56f
    
    private fun setupCloseButton() {
        requireView().findViewById<AutofitTextView>(R.id.tvClose).disableMultipleClick {
            // A null popup value makes the click do nothing: no request is sent and the parent is
            // not notified.
            viewModel.getPopupDiv()?.let { popup ->
                requestPopup({
                    (parentFragment as? QuestFragment)?.onToGoldDialogClosed()
                }, popup)
            }
        }
    }
    
    private fun bindViews() {
        // With no judgment, the holder is read below without any judgment info set.
        getQuestJudgment()?.let { judgment ->
            viewModel.setJudgmentInfo(judgment.toGoldJudgmentInfo)
        }
        // Glide.with(this) ties the image load to this fragment's lifecycle.
        Glide.with(this)
            .loadWithBasicAuth(viewModel.getImgUrl())
            .into(requireView().findViewById<ImageView>(R.id.ivImage))
        
        requireView().findViewById<TextView>(R.id.tvDescription).text = viewModel.getDescriptionMessage1()
        requireView().findViewById<AutofitTextView>(R.id.tvClose).text = viewModel.getButtonName()
    }
    
    override fun onStart() {
        super.onStart()
        val screenWidth = requireContext().getWidthScreen()
        val screenHeight = requireContext().getHeightScreen()
        // toInt truncates toward zero, so a 1080x1920 screen gives 982x1075 (1080 x 0.91 = 982.8,
        // 1920 x 0.56 = 1075.2). If the dialog or its window is null, no resize happens.
        dialog?.window?.setLayout(
            (screenWidth * getWidthRatio()).toInt(), 
            (screenHeight * heightRatio).toInt()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // bindViews runs first so the holder has its judgment info; both calls use requireView,
        // which the created view satisfies here.
        bindViews()
        setupCloseButton()
        
        KarteTracker.trackKarteScreenView(
            "epos_lifeapp_ToGold_HideGauge",
            "epos_lifeapp_ToGold_\u30b2\u30fc\u30b8\u6d88\u6ec5"
        )
    }

}
