package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

//リボ払い情報
@JsonIgnoreProperties
@Root(name = "cashing_revo_pmt_info", strict = false)
data class CashRevolvingInfo(
        @field:Element(name = "revo_crs_div", required = false)
        var revoCrsDiv: String? = null,//リボ方式区分
        @field:Element(name = "revo_crs_name", required = false)
        var revoCrsName: String? = null,//リボ方式名
        @field:Element(name = "pmt_amt", required = false)
        var pmtAmt: String? = null,//充当後支払額
        @field:Element(name = "pmt_prncpl", required = false)
        var pmtPrncpl: String? = null,//充当後元金
        @field:Element(name = "pmt_intr", required = false)
        var pmtIntr: String? = null,//充当後利息
        @field:Element(name = "revo_balance_before", required = false)
        var revoBalanceBefore: String? = null,//変動前リボバランス
        @field:Element(name = "revo_balance_after", required = false)
        var revoBalanceAfter: String? = null,//変動後リボバランス
        @field:Element(name = "rec_unfix_flg", required = false)
        var recUnfixFlg: String? = null,//個別リボ未確定フラグ
        @field:ElementList(name = "remark_info_list",required = false)
        var remarkInfoList: List<Remarks>? = null,//備考情報List
        @field:ElementList(name = "new_revo_info_list", required = false)
        var newRevoInfoList: List<NewRevolvingInfo>? = ArrayList()//新規リボ明細List
)
