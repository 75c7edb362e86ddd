/*
 * A plain class rather than a data class, so it gets no generated equals, hashCode, toString or
 * copy.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "gmopaysle_pmtinfo_request")
class PaymentInformationAcquisitionRequest(val uuid: String, val login_session_id: String) : BaseRequestBody()
