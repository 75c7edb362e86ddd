package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ポップアップ非表示情報データ
 */
@Root(name = "popup_management_info", strict = false)
@JsonIgnoreProperties
data class PopupManagementInfo(
    /**
     * ID
     */
    @field:Element(name = "popup_management_id", required = false)
    var popupManagementId: String? = null,
    /**
     * カードアップグレード催促ポップアップログイン開始回数
     */
    @field:Element(name = "card_upgrade_popup_start_login_count", required = false)
    var branoRexPopupStartLoginCount: String? = null,
    /**
     * ToGoldポップアップログイン開始回数
     */
    @field:Element(name = "togold_popup_start_login_count", required = false)
    var toGoldPopupStartLoginCount: String? = null,
    /**
     * ToBonusポップアップログイン開始回数
     */
    @field:Element(name = "drameto_popup_start_login_count", required = false)
    var drameToPopupStartLoginCount: String? = null,
    /**
     * 表紙ポップアップログイン開始回数
     */
    @field:Element(name = "coverpage_popup_start_login_count", required = false)
    var coverPagePopupStartLoginCount: String? = null,
    /**
     * ApplePayお知らせポップアップログイン開始回数
     */
    @field:Element(name = "applepay_popup_start_login_count", required = false)
    var applePayPopupStartLoginCount: String? = null,
    /**
     * 友達招待お知らせポップアップログイン開始回数
     */
    @field:Element(name = "invitation_popup_start_login_count", required = false)
    var invitationPopupStartLoginCount: String? = null
)
