package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** 今回のボーナスポイント履歴情報 */
@Root(name = "this_time_to_bonus_history_info", strict = false)
data class ThisTimeDrameToHistoryInfo(
    @field:Element(name = "to_bonus_history_id", required = false)
    var drameToHistoryId: String? = null,

    @field:Element(name = "year_total_mnyamt_dec", required = false)
    var yearTotalMnyamtDec: String? = null,

    @field:Element(name = "yearly_sales_end_ymd", required = false)
    var yearlySalesEndYmd: String? = null,

    @field:Element(name = "bonus_point_add_ym", required = false)
    var bonusPointAddYm: String? = null,

    @field:Element(name = "new_gauge_start_date", required = false)
    var newGaugeStartDate: String? = null,

    @field:Element(name = "homeinfo_history_id", required = false)
    var homeinfoHistoryId: String? = null
)
