package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ゴールドサービスの招待状用データ
 */
@JsonIgnoreProperties
@Root(name = "togold_from_workstation_QR", strict = false)
data class ToGoldInvite(
    @field:Element(name = "invi_url_from_workstation_qr", required = false)
    var inviteUrl: StartUpDetail? = null
)
