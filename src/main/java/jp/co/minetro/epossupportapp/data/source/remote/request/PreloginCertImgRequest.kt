/*
 * Wraps a single uuid as a Jackson XML body whose root element is prelogincert_img_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "prelogincert_img_request")
data class PreloginCertImgRequest(
        val uuid: String
) : BaseRequestBody()
