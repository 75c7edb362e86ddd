/*
 * XML request body pairing the session's uuid, login session id and inquiry date and number with
 * device name, OS version, window width and height, and x and y DPI, every value held as a string.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "gmopaysle_bcdissue_request")
data class PaysleContentRequest(
    val uuid: String,
    val login_session_id: String,
    val inquiry_date: String,
    val inquiry_num: String,

    val device_name: String,
    val os_version: String,
    
    val win_width: String,
    val win_height: String,
    val x_dpi: String,
    val y_dpi: String
) : BaseRequestBody()
