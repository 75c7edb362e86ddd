/*
 * Holds the latest judgment info and turns it into display strings and a gauge model for the bonus
 * gold gauge. A caller sets the info with setDrameToJudgmentInfo, then reads amount and points,
 * builds DrameToData or checks the bonus point type. Each reader walks nullable chains and falls
 * back to "0", 0f or false, so calls made before any info is set still return defaults. Whether a
 * current milestone exists decides between mid point, milestone and end point values, while the
 * tutorial note comes from startup data in localRepository.
 */
package bonus

import jp.co.minetro.epossupportapp.data.model.DrameToData
import jp.co.minetro.epossupportapp.data.model.DrameToGoldType
import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentInfo
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class DrameToGaugeCalculator(private val localRepository: LocalRepository) {

    /**
     * Replaced whole by setDrameToJudgmentInfo; passing null clears it.
     */
    private var drameToJudgmentInfo: DrameToJudgmentInfo? = null

    private val endPointPoints: String
        get() =
								  drameToJudgmentInfo?.gaugeInfo?.gaugeEndPointInfo?.points ?: "0"

    private val midPointPoints: String
        get() =
								  drameToJudgmentInfo?.gaugeInfo?.gaugeMidPointInfo?.points ?: "0"

    /**
     * Recomputed on each access, so it always reflects the info set last.
     */
    private val gaugeProgressRate: Float
        get() = drameToJudgmentInfo?.gaugeInfo?.gaugeProgressRate?.toFloat() ?: 0f

    /**
     * With no current milestone the mid point amount is used; with one whose summitFlg is true,
     * the milestone's own amount; otherwise, when a milestone exists but the flag is false or
     * null, the end point amount.
     */
    fun getAmountForDisplay(): String {
        return if (isAchieveMilestoneNoData()) {
            drameToJudgmentInfo?.gaugeInfo?.gaugeMidPointInfo?.amount ?: "0"
        } else if (drameToJudgmentInfo?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo?.summitFlg == true) {
            drameToJudgmentInfo?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo?.amount ?: "0"
        } else drameToJudgmentInfo?.gaugeInfo?.gaugeEndPointInfo?.amount ?: "0"

    }

    /**
     * Same three-way choice as getAmountForDisplay, applied to points; change both together to
     * keep amount and points consistent.
     */
    fun getPointsForDisplay(): String {
        return if (isAchieveMilestoneNoData()) {
            drameToJudgmentInfo?.gaugeInfo?.gaugeMidPointInfo?.points ?: "0"
        } else if (drameToJudgmentInfo?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo?.summitFlg == true) {
            drameToJudgmentInfo?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo?.points ?: "0"
        } else {
            drameToJudgmentInfo?.gaugeInfo?.gaugeEndPointInfo?.points ?: "0"
        }
    }

    fun buildDrameToData(): DrameToData {
        val endPoint = endPointPoints
        val midPoint = midPointPoints
        val progressRate = gaugeProgressRate
        // Only the exact string "1" counts, so null info or a value such as "2" gives false.
        val isGetOneBonusPoint = "1" == drameToJudgmentInfo?.bonusPointType
        val drameToData = DrameToData(null, null, progressRate, midPoint, endPoint, isGetOneBonusPoint)

        drameToData.isAchieveMilestoneNoData = isAchieveMilestoneNoData()
        drameToData.type = DrameToGoldType.BONUS_GOLD_GAUGE
        return drameToData
    }

    fun getPlatinumTutorialNote() : String {
        val generalMenuMaster = localRepository.getCommonStartupData().generalMenuMaster
        // Returns an empty string when any link of the startup data chain is null.
        return generalMenuMaster?.drameTo?.drameToPlatinumTutorial?.drameToPlatinumTutorialOneNote?.readValue ?: ""
    }

    fun setDrameToJudgmentInfo(drameToJudgmentInfo: DrameToJudgmentInfo?) {
        this.drameToJudgmentInfo = drameToJudgmentInfo
    }

    fun isBonusPointTypeOne(): Boolean {
        return "1" == drameToJudgmentInfo?.bonusPointType
    }

    fun isBonusPointTypeTwo(): Boolean {
        return "2" == drameToJudgmentInfo?.bonusPointType
    }

    /**
     * Also true when no info has been set, which sends the display getters to the mid point branch
     * and its "0" defaults.
     */
    fun isAchieveMilestoneNoData(): Boolean {
        return drameToJudgmentInfo?.achieveMilestoneInfo?.nowTimeAchieveMilestoneInfo == null
    }

    companion object
}
