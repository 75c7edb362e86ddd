/*
 * Serializes the session fields and a bonus_point_type string as children of a
 * get_bonus_point_mst_request root element.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "get_bonus_point_mst_request")
data class BonusPointMstRequest (
    val uuid: String,
    val login_session_id:String,
    val scrambled_cust_num:String,
    val bonus_point_type:String
): BaseRequestBody()
