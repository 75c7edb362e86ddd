/*
 * Holds one usage detail row that Simple XML reads from a detail_info element. It covers date,
 * amounts, fee, fixed status, payment category and divide count, all kept as nullable strings.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, unknown child elements are ignored. With required = false, any missing
 * element leaves its field null, so convert amounts or counts to numbers only after a null check.
 */
@Root(name = "detail_info", strict = false)
data class DetailInfo (
        /**
         * 利用日
         */
        @field:Element(name = "use_date", required = false)
        var usageDate: String? = null,

        /**
         * 支払金額
         */
        @field:Element(name = "pmt_amt", required = false)
        var paymentAmount: String? = null,

        /**
         * 固定ステータス
         */
        @field:Element(name = "rec_unfix_flg", required = false)
        var fixFlag: String? = null,

        /**
         * 必要額
         */
        @field:Element(name = "necess_fund", required = false)
        var necessFund: String? = null,

        /**
         * 手数料
         */
        @field:Element(name = "pmt_intr", required = false)
        var fee: String? = null,

        /**
         * 支払区分
         */
        @field:Element(name = "pmt_div_name", required = false)
        var paymentCategoryName: String? = null,

        /**
         * ご利用全体金額
         */
        @field:Element(name = "divide_total_count", required = false)
        var totalAmount: String? = null,

        /**
         * 分割回数
         */
        @field:Element(name = "divide_count", required = false)
        var divideCount: String? = null
)
