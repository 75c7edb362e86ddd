/*
 * Holds one user action record, which Jackson writes as an XML body rooted at
 * regist_user_action_history_request. uuid, menu_id and action_name are non-null, while the
 * session, customer, page and five general_meta values may be null.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * NON_NULL leaves every null-valued property out of the serialized request.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JacksonXmlRootElement(localName = "regist_user_action_history_request")
data class UserBehaviorHistoryRegisRequest(
    val uuid: String,
    val login_session_id: String?,
    val scrambled_cust_num: String?,
    val menu_id: String,
    val page_id: String?,
    val page_element_name: String?,
    val action_name: String,
    val general_meta_1: String?,
    val general_meta_2: String?,
    val general_meta_3: String?,
    val general_meta_4: String?,
    val general_meta_5: String?
) : BaseRequestBody()
