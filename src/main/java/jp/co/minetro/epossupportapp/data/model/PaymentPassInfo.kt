package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * ペイメントパス確認情報
 */
@JsonIgnoreProperties()
@Root(name = "paymentpass_confinfo", strict = false)
data class PaymentPassInfo(
    // 結果コード
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    // 詳細コード
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    // カード名義人
    @field:Element(name = "cardholder_name", required = false)
    var cardHolderName: String? = null,

    // カード番号末尾
    @field:Element(name = "primary_account_number_suffix", required = false)
    var cardNumberSuffix: String? = null,

    // カード説明
    @field:Element(name = "localized_description", required = false)
    var cardDescription: String? = null,

    // カード画像URL
    @field:Element(name = "card_img_url", required = false)
    var cardImageUrl: String? = null,

    // ポップアップ表示フラグ
    @field:Element(name = "popup_disp_flg", required = false)
    var popupDisplayFlag: String? = null,

    // Apple Pay フラグ
    @field:Element(name = "applepay_flg", required = false)
    var applePayFlag: String? = null,

    // ソルト
    @field:Element(name = "paymentpass_confinfo_salt", required = false)
    var paymentPassInfoSalt: String? = null
)
