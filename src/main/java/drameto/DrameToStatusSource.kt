/*
 * setJudgmentInfo is the only member that takes an argument, and it accepts null. Five of the
 * string getters may return null, while the gauge start date and the bonus add month are declared
 * non-null.
 */
package drameto

import jp.co.minetro.epossupportapp.data.model.DrameToJudgmentInfo

/**
 * The bonus gauge state of the to-bonus popups (DrameToStatusProvider implements it).
 */
interface DrameToStatusSource {
    fun isDrameToTypeOne(): Boolean
    fun setJudgmentInfo(judgmentInfo: DrameToJudgmentInfo?)
    fun getFormattedGaugeStartDate(): String
    fun getPlatinumPointUseInfoUrl(): String?
    fun getPopupDiv(): String?
    fun getPlatinumConfirmCautionUrl(): String?
    fun getGoldConfirmCautionUrl(): String?
    fun getPoints(): String?
    fun getGoldPointUseInfoUrl(): String?
    fun getBonusPointAddYm(): String
}
