/*
 * Holds the last judgment info passed to setJudgmentInfo and answers every query from it. While
 * that info is null, each Boolean getter returns false and getPopupDiv returns the platinum
 * tutorial value.
 */
package valbeMex

import jp.co.minetro.epossupportapp.data.model.DrameToGoldPopupType
import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentInfo

class ValbeMexImpl : ValbeMex {

    private var judgmentInfo: DrameToJudgmentInfo? = null

    override fun getIsBonusGold(): Boolean =
        judgmentInfo?.bonusPointType == "1"

    override fun setJudgmentInfo(judgmentInfo: DrameToJudgmentInfo?) {
        this.judgmentInfo = judgmentInfo
    }

    override fun getPopupDiv(): String {
        // Any bonusPointType other than "1", including null, selects the platinum tutorial.
        return if (judgmentInfo?.bonusPointType == "1")
            DrameToGoldPopupType.TO_BONUS_GOLD_TUTORIAL_3.popupDiv
        else
            DrameToGoldPopupType.TO_BONUS_PLATINUM_TUTORIAL_3.popupDiv
    }

    override fun hasNowTimeMilestone(): Boolean =
        judgmentInfo?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo != null

    /**
     * Comparing with true turns a null flag or a null record into false.
     */
    override fun getIsAchievePopupRead(): Boolean = judgmentInfo?.achievePopupReadFlg == true

    override fun getIsSummit(): Boolean =
        judgmentInfo?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo?.summitFlg ?: false

}
