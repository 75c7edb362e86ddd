/*
 * Holds only a uuid, which Jackson serializes as XML under the root element
 * prelogincert_way_request.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "prelogincert_way_request")
data class PreloginCertWayRequest(
        val uuid: String
) : BaseRequestBody()
