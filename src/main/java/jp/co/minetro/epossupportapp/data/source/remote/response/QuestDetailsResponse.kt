/*
 * Maps the XML reply to a quest-details request onto a Kotlin object. Simple XML fills each
 * annotated field from the child element whose tag name is given in its annotation. The status
 * fields sit beside the quest's own data, which arrives nested as a QuestDetail.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.QuestDetail
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Strict is false and every element is optional, so unknown tags are skipped and absent tags leave
 * their field null. Because every constructor parameter has a default, Kotlin also generates a
 * no-argument constructor.
 */
@JsonIgnoreProperties
@Root(name = "get_quest_details_response", strict = false)
data class QuestDetailsResponse(

    /**
     *  エラー/成功コード
     */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    /**
     *  エラー詳細コード
     */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    /**
     *  エラーメッセージ
     */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    /**
     *  リクエストID
     */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    /**
     *  ログインセッションID
     */
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    /**
     *  クエスト詳細情報
     */
    @field:Element(name = "quest_details_info", required = false)
    var questDetailsInfo: QuestDetail? = null
)
