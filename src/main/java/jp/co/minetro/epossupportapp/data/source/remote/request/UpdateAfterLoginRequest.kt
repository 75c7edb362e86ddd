/*
 * Defines the XML body for the after-login update. It carries the scrambled customer number, the
 * device ids, the login session id and the login kind fields, and extends BaseRequestBody.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * NON_NULL leaves biometrics_div and user_id out of the XML when they keep their null defaults, so
 * callers may skip them.
 */
@JacksonXmlRootElement(localName = "update_after_login_request")
@JsonInclude(JsonInclude.Include.NON_NULL)
data class UpdateAfterLoginRequest(
        val scrambled_cust_num: String,
        val biometrics_div: String? = null,
        val uuid: String,
        val udid: String,
        val login_session_id: String,
        val login_div: String,
        val user_id: String? = null,
        val login_way_div: String
) : BaseRequestBody()
