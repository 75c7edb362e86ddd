/*
 * Holds a Jackson XML body whose root name is shared with SettingLoginStatusTermsOfUseRequest;
 * joining_flag is written as true or false.
 */
package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "set_login_status_request")
data class SettingLoginStatusQRCodeRequest(
    val uuid: String,
    val udid: String,
    val joining_flag: Boolean
) : BaseRequestBody()
