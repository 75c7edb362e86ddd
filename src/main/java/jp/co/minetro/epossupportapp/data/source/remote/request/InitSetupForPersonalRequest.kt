/*
 * XML request body that carries session identifiers, pam and first_login_point_add_flg, all
 * required.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Uses the same setting_update_request root as InitSetupRequest, which also carries new_user_id.
 */
@JacksonXmlRootElement(localName = "setting_update_request")
data class InitSetupForPersonalRequest(
    val uuid: String,
    val login_session_id: String,
    val pam: String,
    val first_login_point_add_flg: String
) : BaseRequestBody()
