package jp.co.minetro.epossupportapp.data.source.remote.response

import android.os.Parcelable
import jp.co.minetro.epossupportapp.data.model.PointUpShopInfo
import kotlinx.parcelize.Parcelize
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** 会員設定/特典情報の設定レスポンス */
@Parcelize
@Root(name = "setting_benefitinfo_response", strict = false)
data class SettingBenefitInfoResponse(

    /** 結果コード */
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    /** 詳細コード */
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    /** エラー詳細メッセージ */
    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    /** リクエストID */
    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    /** ログインセッションID */
    @field:Element(name = "login_session_id", required = false)
    var sessionId: String? = null,

    /** ポイントアップ加盟店の登録フラグ */
    @field:Element(name = "point_up_regist_flg", required = false)
    var pointUpRegistFlg: String? = null,

    /** ポイントアップ加盟店情報＿リスト */
    @field:ElementList(name = "point_up_shop_info_list", required = false)
    var pointUpShopInfoList: List<PointUpShopInfo>? = arrayListOf(),

    /** ファミリーゴールド登録数 */
    @field:Element(name = "family_gold_regist_cnt", required = false)
    var familyGoldRegistCnt: String? = null
): Parcelable
