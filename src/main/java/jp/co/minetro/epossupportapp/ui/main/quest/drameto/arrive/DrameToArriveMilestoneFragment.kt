/*
 * Shows a dialog announcing that a bonus-point milestone was reached. On view creation it reads
 * the quest judgment data, fills the title, message and a point mark, and passes a gauge
 * configuration to the custom gauge view. The gauge's type and fill depend on the bonus point type
 * and the milestone's sort order, and a screen-view event is tracked for whichever case applies.
 * The link opens a web popup chosen by the same bonus type, and the close button sends a popup
 * request whose callback notifies a parent QuestFragment. Views are found through requireView, so
 * binding must happen after the view exists.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.drameto.arrive

import app.analytics.KarteTracker
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.DrameToData
import jp.co.minetro.epossupportapp.data.model.DrameToGoldType
import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentType
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.toNumberWithCommas
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.widget.DrameToView
import me.grantland.widget.AutofitTextView
import app.util.NumberFormatter

class DrameToArriveMilestoneFragment : BaseToGoldDialogFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_to_bonus_arrive_milestone
    override fun getPopupDiv3(): String = MenuContainer.TO_BONUS.value

    companion object {
        fun newInstance(): DrameToArriveMilestoneFragment {
            return DrameToArriveMilestoneFragment()
        }
    }

    /**
     * Returns gauge data and, as side effects, tracks a screen view and sets the message and mark
     * texts. TO_BONUS_01 with sortOrder up to 2 shows the centre mark and a gold gauge at 100 from
     * now to next point. TO_BONUS_02 shows a platinum gauge: at 200 from last to now point with
     * the right mark when sortOrder exceeds 2, otherwise at 100 from now to next point with the
     * centre mark. Any other status, including null or TO_BONUS_01 with sortOrder 3, returns null
     * and changes no views.
     */
    private fun createDrameToData(bonusPointTypeStatus: String?, sortOrder: Int, nowPoint: String?, nextPoint: String?, lastPoint: String?): DrameToData? {
        return if (bonusPointTypeStatus == DrameToJudgmentType.TO_BONUS_01.value && sortOrder <= 2) {
            KarteTracker.trackScreenViewWithIam("epos_lifeapp_DrameToGold_AchievementPOPUP_${NumberFormatter.formatPoints(nowPoint)}",
                "epos_lifeapp_DrameToGold_達成POPUP_${NumberFormatter.formatPoints(nowPoint)}")
            requireView().findViewById<AutofitTextView>(R.id.tvMessage).text = getString(R.string.drameToArriveMilestoneHalfMessage, nextPoint?.toNumberWithCommas())
            requireView().findViewById<TextView>(R.id.tvCenterMark).makeVisible()
            requireView().findViewById<TextView>(R.id.tvCenterMark).text = getString(R.string.drameToArriveMilestoneMarkTitle,
                nowPoint?.toNumberWithCommas())

            DrameToData(progress = 100f, firstPoint = nowPoint, secondPoint = nextPoint).apply {
                type = DrameToGoldType.BONUS_GOLD_GAUGE
            }
        } else if (bonusPointTypeStatus == DrameToJudgmentType.TO_BONUS_02.value) {
            KarteTracker.trackScreenViewWithIam("epos_lifeapp_DrameToPlatinum_AchievementPOPUP_${NumberFormatter.formatPoints(nowPoint)}",
                "epos_lifeapp_DrameToPlatinum_達成POPUP_${NumberFormatter.formatPoints(nowPoint)}")
            requireView().findViewById<AutofitTextView>(R.id.tvMessage).text = getString(R.string.drameToArriveMilestoneMessage, nextPoint?.toNumberWithCommas())

            // Example: sortOrder "3" takes this branch, so the gauge spans lastPoint to nowPoint
            // at progress 200.
            if(sortOrder > 2) {
                requireView().findViewById<TextView>(R.id.tvRightMark).makeVisible()
                requireView().findViewById<TextView>(R.id.tvRightMark).text = getString(R.string.drameToArriveMilestoneMarkTitle,
                    nowPoint?.toNumberWithCommas())

                DrameToData(progress = 200f, firstPoint = lastPoint, secondPoint = nowPoint, isDrameToGold = false).apply {
                    type = DrameToGoldType.BONUS_PLATINUM_GAUGE
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvCenterMark).makeVisible()
                requireView().findViewById<TextView>(R.id.tvCenterMark).text = getString(R.string.drameToArriveMilestoneMarkTitle,
                    nowPoint?.toNumberWithCommas())

                DrameToData(progress = 100f, firstPoint = nowPoint, secondPoint = nextPoint, isDrameToGold = false).apply {
                    type = DrameToGoldType.BONUS_PLATINUM_GAUGE
                }
            }
        } else {
            null
        }
    }

    /**
     * Returns early when the judgment, its info or the current milestone is missing, leaving the
     * layout's default texts and gauge untouched.
     */
    private fun bindMilestoneViews() {
        val questJudgment = getQuestJudgment() ?: return
        val drameToJudgmentInfo = questJudgment.drameToJudgmentInfo ?: return
        val nowPointData = drameToJudgmentInfo.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo ?: return

        requireView().findViewById<AutofitTextView>(R.id.tvTitle).text = getString(R.string.drameToArriveMilestoneTitle, nowPointData.points?.toNumberWithCommas())

        val drameToData = createDrameToData(bonusPointTypeStatus = drameToJudgmentInfo.bonusPointType,
            sortOrder = nowPointData.sortOrder?.toIntOrNull() ?: 0,
            nowPoint = nowPointData.points,
            nextPoint = drameToJudgmentInfo.achieveMilestoneInfo?.nextAchieveMilestoneInfo?.points,
            lastPoint = drameToJudgmentInfo.achieveMilestoneInfo?.lastTimeAchieveMilestoneInfo?.points)
        // With null data the gauge keeps whatever state the layout gave it.
        drameToData?.let {
            requireView().findViewById<DrameToView>(R.id.drameToView).setViewType(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Views are bound before listeners, and both rely on requireView, which throws if no view
        // has been created.
        bindMilestoneViews()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.tvLink).disableMultipleClick {
            // Bonus types other than the two handled here make the link click do nothing.
            when (getQuestJudgment()?.drameToJudgmentInfo?.bonusPointType) {
                DrameToJudgmentType.TO_BONUS_01.value -> {
                    openPopupWebView(getPopupMessage(true))
                }
                DrameToJudgmentType.TO_BONUS_02.value -> {
                    openPopupWebView(getPopupMessage(false))
                }
            }
        }

        requireView().findViewById<TextView>(R.id.btnClose).disableMultipleClick {
            // popupDiv falls back to an empty string when judgment info or the current milestone
            // is missing. The callback calls onDrameToPopupClosed only when the parent fragment is
            // a QuestFragment, because the cast yields null otherwise.
            requestPopup({ (parentFragment as? QuestFragment)?.onDrameToPopupClosed() }, getQuestJudgment()?.drameToJudgmentInfo?.let { drameToJudgInfo -> drameToJudgInfo.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo?.popupDiv ?: "" } ?: "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The window exists only when this fragment is shown as a dialog. Otherwise dialog is
        // null, so the transparent background and 0.25 dim are skipped.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Backgroundのディミング率を設定
            setDimAmount(0.25f)
        }
        // Layout inflation is left to the base class, which uses getLayoutResId.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
