/*
 * Holds four string fields that Jackson serializes as an XML body whose root element is
 * popup_read_regist_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "popup_read_regist_request")
data class PopupReadRegistrationRequest(
        val uuid: String,
        val login_session_id: String,
        val scrambled_cust_num: String,
        val popup_div: String
) : BaseRequestBody()
