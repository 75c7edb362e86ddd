package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * VelroVik トップ画面レスポンス
 * @param resultCode 実行結果コード
 * @param detailCode 詳細コード
 * @param errorMessage エラーメッセージ
 * @param requestId リクエストID
 * @param sessionId ログインセッションID
 * @param prepaidCardRegistrationFlg プリペイドカード利用登録済みフラグ
 * @param virtualCardRegistrationFlg バーチャルカード利用登録済みフラグ
 * @param etcCardRegistrationFlg ETCカード利用登録済みフラグ
 * @param shoppingProtectionRegistrationFlg ショッピングガード利用登録フラグ
 * @param roomIdPointRegistrationFlg Room IDポイント登録フラグ
 * @param tsumikiDispFlg 積み木表示フラグ
 * @param tsumikiAccountStatus 積み木WEBアカウント状態
 * @param pointInvestAcceptStatus 受付状態（ポイント投資）
 * @param recurringUsingStatus 継続利用状態
 * @param pointAutoContributionUseStatus ポイント自動拠出利用状態
 * @param cardholderName 名義
 * @param primaryAccountNumberSuffix カード番号末尾
 * @param localizedDescription ローカライズ説明
 * @param cardImgUrl カード画像URL
 * @param popUpDisplayFlg ポップアップ画面表示フラグ
 */
@Root(name = "velrovik_top_response",strict = false)
@JsonIgnoreProperties
data class VelroVikTopResponse(

    @field: Element(name = "result_code",required = false)
    var resultCode : String? = null,
    @field: Element(name = "detail_code",required = false)
    var detailCode : String? = null,
    @field: Element(name = "error_message",required = false)
    var errorMessage : String? = null,
    @field: Element(name = "request_id",required = false)
    var requestId : String? = null,
    @field: Element(name = "login_session_id",required = false)
    var sessionId : String? = null,
    @field: Element(name = "prepaid_card_regist_flg",required = false)
    var prepaidCardRegistrationFlg : String? = null,
    @field: Element(name = "virtual_card_regist_flg",required = false)
    var virtualCardRegistrationFlg : String? = null,
    @field: Element(name = "etc_card_regist_flg",required = false)
    var etcCardRegistrationFlg : String? = null,
    @field: Element(name = "shopping_protection_regist_flg",required = false)
    var shoppingProtectionRegistrationFlg : String? = null,
    @field: Element(name = "roomid_point_regist_flg",required = false)
    var roomIdPointRegistrationFlg : String? = null,
    @field: Element(name = "tsumiki_disp_flg",required = false)
    var tsumikiDispFlg : String? = null,
    @field: Element(name = "tsumiki_accnt_status",required = false)
    var tsumikiAccountStatus : String? = null,
    @field: Element(name = "point_invest_accept_status",required = false)
    var pointInvestAcceptStatus : String? = null,
    @field: Element(name = "cardholder_name",required = false)
    var cardholderName : String? = null,
    @field: Element(name = "primary_account_number_suffix",required = false)
    var primaryAccountNumberSuffix : String? = null,
    @field: Element(name = "localized_description",required = false)
    var localizedDescription : String? = null,
    @field: Element(name = "card_img_url",required = false)
    var cardImgUrl : String? = null,
    @field: Element(name = "popup_disp_flg",required = false)
    var popUpDisplayFlg : String? = null,
    @field: Element(name = "recurring_using_status",required = false)
    var recurringUsingStatus : String? = null,
    @field: Element(name = "point_auto_contribution_use_status",required = false)
    var pointAutoContributionUseStatus : String? = null,

    )
