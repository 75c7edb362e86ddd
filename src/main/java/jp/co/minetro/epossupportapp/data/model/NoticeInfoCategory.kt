/*
 * Maps a notice category element from XML to its optional URL-guide entry, parsed as a
 * StartUpDetail.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "notice_info_category", strict = false)
data class NoticeInfoCategory(
    @field:Element(name = "notice_info_url_guide", required = false)
    var noticeInfoUrlGuide: StartUpDetail? = null)
