/*
 * Models one merchant usage entry read from an affstr_info XML element: merchant name, amount, MCC
 * code and pinning flag as strings, plus a list of payment-method detail entries.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Every element is optional; detailInfoList defaults to an empty list rather than null when the
 * object is built in code.
 */
@Root(name = "affstr_info", strict = false)
data class UsagePlace(
    /**
     * 加盟店名（JIS）
     */
    @field:Element(name = "affstr_name", required = false)
    var usagePlaceName: String? = null,

    /**
     * 金額
     */
    @field:Element(name = "pmt_amt", required = false)
    var paymentAmount: String? = null,

    /**
     * MCCコード
     */
    @field:Element(name = "mcc_code", required = false)
    var mccCode: String? = null,

    /**
     * ピンニングフラグ
     */
    @field:Element(name = "pinning_flag", required = false)
    var piningFlag: String? = null,

    /**
     * シングル払いか分割払いかの内容（一括・2回・リボ等）
     */
    @field:ElementList(name = "detail_info_list", required = false)
    var detailInfoList: MutableList<DetailInfo>? = arrayListOf()
)
