/*
 * Holds one log record as a Jackson XML body rooted at post_log_record_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * NON_NULL omits only nulls, so the empty-string defaults are still sent unless a caller passes
 * null explicitly.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "post_log_record_request")
data class PostLogRecordRequest(
        val api_id: String,        //アプリ内部の接続先のAPIに対応したAPI_ID
        val http_status_code: String? = "",
        val detail_code: String? = "",
        val log_level: String,
        val remarks: String? = ""
) : BaseRequestBody()
