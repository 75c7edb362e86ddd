/*
 * Shows the invitation popup for a card upgrade, in either a gold or a platinum version. onCreate
 * reads the quest judgment once and sets isGoldInvitation, which every later step reads. That flag
 * picks the title, image, button text, analytics names, expiry date, benefits URL, the popup
 * division sent on close and the getPopupDiv3 value. When the judgment or its popup result is
 * missing, the flag stays false and the platinum version is shown. Closing goes through
 * requestPopup, whose callback tells a parent QuestFragment that the dialog has closed.
 */
package jp.co.minetro.epossupportapp.ui.main.quest.invitation

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker
import android.os.Bundle
import android.view.View
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ECardClass
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.DrameToGoldPopupType
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.disableMultipleClick
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import kotlinx.android.synthetic.main.dialog_invitation.*

class InvitationDialogFragment : BaseToGoldDialogFragment() {

    private var isGoldInvitation = false

    companion object {
        fun newInstance() = InvitationDialogFragment()
    }

    // Returns the menu container that matches the version on screen: TO_GOLD for gold, TO_BONUS
    // otherwise.
    override fun getPopupDiv3(): String {
        return if (isGoldInvitation) MenuContainer.TO_GOLD.value else MenuContainer.TO_BONUS.value
    }

    override fun getLayoutResId() = R.layout.dialog_invitation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the flag is ready before onViewCreated binds the views. Only a popup
        // result equal to ECardClass.GOLD's value counts as gold.
        val judgmentPopup = getQuestJudgment()?.invitationJudgmentInfo?.judgmentResultPopup
        isGoldInvitation = judgmentPopup == ECardClass.GOLD.value
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindInvitationContent()
        setupClickListeners()
    }

    private fun bindInvitationContent() {
        if (isGoldInvitation) {
            tvTitle.text = getString(R.string.invitationDialogFragmentGoldTvTitle)
            imgInvitation.setImageResource(R.drawable.ic_gold_ill_invitation)
            tvSeeBenefits.text = getString(R.string.invitationDialogFragmentTvSeeBenefitsGold)
            KarteTracker.trackScreenViewWithIam(
                "epos_lifeapp_ToGold_InvitationArrivalPOPUP",
                "epos_lifeapp_ToGold_招待状到着POPUP"
            )
        } else {
            tvTitle.text = getString(R.string.invitationDialogFragmentPlatinumTvTitle)
            imgInvitation.setImageResource(R.drawable.ic_platinum_ill)
            tvSeeBenefits.text = getString(R.string.invitationDialogFragmentTvSeeBenefitsPlatinum)
            KarteTracker.trackScreenViewWithIam(
                "epos_lifeapp_DrameToPlatinum_Invitation",
                "epos_lifeapp_DrameToPlatinum_招待状"
            )
        }

        // The expiry date comes from goldInvitationInfo or platinumInvitationInfo, chosen by the
        // flag, and is reformatted from yyyyMMdd to yyyy/M/d. A null date puts an empty string in
        // the subtitle, while a null invitationJudgmentInfo leaves the subtitle as it is in the
        // layout.
        getQuestJudgment()?.invitationJudgmentInfo?.let {
            val expiredDate = if (isGoldInvitation) it.goldInvitationInfo?.currentGoldInviValidDate
            else it.platinumInvitationInfo?.platinumInviValidDate
            val convertExpiredDate = expiredDate?.convertStringDateToAnotherFormat(
                newPattern = "yyyy/M/d", oldPatten = "yyyyMMdd"
            )
            tvSubTitle.text = getString(
                R.string.invitationDialogFragmentSubTitle,
                convertExpiredDate.orEmpty()
            )
        }
    }

    private fun setupClickListeners() {
        // Logs the tap under the analytics names of the version on screen, then opens that
        // version's benefits URL. If invitationJudgmentInfo is missing, only the log happens.
        tvSeeBenefits.disableMultipleClick {
            if(isGoldInvitation){
                FirebaseAnalyticsTracker.trackAction(
                    screenClass = "epos_lifeapp_ToGold_InvitationArrivalPOPUP",
                    screenName = "epos_lifeapp_ToGold_招待状到着POPUP",
                    actionName = "epos_lifeapp_ToGold_GoldApplyClick",
                    actionNameJP = "ゴールド申込をタップ"
                )
            }else{
                FirebaseAnalyticsTracker.trackAction(
                    screenClass = "epos_lifeapp_DrameToPlatinum_Invitation",
                    screenName = "epos_lifeapp_DrameToPlatinum_招待状",
                    actionName = "epos_lifeapp_DrameToPlatinum_PlatinumBenefitClick",
                    actionNameJP = "プラチナ特典を見るタップ"
                )
            }
            getQuestJudgment()?.invitationJudgmentInfo?.let {
                openPopupWebView(
                    if(isGoldInvitation) it.goldInvitationInfo?.goldInviUrl
                    else it.platinumInvitationInfo?.platinumInviUrl
                )
            }
        }
        tvClose.disableMultipleClick {

            // The popup division tells requestPopup which invitation was closed. The close
            // callback reaches QuestFragment only when it is the direct parent fragment; otherwise
            // nothing is notified.
            requestPopup(
                popupDiv = if (isGoldInvitation) DrameToGoldPopupType.ARRIVE_INVITATION_GOLD.popupDiv else DrameToGoldPopupType.ARRIVE_INVITATION_PLATINUM.popupDiv,
                onClickCloseButton = {
                    val parent = parentFragment
                    if(parent is QuestFragment){
                        parent.onInvitationDialogClosed()
                    }
                },
            )
        }
    }

}
