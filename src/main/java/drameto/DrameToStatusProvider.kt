/*
 * Answers questions about a DrameTo judgment and related links for the UI. Judgment-based getters
 * read the info last passed to setJudgmentInfo, and yield null or an empty string until it is set
 * or after null is passed. URL getters instead read common startup data from the local repository
 * on every call, independent of the judgment.
 */
package drameto

import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentInfo
import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentType
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat

class DrameToStatusProvider(private val localRepository: LocalRepository) : DrameToStatusSource {

    /**
     * Replaced wholesale by setJudgmentInfo; nothing here builds or mutates it.
     */
    private var judgmentInfo: DrameToJudgmentInfo? = null

    override fun isDrameToTypeOne(): Boolean {
        return judgmentInfo?.bonusPointType == DrameToJudgmentType.TO_BONUS_01.value
    }

    override fun setJudgmentInfo(judgmentInfo: DrameToJudgmentInfo?) {
        this.judgmentInfo = judgmentInfo
    }

    /**
     * Returns an empty string when no gauge start date exists or the conversion yields null;
     * otherwise it zero-pads the month, so a month written as 4 becomes 04.
     */
    override fun getFormattedGaugeStartDate(): String {
        val date =
            judgmentInfo?.thisTimeDrameToHistoryInfo?.newGaugeStartDate ?: return ""

        return (date.convertStringDateToAnotherFormat("yyyy年M月", "yyyy年MM月")) ?: ""
    }

    /**
     * Walks the nested menu master on each call, so a missing level at any depth gives null.
     */
    override fun getPlatinumPointUseInfoUrl(): String? {
        return localRepository.getCommonStartupData().generalMenuMaster?.drameTo?.drameToPlatinumArriveMilestone?.drameToPlatinumPointUseInfoUrl?.readValue
    }

    override fun getPopupDiv(): String? {
        return judgmentInfo?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo?.popupDiv
    }

    override fun getPlatinumConfirmCautionUrl(): String? {
        return localRepository.getCommonStartupData().generalMenuMaster?.drameTo?.drameToPlatinumTutorial?.drameToPlatinumConfirmCautionUrl?.readValue
    }

    override fun getGoldConfirmCautionUrl(): String? {
        return localRepository.getCommonStartupData().generalMenuMaster?.drameTo?.drameToGoldTutorial?.drameToGoldConfirmCautionUrl?.readValue
    }

    override fun getPoints(): String? {
        return judgmentInfo?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo?.points
    }

    override fun getGoldPointUseInfoUrl(): String? {
        return localRepository.getCommonStartupData().generalMenuMaster?.drameTo?.drameToGoldArriveMilestone?.drameToGoldPointUseInfoUrl?.readValue
    }

    /**
     * Unlike the milestone getters, it falls back to an empty string rather than null.
     */
    override fun getBonusPointAddYm(): String {
        return judgmentInfo?.thisTimeDrameToHistoryInfo?.bonusPointAddYm ?: ""
    }
}
