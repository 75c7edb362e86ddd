package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ゴールドサービスの招待準備用データ
 */
@Root(name = "togold_prepare_invi", strict = false)
data class ToGoldPrepareInvi(
    @field:Element(name = "togold_prepare_invi_1", required = false)
    var toGoldPrepareInvi1: StartUpDetail? = null,

    @field:Element(name = "togold_prepare_invi_2", required = false)
    var toGoldPrepareInvi2: StartUpDetail? = null,

    @field:Element(name = "togold_prepare_invi_3", required = false)
    var toGoldPrepareInvi3: StartUpDetail? = null,

    @field:Element(name = "togold_prepare_invi_4", required = false)
    var toGoldPrepareInvi4: StartUpDetail? = null,

    @field:Element(name = "togold_prepare_invi_5", required = false)
    var toGoldPrepareInvi5: StartUpDetail? = null,

    @field:Element(name = "togold_prepare_invi_6", required = false)
    var toGoldPrepareInvi6: StartUpDetail? = null
)
