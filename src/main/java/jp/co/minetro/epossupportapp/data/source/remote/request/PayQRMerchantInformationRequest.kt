package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * The server sees only welrovio_affstr_request; the class name never appears in the XML.
 */
@JacksonXmlRootElement(localName = "welrovio_affstr_request")
data class PayQRMerchantInformationRequest(
    val uuid: String,
    val login_session_id: String,
    val qr_affstr_code: String,
    val qr_base_div: String
) : BaseRequestBody()
