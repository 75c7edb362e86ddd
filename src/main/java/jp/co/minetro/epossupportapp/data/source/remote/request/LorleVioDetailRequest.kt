package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * This has the same root as LorleVioDetailRequestForOneDay, and this variant also sends filter_div.
 */
@JacksonXmlRootElement(localName = "lorlevio_detail_request")
data class LorleVioDetailRequest(
    val uuid: String,
    val login_session_id: String,
    val from_date: String,
    val furikaeri_flg: String,
    val filter_div: String
) : BaseRequestBody()
