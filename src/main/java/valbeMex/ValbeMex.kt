/*
 * Answers popup and milestone questions from a single stored judgment record.
 */
package valbeMex

import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentInfo

interface ValbeMex {
    fun getIsBonusGold(): Boolean
    fun setJudgmentInfo(judgmentInfo: DrameToJudgmentInfo?)
    fun getPopupDiv(): String
    fun hasNowTimeMilestone(): Boolean
    fun getIsAchievePopupRead(): Boolean
    fun getIsSummit(): Boolean
}
