/*
 * Shows a full-screen dialog when a new to-bonus gauge round starts, and the dialog cannot be
 * cancelled by back or by an outside touch. The DrameToData passed through newInstance's arguments
 * drives DrameToView, the blue arrow and the gold or platinum background. The judgment's
 * bonusPointType decides the analytics name, the popup division sent on close and getPopupDiv3.
 * onCreateDialog builds the window, onViewCreated fills it, and onResume stretches it to the full
 * screen.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.drameto.newgauge

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.analytics.KarteTracker
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.DrameToData
import jp.co.minetro.epossupportapp.data.model.DrameToGoldPopupType
import jp.co.minetro.epossupportapp.data.model.DrameToGoldType
import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentType
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.widget.DrameToView

class DrameToNewGaugeFragment : BaseToGoldDialogFragment() {

    companion object Factory {
        fun newInstance(viewType: DrameToData): DrameToNewGaugeFragment {
            return DrameToNewGaugeFragment().apply {
                arguments = Bundle().apply {
                    val key = "KEY_POINT_TYPE"
                    // applyPointType reads this back under the same "KEY_POINT_TYPE" key.
                    putParcelable(key, viewType)
                }
            }
        }
    }

    /**
     * Stays false until onViewCreated runs, so getPopupDiv3 returns TO_BONUS before then.
     */
    private var isGold: Boolean = false

    class FullscreenDialog(context: Context) :
        Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyPointType()
        setupCloseButton()

        val typeJudge = getQuestJudgment()?.drameToJudgmentInfo?.bonusPointType
        /**
         * Gold only when bonusPointType equals TO_BONUS_01's value. A missing judgment or any
         * other type counts as platinum.
         */
        isGold = typeJudge == DrameToJudgmentType.TO_BONUS_01.value
        if (isGold) {
            KarteTracker.trackKarteScreenView(
                viewName = "epos_lifeapp_DrameToGold_Round2POPUP",
                screenName = "epos_lifeapp_DrameToGold_2周目POPUP"
            )
        } else {
            KarteTracker.trackKarteScreenView(
                viewName = "epos_lifeapp_DrameToPlatinum_Round2POPUP",
                screenName = "epos_lifeapp_DrameToPlatinum_2周目POPUP"
            )
        }
    }


    private fun setupCloseButton() {
        requireView().findViewById<Button>(R.id.btnClose).disableMultipleClick {
            // The type is rechecked at click time by the same rule as isGold rather than reading
            // that field.
            val typeJudge = getQuestJudgment()?.drameToJudgmentInfo?.bonusPointType
            val popupDiv = if (typeJudge == DrameToJudgmentType.TO_BONUS_01.value) {
                DrameToGoldPopupType.TO_BONUS_GOLD_NEW_GAUGE.popupDiv
            } else {
                DrameToGoldPopupType.TO_BONUS_PLATINUM_NEW_GAUGE.popupDiv
            }
            requestPopup (
                onClickCloseButton = { (parentFragment as? QuestFragment)?.isPopupRequestVisible() },
                popupDiv = popupDiv
            )
        }
    }

    private fun applyPointType() {
        arguments?.let {
            val view = requireView().findViewById<DrameToView>(R.id.to_bonus_view)
            // The return leaves applyPointType itself, so without a parcel the view, arrow and
            // background keep their layout defaults.
            val type = it.getParcelable<DrameToData>("KEY_POINT_TYPE") ?: return
            view.setViewType(type)

            val imgArrowBlue = requireView().findViewById<ImageView>(R.id.imgArrowBlue)
            imgArrowBlue.handleVisibilityGone(isToGoldType(type.type))

            // Only the two platinum gauge types get the platinum background. Every other type gets
            // the gold one.
            val backgroundResId = if (type.type == DrameToGoldType.BONUS_PLATINUM_GAUGE || type.type == DrameToGoldType.BONUS_PLATINUM_COMPLETE) {
                R.drawable.bg_to_platinum_background
            } else {
                R.drawable.bg_to_gold_background
            }
            requireView().findViewById<RelativeLayout>(R.id.drameToLayout).background = ContextCompat.getDrawable(requireContext(),backgroundResId)
        }
    }

    override fun onResume() {
        super.onResume()
        // The window is resized on each resume so it fills the screen in both directions instead
        // of wrapping its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = FullscreenDialog(requireContext())
        dialog.window?.apply {
            // Title removal is requested here, before any content is set on the window.
            requestFeature(Window.FEATURE_NO_TITLE)
            setGravity(Gravity.TOP)
            // This sets the fragment's own isCancelable, not a window property. Together with the
            // next call, it means only the close button can leave the dialog.
            isCancelable = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_drameto_new_gauge
    }

    override fun getPopupDiv3(): String {
        // Gold maps to TO_GOLD and everything else to TO_BONUS, which depends on isGold already
        // being set.
        return if(isGold) MenuContainer.TO_GOLD.value else  MenuContainer.TO_BONUS.value
    }
}
