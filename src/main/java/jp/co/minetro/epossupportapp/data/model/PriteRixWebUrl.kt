/*
 * Maps the join_priterix XML element to four optional digital card URL entries, each parsed as a
 * StartUpDetail. They cover the terms and info page, bank account selection, and the eKYC terms
 * and following pages reached from the digital card.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Non-strict parsing ignores unlisted elements, and missing ones stay null.
 */
@Root(name = "join_priterix", strict = false)
data class PriteRixWebUrl (
    /**
     * デジタルカード規約情報取得ＵＲＬ
     */
    @field:Element(name = "join_priterix_terms_and_info_weburl", required = false)
    var priteRixTermsAndInfoWebUrl: StartUpDetail? = null,

    /**
     * デジタルカード登録銀行口座選択画面取得ＵＲＬ
     */
    @field:Element(name = "join_priterix_bank_account_weburl", required = false)
    var priteRixBankAndInfoWebUrl: StartUpDetail? =null,

    /**
     * デジタルカード登録利用規約画面取得ＵＲＬ（デジタルカードからＤＬの時のみ）
     */
    @field:Element(name = "ekyc_terms_weburl_from_digital", required = false)
    var ekycTermsWeburlFromDigital: StartUpDetail? = null,

    @field:Element(name = "ekyc_following_weburl_from_digital", required = false)
    var ekycFollowingWeburlFromDigital: StartUpDetail? = null
)
