/*
 * Maps the XML body of the common initial process API, rooted at common_init_response, onto a data
 * class whose elements are all optional, so absent tags keep the defaults: null for strings and
 * the home screen info, an empty ArrayList for lists. Parsing is non-strict, so unknown elements
 * are skipped. toCommonInfo then carries only the menu, badge, home screen, tutorial and
 * history-ID data into a CommonInfo; the result code, detail code, error message, request ID and
 * session ID stay on the response.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.data.model.BadgeMenuInfo
import jp.co.minetro.epossupportapp.data.model.CommonInfo
import jp.co.minetro.epossupportapp.data.model.HomeScreenInfo
import jp.co.minetro.epossupportapp.data.model.MenuItem
import jp.co.minetro.epossupportapp.data.model.TutorialConfirmInfo

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * 共通初期処理APIのレスポンス
 *
 */
@JsonIgnoreProperties
// ルート要素名の指定。strictは未定義のプロパティがある場合、例外を発生させるかどうか指定する
@Root(name = "common_init_response", strict = false)
data class CommonInitialProcessResponse(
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

    @field:ElementList(name = "header_menu_list", required = false)
    var headerMenuList: List<MenuItem>? = ArrayList(),

    @field:ElementList(name = "footer_menu_list", required = false)
    var footerMenuList: List<MenuItem>? = ArrayList(),

    @field:ElementList(name = "more_menu_list", required = false)
    var moreMenuList: List<MenuItem>? = ArrayList(),

    @field:ElementList(name = "badge_list", required = false)
    var badgeList: List<BadgeMenuInfo>? = ArrayList(),

    @field:Element(name = "homeinfo_history_id", required = false)
    var homeInfoHistoryId: String? = null,

    @field:Element(name = "homeinfo_response", required = false)
    var homeScreenInfo: HomeScreenInfo? = null,

    @field:ElementList(name = "tutorial_confirm_list", required = false)
    var tutorialConfirmList: List<TutorialConfirmInfo>? = ArrayList()
) {
    /**
     * レスポンスから共通情報のデータクラスを作成して取得する
     */
    internal fun toCommonInfo(): CommonInfo {
        val commonInfo = CommonInfo()

        // These four lists are handed over as the same references, not copies, so CommonInfo and
        // this response share them.
        commonInfo.headerMenuList = headerMenuList
        commonInfo.footerMenuList = footerMenuList
        commonInfo.moreMenuList = moreMenuList
        commonInfo.badgeList = badgeList
        commonInfo.homeScreenInfo = homeScreenInfo
        // Only the tutorial list is copied into a new mutable list; if it is null, the safe call
        // leaves CommonInfo's list null rather than empty.
        commonInfo.tutorialConfirmList = tutorialConfirmList?.toMutableList()
        commonInfo.homeInfoHistoryId = homeInfoHistoryId

        return commonInfo
    }
}
