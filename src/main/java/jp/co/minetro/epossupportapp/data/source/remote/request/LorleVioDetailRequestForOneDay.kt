package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * This has the same root as LorleVioDetailRequest but lacks filter_div, so no filter element is
 * sent.
 */
@JacksonXmlRootElement(localName = "lorlevio_detail_request")
data class LorleVioDetailRequestForOneDay(
    val uuid: String,
    val login_session_id: String,
    val from_date: String,
    val furikaeri_flg: String
) : BaseRequestBody()
