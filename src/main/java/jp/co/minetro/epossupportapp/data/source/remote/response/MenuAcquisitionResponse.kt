package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.data.model.MenuItem

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * メニュー取得 レスポンス
 *
 * @param resultCode 実行結果ステータス
 */
@Root(name="get_menu_response", strict = false)
@JsonIgnoreProperties()
data class MenuAcquisitionResponse(
        @field:Element(name="result_code", required = false)
        var resultCode: String? = null,
        @field:Element(name = "detail_code", required = false)
        var detailCode: String? = null,
        @field:Element(name = "error_message", required = false)
        var errorMessage: String?= null,
        @field:Element(name = "request_id", required = false)
        var requestId: String? = null,
        @field:ElementList(name = "header_menu_list", required = false)
        var headerMenuList: List<MenuItem>? = null,
        @field:ElementList(name = "footer_menu_list", required = false)
        var footerMenuList: List<MenuItem>? = null,
        @field:ElementList(name = "more_menu_list", required = false)
        var moreMenuList: List<MenuItem>? = null

)
