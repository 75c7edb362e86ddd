/*
 * Holds the server's reply to a game start request, read from an XML root element named
 * game_start_response, with its result and error codes, session and request identifiers, start
 * date and time, timeout, per-place prize points and payout rates, and a list of rate entries.
 * Every element is optional and strict is false, so a reply missing elements or carrying extra
 * ones still parses.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import jp.co.minetro.epossupportapp.data.model.GameRateInfo
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Every property has a default, so the class can be built with no arguments: scalars start null
 * and the rate list starts empty. Numeric values such as the timeout seconds arrive as strings, so
 * callers must parse them.
 */
@JsonIgnoreProperties
@Root(name = "game_start_response", strict = false)
data class GameStartResponse(
    // 処理結果コード
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    // 詳細コード
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    // エラーメッセージ
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    // リクエストID
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    // ログインセッションID
    @field:Element(name = "login_session_id", required = false)
    var loginSessionId: String? = null,

    // 遊技開始日付
    @field:Element(name = "game_start_date", required = false)
    var gameStartDate: String? = null,

    // 遊技開始時間
    @field:Element(name = "game_start_time", required = false)
    var gameStartTime: String? = null,

    // 遊技タイムアウト時間[秒]
    @field:Element(name = "game_timeout_sec", required = false)
    var gameTimeoutSec: String? = null,

    //1位時賞金ポイント
    @field:Element(name = "win_point_1st", required = false)
    var winPoint1st: String? = null,

    //2位時賞金ポイント
    @field:Element(name = "win_point_2nd", required = false)
    var winPoint2nd: String? = null,

    //3位時賞金ポイント
    @field:Element(name = "win_point_3rd", required = false)
    var winPoint3rd: String? = null,

    //1位時配当倍率
    @field:Element(name = "win_rate_1st", required = false)
    var winRate1st: String? = null,

    //2位時配当倍率
    @field:Element(name = "win_rate_2nd", required = false)
    var winRate2nd: String? = null,

    //3位時配当倍率
    @field:Element(name = "win_rate_3rd", required = false)
    var winRate3rd: String? = null,

    //遊技内配当率情報リスト
    @field:ElementList(name = "game_rate_info_list", required = false)
    var gameRateInfoList: List<GameRateInfo>? = mutableListOf()
)
