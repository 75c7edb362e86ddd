/*
 * Holds one chat message read from XML by the Simple XML library, with its link, priority, and
 * display window. The window is given as start and end hours and start and end dates, all kept as
 * raw text. isShow has no Element annotation, so parsing never sets it; it stays false until other
 * code assigns it.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Because strict is false, undeclared elements are skipped. Element names match case-sensitively,
 * so the end hour is read only from an element named exactly "chat_hour_To".
 */
@Root(name = "chat_info", strict = false)
@JsonIgnoreProperties
/**
 * チャット情報
 */
data class ChatInfo(
    /**
     * チャット情報ID
     */
    @field:Element(name = "chat_info_id", required = false)
    var chatInfoId: String? = null,

    /**
     * チャットメッセージ
     */
    @field:Element(name = "chat_info_message", required = false)
    var chatInfoMessage: String? = null,

    /**
     * リンクURL
     */
    @field:Element(name = "link_url", required = false)
    var linkUrl: String? = null,

    /**
     * チャット表示時刻開始
     */
    @field:Element(name = "chat_hour_from", required = false)
    var chatHourFrom: String? = null,

    /**
     * チャット表示時刻終了
     */
    @field:Element(name = "chat_hour_To", required = false)
    var chatHourTo: String? = null,

    /**
     * 優先順位
     */
    @field:Element(name = "chat_priority", required = false)
    var chatPriority: String? = null,

    /**
     * チャット表示日付開始
     */
    @field:Element(name = "chat_strt_date", required = false)
    var chatStrtDate: String? = null,

    /**
     * チャット表示日付終了
     */
    @field:Element(name = "chat_end_date", required = false)
    var chatEndDate: String? = null,

    /**
     * チャットメッセージが表示タイミングかどうかのフラグ
     */
    var isShow: Boolean = false
)
