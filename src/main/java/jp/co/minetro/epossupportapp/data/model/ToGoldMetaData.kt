package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ゴールド関連のメタデータ
 */
@JsonIgnoreProperties
@Root(name = "togold", strict = false)
data class ToGoldMetaData(
    @field:Element(name = "togold_tutorial", required = false)
    var toGoldTutorial: ToGoldTutorial? = null,

    @field:Element(name = "togold_prepare_invi", required = false)
    var toGoldPrepareInvi: ToGoldPrepareInvi? = null,

    @field:Element(name = "to_gold_gauge", required = false)
    var toGoldGauge: ToGoldGauge? = null,

    @field:Element(name = "togold_from_workstation_QR", required = false)
    var toGoldFromWorkStationQR: ToGoldInvite? = null
)
