/*
 * Holds one settings response as nullable strings, filled by Simple XML from an XML document and
 * also annotated for Jackson. Each element maps by name to one property, and no value is
 * converted, so callers must read the flags and codes as raw text.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "setting_top_response", strict = false)
data class SettingTopResponse(

    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    @field:Element(name = "meyasu_notif_flg", required = false)
    var meyasuNotiFlg: String? = null,
    @field:Element(name = "realtime_use_notif_flg", required = false)
    var realtimeUseNotifFlg: String? = null,
    @field:Element(name = "pmt_notif_flg", required = false)
    var pmtNotifFlag: String? = null,
    @field:Element(name = "revo_chg_end_notif_flg", required = false)
    var revoChgEndNotifFlag: String? = null,
    @field:Element(name = "epos_important_notif_flg", required = false)
    var eposImportantNotifFlg: String? = null,
    @field:Element(name = "marui_otoku_notif_flg", required = false)
    var maruiOtokuNotifFlg: String? = null,
    @field:Element(name = "marui_news_notif_flg", required = false)
    var maruiNewsNotifFlg: String? = null,


    @field:Element(name = "cardholder_name", required = false)
    var cardholderName: String? = null,
    @field:Element(name = "primary_account_number_suffix", required = false)
    var primaryAccountNumberSuffix: String? = null,
    @field:Element(name = "localized_description", required = false)
    var localizedDescription: String? = null,
    @field:Element(name = "card_img_url", required = false)
    var cardImgUrl: String? = null,

    @field:Element(name = "popup_disp_flg", required = false)
    var popupDispFlg: String? = null,

    @field:Element(name = "welrovio_authentication_config", required = false)
    var welrovioAuthenticationConfig: String? = null,

    @field:Element(name = "applepay_flg", required = false)
    var applepayFlg: String? = null,

    @field:Element(name = "paymentpass_confinfo_salt", required = false)
    var paymentPassInfoSalt: String? = null
)
