/*
 * Maps the paymentinqinfo_response XML into nullable string fields and three lists, skipping
 * unknown elements because strict is false. The companion decrypt takes the Retrofit response,
 * reads an IV from a header and decrypts only the customer name in place. When there is no body, a
 * default instance with null fields and empty lists is returned instead.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.MeyasuOverNotifInfo
import jp.co.minetro.epossupportapp.data.model.PmtHisInfo
import jp.co.minetro.epossupportapp.data.model.PmtScdlInfo
import jp.co.minetro.epossupportapp.extension.decrypt
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import retrofit2.Response

/**
 * レスポンスデコード用のデータクラス
 */
@Root(name = "paymentinqinfo_response", strict = false)
data class HomeAcquisitionInfoResponse(

    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "login_session_id", required = false)
    var loginSessiond: String? = null,

    @field:Element(name = "cust_name", required = false)
    var custame: String? = null,

    @field:Element(name = "point_balance", required = false)
    var pointalance: String? = null,

    @field:Element(name = "meyasu_amt1", required = false)
    var meyasuAmt1: String? = null,

    @field:Element(name = "meyasu_amt2", required = false)
    var meyasuAmt2: String? = null,

    @field:Element(name = "revo_change_end_date", required = false)
    var revoChangeEndDate: String? = null,

    @field:Element(name = "revo_change_end_time", required = false)
    var revoChangeEndTime: String? = null,

    @field:ElementList(name = "meyasu_over_notif_info_list", required = false)
    var meyasuOverNotifInfoList: List<MeyasuOverNotifInfo>? = ArrayList<MeyasuOverNotifInfo>(),

    @field:ElementList(name = "pmt_scdl_info_list", required = false)
    var pmtScdlInfoList: List<PmtScdlInfo>? = ArrayList<PmtScdlInfo>(),

    @field:ElementList(name = "pmt_his_info_list", required = false)
    var pmtHisInfoList: List<PmtHisInfo>? = ArrayList<PmtHisInfo>()
) {

    companion object {
        /**
         * レスポンスの復号(顧客名)
         * @param response APIレスポンス
         * @return 復号されたレスポンス。ボディが無い場合は空のレスポンス。
         */
        internal fun decrypt(response: Response<HomeAcquisitionInfoResponse>): HomeAcquisitionInfoResponse =
            with(response) {
                // A missing header becomes an empty string, so decrypt is still called whenever a
                // name is present.
                val vi = headers()["X-lifestyle0101-vi"] ?: ""
                // Retrofit's body() is null for unsuccessful responses; the fresh default instance
                // has a null custame, so nothing is decrypted and callers still get a non-null
                // object.
                with(response.body() ?: HomeAcquisitionInfoResponse()) {
                    // The safe call leaves a null name null; otherwise the field on the body
                    // object itself is overwritten, so that same instance is changed.
                    this.custame = custame?.decrypt(ivAsBase64 = vi)
                    // The changed instance is the result of both with blocks and so of decrypt.
                    this
                }
            }
    }
}
