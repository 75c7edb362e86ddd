/*
 * Holds the revolving-payment part of the shopping automatic-transfer detail, read from the
 * shopping_revo_pmt_info XML element. Scalar fields are optional strings that stay null when their
 * element is absent. The remark list and the new-revolving list start as empty mutable lists
 * rather than null. The XML reader fills fields through their annotations and, since strict is
 * false, skips unknown elements. Amounts, balances and flags stay as raw text, and Remarks and
 * NewRevolvingInfo describe the list items.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * ショッピング自動振替詳細情報(リボ情報) 取引照会メタクラス
 * レスポンスXMLデータに紐づくクラス
 */
@Root(name = "shopping_revo_pmt_info", strict = false)
@JsonIgnoreProperties
data class ShoppingRevolvingInfo(

        /* ショッピングリボ払い種別 */
        @field:Element(name = "revo_crs_div", required = false)
        var revoCrsDiv: String? = null,

        /* ショッピングリボ払い種別表示文字列 */
        @field:Element(name = "revo_crs_name", required = false)
        var revoCrsName: String? = null,

        /* 今回払い金額  */
        @field:Element(name = "pmt_amt", required = false)
        var pmtAmt: String? = null,

        /* 毎月均等支払見込額（元金） */
        @field:Element(name = "pmt_prncpl", required = false)
        var pmtPrncpl: String? = null,

        /* 毎月均等（手数料） */
        @field:Element(name = "pmt_intr", required = false)
        var pmtIntr: String? = null,

        /* 指名リボ払い日付変更前リボ払い残高（再設定前月メッセージで利用） */
        @field:Element(name = "revo_balance_before", required = false)
        var revoBalanceBefore: String? = null,


        /* 指名リボ払い日付変更後リボ払い残高（再設定前月メッセージで利用） */
        @field:Element(name = "revo_balance_after", required = false)
        var revoBalanceAfter: String? = null,

        /* リボ通常→固定振替フラグ */
        @field:Element(name = "rec_unfix_flg", required = false)
        var recUnfixFlg: String? = null,

        /* 備考リスト */
        @field:ElementList(name = "remark_info_list", required = false)
        var remarkInfoList: MutableList<Remarks>? = ArrayList(),

        /* 実体のない見かけ上のリボリスト */
        @field:ElementList(name = "new_revo_info_list", required = false)
        var newRevoInfoList: MutableList<NewRevolvingInfo>? = ArrayList()
) {

    /**
     * No-argument constructor for the XML reader. Scalars start null and both lists start empty,
     * so when remark_info_list or new_revo_info_list is absent from the response, callers get an
     * empty list rather than null.
     */
    constructor() : this(
            /* ショッピングリボ払い種別 */
            revoCrsDiv = null,
            /* ショッピングリボ払い種別表示文字列 */
            revoCrsName = null,
            /* 今回払い金額 */
            pmtAmt = null,
            /* 毎月均等支払見込額（元金） */
            pmtPrncpl = null,
            /* 毎月均等（手数料） */
            pmtIntr = null,
            /* 指名リボ払い日付変更前リボ払い残高（再設定前月メッセージで利用） */
            revoBalanceBefore = null,

            /* 指名リボ払い日付変更後リボ払い残高（再設定前月メッセージで利用） */
            revoBalanceAfter = null,
            /* リボ通常→固定振替フラグ */
            recUnfixFlg = null,
            /* 備考リスト */
            remarkInfoList = mutableListOf(),
            /* 実体のない見かけ上のリボリスト */
            newRevoInfoList = mutableListOf()
    )
}
