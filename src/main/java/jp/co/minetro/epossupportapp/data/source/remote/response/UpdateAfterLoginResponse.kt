package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.data.model.MenuStatusInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * update_after_login_response(ログイン後情報更新レスポンス)
 *
 */
@JsonIgnoreProperties
@Root(name = "update_after_login_response", strict = false)
data class UpdateAfterLoginResponse (
    /**
     *戻りコード
     *"0":正常、その他：エラーのため、エラー時各リスト無し
     */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    /**
     * detail_code
     */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    /**
     * エラーメッセージ
     *エラーの場合のみ
     */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    /**ユニーク採番込み request id */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    /*ユーザーメニューステータス一覧 */
    @field:ElementList(name = "user_menu_status_list", required = false)
    var userMenuList: List<MenuStatusInfo>? = null
)
