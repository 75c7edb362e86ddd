package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement
import jp.co.minetro.epossupportapp.data.model.FooterMenuInfo

/**
 * ユーザフッターメニュー設定(設定値更新)のAPIリクエスト
 */
@JacksonXmlRootElement(localName = "set_user_footer_menu_request")
data class SetUserFooterMenuRequest(
        val uuid: String,
        val login_session_id: String,
        // スクランブルされたお客様番号
        val scrambled_cust_num: String,
        // EPOSPay会員フラグ
        val welrovio_cust_flg: Boolean,
        val card_class: String,
        @field:JacksonXmlElementWrapper(localName = "footer_menu_list")
        val menu: List<FooterMenuInfo>,
        val point_investment_cust_flg: Boolean,
        val last_login_success_date: String
) : BaseRequestBody()
