/*
 * Keeps the latest ToGoldJudgmentInfo passed to setJudgmentInfo and reads text fields from its
 * jalmeFenInfo, returning an empty string when the info or the field is null.
 */
package app.jalmefen

import jp.co.minetro.epossupportapp.data.model.ToGoldJudgmentInfo

class JalmeFenHolder {

    private var toGoldJudgmentInfo: ToGoldJudgmentInfo? = null

    fun getButtonName(): String = toGoldJudgmentInfo?.jalmeFenInfo?.buttonName ?: ""
    fun getDescriptionMessage1(): String = toGoldJudgmentInfo?.jalmeFenInfo?.descriptionMessage1 ?: ""
    fun getDescriptionMessage2(): String = toGoldJudgmentInfo?.jalmeFenInfo?.descriptionMessage2 ?: ""
    /**
     * Unlike the text getters, this one passes null through.
     */
    fun getPopupDiv(): String? = toGoldJudgmentInfo?.popupDiv
    fun getTitleMessage(): String = toGoldJudgmentInfo?.jalmeFenInfo?.titleMessage ?: ""

    fun setJudgmentInfo(info: ToGoldJudgmentInfo?) {
        toGoldJudgmentInfo = info
    }
}
