package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * バージョンマスタ情報: アプリのバージョンと、使う API バージョン・サービス ID。
 */
@JsonIgnoreProperties
@Root(name = "version_mst_info", strict = false)
data class VersionMasterInfo(

    @field:Element(name = "client_version", required = false)
    var clientVersion: String? = null,

    @field:Element(name = "use_eposapi_version", required = false)
    var useEposapiVersion: String? = null,

    @field:Element(name = "eposapi_svid", required = false)
    var eposapiSvid: String? = null,

    @field:Element(name = "eposwebview_svid", required = false)
    var eposwebviewSvid: String? = null
)
