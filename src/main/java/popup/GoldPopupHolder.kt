/*
 * Holds the last ToGoldJudgmentInfo passed to setJudgmentInfo. The string getters read from it and
 * fall back to an empty string when it or its jalmeFenInfo is null, while getPopupDiv may return
 * null.
 */
package popup

import jp.co.minetro.epossupportapp.data.model.ToGoldJudgmentInfo

class GoldPopupHolder {

    private var judgmentInfo: ToGoldJudgmentInfo? = null

    fun getButtonName(): String = judgmentInfo?.jalmeFenInfo?.buttonName ?: ""

    fun getDescriptionMessage1(): String = judgmentInfo?.jalmeFenInfo?.descriptionMessage1 ?: ""

    fun getPopupDiv(): String? = judgmentInfo?.popupDiv

    fun getImgUrl(): String = judgmentInfo?.jalmeFenInfo?.imgUrl ?: ""

    fun setJudgmentInfo(info: ToGoldJudgmentInfo?) {
        this.judgmentInfo = info
    }
}
