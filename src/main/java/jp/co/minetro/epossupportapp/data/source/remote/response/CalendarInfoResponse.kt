package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.CalendarInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * カレンダー情報API のレスポンスモデル
 */
@Root(name = "calendarinfo_response", strict = false)
data class CalendarInfoResponse(

    /*結果コード*/
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    /*メッセージコード*/
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    /*エラーメッセージ*/
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    /*リクエストID*/
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    /*セッションID*/
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    /*カレンダー情報一覧*/
    @field:ElementList(name = "calendar_info_list", required = false)
    var calendarInfoList: List<CalendarInfo>? = mutableListOf()

    )
