package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * To ボーナスゴールド獲得までのゲージ情報
 */
@JsonIgnoreProperties
@Root(name = "gauge_info", strict = false)
data class DrameToGaugeInfo(
        /**
         * To ボーナスゴールド獲得までのゲージ進捗率
         */
        @field:Element(name = "gauge_progress_rate", required = false)
        var gaugeProgressRate: String? = null,

        /**
         * To ボーナスゴールド獲得までのゲージ途中地点の情報
         */
        @field:Element(name = "gauge_midpoint_info", required = false)
        var gaugeMidPointInfo: GaugeMidPointInfo? = null,

        /**
         * To ボーナスゴールド獲得までのゲージ最終地点の情報
         */
        @field:Element(name = "gauge_endpoint_info", required = false)
        var gaugeEndPointInfo: GaugeEndPointInfo? = null
)
