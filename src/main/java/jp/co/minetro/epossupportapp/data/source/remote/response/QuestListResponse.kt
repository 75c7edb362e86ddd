/*
 * Holds the parsed reply to a quest-list request. It has the status fields shared with the other
 * quest replies and paging data: list type, readable page count, requested page number and a
 * paging flag. It also has two lists of QuestInfo, one for uncleared quests and one for cleared
 * ones.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.QuestInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "get_quest_list_response", strict = false)
data class QuestListResponse(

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
    var loginSessionID: String? = null,

    /**
     *  リストタイプ
     */
    @field:Element(name = "list_type", required = false)
    var listType: String? = null,

    /**
     *  閲覧可能なページ数
     */
    @field:Element(name = "page_count", required = false)
    var pageCount: Int? = null,

    /**
     *  閲覧要求ページ
     */
    @field:Element(name = "target_page_number", required = false)
    var targetPageNumber: Int? = null,

    /**
     *  ページングフラグ
     */
    @field:Element(name = "paging_flag", required = false)
    var pagingFlag: Boolean? = false,

    /**
     *  未クリアのリスト
     */
    @field:ElementList(name = "view_quest_list", required = false)
    var viewQuestList: MutableList<QuestInfo>? = ArrayList(),

    /**
     *  クリア済みのリスト
     */
    @field:ElementList(name = "clear_quest_list", required = false)
    var clearQuestList: MutableList<QuestInfo>? = ArrayList()
)
