/*
 * Maps the notice info URL element from XML to an optional chatbot URL entry, parsed as a
 * StartUpDetail.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "notice_info_url", strict = false)
data class NoticeInfoUrl(
    @field:Element(name = "notice_info_chatbot_url", required = false)
    var noticeInfoChatbotUrl: StartUpDetail? = null
)
