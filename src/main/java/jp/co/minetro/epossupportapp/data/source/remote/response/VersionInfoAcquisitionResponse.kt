package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.VersionMasterInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * バージョン情報取得API_Response
 * @param resultCode 処理結果
 * @param detailCode 業務結果
 * @param errorMessage エラーメッセージ
 * @param requestId リクエストID
 * @param versionMstInfo バージョンマスタ情報
 */
@JsonIgnoreProperties
@Root(name = "get_version_mst_response", strict = false)
data class VersionInfoAcquisitionResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "version_mst_info", required = false)
    var versionMstInfo: VersionMasterInfo? = null
)
