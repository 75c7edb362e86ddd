/*
 * Holds the parsed XML reply for mail notification settings. Simple XML fills each nullable string
 * field from the child element of the same name under the root, and leaves a field null when that
 * element is absent, since every element is marked not required.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The reply's root element must carry this name. Setting strict to false makes the parser skip
 * child elements not declared here instead of failing. The flag values are kept as raw strings, so
 * callers compare them as text.
 */
@Root(name = "setting_mailnotifinfo_response", strict = false)
data class SettingMailInfoResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,
    @field:Element(name = "login_mail_notif_flg", required = false)
    var loginMailNotifyFlg: String? = null,
    @field:Element(name = "marui_otoku_mail_notif_flg", required = false)
    var maruiOtokuMailNotifyFlg: String? = null,
    @field:Element(name = "marui_news_mail_notif_flg", required = false)
    var maruiNewsMailNotifyFlg: String? = null,
    @field:Element(name = "voi_news_mail_notif_flg", required = false)
    var voiNewsMailNotifyFlg: String? = null
)
