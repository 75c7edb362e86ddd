/*
 * Root of the notice info XML, holding optional category, push notification and URL sections; each
 * stays null when its element is missing.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "notice_info", strict = false)
data class NoticeInfoMetaData(
    @field:Element(name = "notice_info_category", required = false)
    var category: NoticeInfoCategory? = null,

    @field:Element(name = "push_notification", required = false)
    var pushNotification: PushNotification? = null,

    @field:Element(name = "notice_info_url", required = false)
    var noticeInfoUrl: NoticeInfoUrl? = null
)
