package jp.co.minetro.epossupportapp.data.source.remote.request

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

/**
 * デバイス通知設定情報全量反映APIのリクエストボディデータ
 */
@JacksonXmlRootElement(localName = "deviceinfo_sync_request")
data class SyncDeviceInfoRequest(
    var uuid : String? = null,
    var scrambled_cust_num: String? = null,
    var device_token : String?  = null,
    var meyasu_notif_flg : String?  = null,
    var realtime_use_notif_flg : String?  = null,
    var pmt_notif_flg : String?  = null,
    var revo_chg_end_notif_flg : String?  = null,
    var epos_important_notif_flg : String?  = null,
    var marui_otoku_notif_flg : String?  = null,
    var marui_news_notif_flg : String?  = null,
) : BaseRequestBody()
