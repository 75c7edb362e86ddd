/*
 * Holds the meyasu_update_request XML body: uuid and login session id plus one required and one
 * optional amount.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * Unlike UpdateAfterLoginRequest, no NON_NULL inclusion is declared here for the nullable
 * meyasu_amt2.
 */
@JacksonXmlRootElement(localName = "meyasu_update_request")
data class UpdateMeyasuRequest(
        var uuid: String,
        var login_session_id: String,
        var meyasu_amt1: String,
        var meyasu_amt2: String? = null
) : BaseRequestBody()
