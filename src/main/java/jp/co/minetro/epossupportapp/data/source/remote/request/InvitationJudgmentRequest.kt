/*
 * XML request body under judgment_invitation_request that pairs the session with a
 * scrambled_cust_num and homeinfo_history_id, all required.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "judgment_invitation_request")
data class InvitationJudgmentRequest(
    val uuid: String,
    val login_session_id: String,
    val scrambled_cust_num: String,
    val homeinfo_history_id: String
) : BaseRequestBody()
