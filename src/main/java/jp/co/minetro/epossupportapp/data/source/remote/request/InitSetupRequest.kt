/*
 * Setup request body, serialized to XML, that sends a new_user_id along with pam and
 * first_login_point_add_flg.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * No inclusion rule is set here, so the class does not filter empty values itself.
 */
@JacksonXmlRootElement(localName = "setting_update_request")
data class InitSetupRequest(
    val uuid: String,
    val login_session_id: String,
    val new_user_id: String,
    val pam: String,
    val first_login_point_add_flg: String
) : BaseRequestBody()
