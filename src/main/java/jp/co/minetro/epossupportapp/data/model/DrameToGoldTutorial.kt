package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * TOボーナスゴールドのチュートリアル設定
 */
@Root(name = "drameto_gold_tutorial", strict = false)
data class DrameToGoldTutorial(
        @field:Element(name = "drameto_gold_confirm_caution_url", required = false)
        var drameToGoldConfirmCautionUrl: StartUpDetail? = null
)
