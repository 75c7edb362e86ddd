/*
 * Holds three string fields that Jackson writes as children of an apply_result_regist_request root
 * element.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "apply_result_regist_request")
data class ApplyResultRegistRequest (
    val uuid: String,
    val bocode: String,
    val result_record: String
) : BaseRequestBody()
