package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * EposNetの一時ID取得リクエスト
 *
 */
@JacksonXmlRootElement(localName = "eposnet_tmpid_request")
data class EposNetTemporaryIdRequest(
    val uuid: String // UUID
) : BaseRequestBody()
