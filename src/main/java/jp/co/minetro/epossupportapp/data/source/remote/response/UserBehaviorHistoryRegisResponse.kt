package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ユーザ行動履歴登録API_Response
 * @param resultCode 処理結果
 * @param detailCode 業務結果
 * @param errorMessage エラーメッセージ
 * @param requestId リクエストID
 * @param sessionId ログインセッションID
 * @param userActionHistoryId ユーザー行動履歴ID
 */
@JsonIgnoreProperties
@Root(name = "regist_user_action_history_response", strict = false)
class UserBehaviorHistoryRegisResponse(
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

    @field:Element(name = "user_action_history_id", required = false)
    var userActionHistoryId: String? = null
)
