/*
 * XML request body pairing the identifying strings with one boolean gauge display flag.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Jackson writes the flag as the text true or false.
 */
@JacksonXmlRootElement(localName = "set_gauge_display_setting_request")
data class GaugeDisplaySettingRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val to_bonus_gauge_display_flg: Boolean
) : BaseRequestBody()
