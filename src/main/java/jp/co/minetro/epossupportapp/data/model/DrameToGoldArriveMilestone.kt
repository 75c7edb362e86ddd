package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * TOボーナスゴールドのマイルストーン到達時の設定
 */
@Root(name = "drameto_gold_arrive_milestone", strict = false)
data class DrameToGoldArriveMilestone(
        @field:Element(name = "drameto_gold_point_useinfo_url", required = false)
        var drameToGoldPointUseInfoUrl: StartUpDetail? = null
)
