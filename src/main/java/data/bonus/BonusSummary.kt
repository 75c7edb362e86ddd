/*
 * Gathers reward figures from two sources. The receipt metadata is read from the repository's
 * startup data once, at construction. The year total, sales end date and milestone values are read
 * from judgmentInfo on each access, so callers must set it first; until then those give null or
 * "0".
 */
package data.bonus

import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentInfo
import jp.co.minetro.epossupportapp.data.model.DrameToMetaData
import jp.co.minetro.epossupportapp.data.source.LocalRepository

class BonusSummary(localRepository: LocalRepository) {
    val receipt: DrameToMetaData?
    var judgmentInfo: DrameToJudgmentInfo? = null

    val yearTotalAmount: String?
        get() = judgmentInfo?.thisTimeDrameToHistoryInfo?.yearTotalMnyamtDec

    val yearlySalesEndDate: String?
        get() = judgmentInfo?.thisTimeDrameToHistoryInfo?.yearlySalesEndYmd

    val nextMilestonePoints: String
        get() = judgmentInfo?.achieveMilestoneInfo?.nextAchieveMilestoneInfo?.points ?: "0"

    /**
     * Parses both values as Long and subtracts, so "50000" minus "32000" gives "18000". A missing
     * value counts as 0, the result can be negative, and non-numeric text throws
     * NumberFormatException.
     */
    fun getAmountToNextMilestone(): String {
        val milestoneAmount = judgmentInfo?.achieveMilestoneInfo?.nextAchieveMilestoneInfo?.amount
            ?: "0"
        val amountYearlySales = judgmentInfo?.thisTimeDrameToHistoryInfo?.yearTotalMnyamtDec ?: "0"
        return (milestoneAmount.toLong() - amountYearlySales.toLong()).toString()
    }

    init {
        val commonStartupData = localRepository.commonStartupData
        receipt = commonStartupData.generalMenuMaster?.drameTo
    }
}
