/*
 * Maps the get_bonus_point_mst_response XML body through Simple XML field annotations. It holds
 * the call status (result and detail codes, error message), the request and login session ids, the
 * bonus point type, and four bonus point lists. Every element is optional. Missing scalar values
 * stay null. The lists start as empty ArrayLists when the class is built with its defaults, so
 * callers should still handle both null and empty.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.ToGoldBonusPointInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * With strict = false, unknown elements are ignored. The gold, platinum, family1 and family2 lists
 * all use the same ToGoldBonusPointInfo item type, so one reader can handle any of them.
 */
@Root(name = "get_bonus_point_mst_response", strict = false)
data class BonusPointMstResponse(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,
    /**
     * リクエスト毎の通信処理の結果を区別するための値
     */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,
    /**
     * 通信を確立してから切断するまでのセッションを区別するための値
     */
    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,

    /**
     * 取得したボーナスポイントの種類
     */
    @field:Element(name = "bonus_point_type", required = false)
    var bonusPointType: String? = null,

    /**
     * ゴールドへのステージアップボーナスポイント情報リスト
     */
    @field:ElementList(name = "gold_bonus_point_info_list", required = false)
    var goldBonusPointInfoList: List<ToGoldBonusPointInfo>? = ArrayList(),

    /**
     * プラチナへのステージアップボーナスポイント情報リスト
     */
    @field:ElementList(name = "platinum_bonus_point_info_list", required = false)
    var platinumBonusPointInfoList: List<ToGoldBonusPointInfo>? = ArrayList(),

    @field:ElementList(name = "family1_bonus_point_info_list", required = false)
    var family1BonusPointInfoList: List<ToGoldBonusPointInfo>? = ArrayList(),

    @field:ElementList(name = "family2_bonus_point_info_list", required = false)
    var family2BonusPointInfoList: List<ToGoldBonusPointInfo>? = ArrayList()
)
