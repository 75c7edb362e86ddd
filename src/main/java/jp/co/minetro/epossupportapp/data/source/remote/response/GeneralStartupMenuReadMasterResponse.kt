/*
 * Holds one parsed reply to the startup menu master read: Simple XML maps each child element of
 * the root get_general_menu_startup_read_mst onto a nullable field. Because the root is non-strict
 * and every element is optional, unknown elements are skipped and a missing element leaves its
 * field null, so callers must null-check each section. The four string fields carry the reply's
 * status codes, error text and request id. Each of the other fields holds one menu section's
 * metadata object.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import jp.co.minetro.epossupportapp.data.model.BorrowReturnMetaData
import jp.co.minetro.epossupportapp.data.model.WelroVioMetaData
import jp.co.minetro.epossupportapp.data.model.HomeMetaData
import jp.co.minetro.epossupportapp.data.model.InvoiceMetaData
import jp.co.minetro.epossupportapp.data.model.VelroVikMetaData
import jp.co.minetro.epossupportapp.data.model.NoticeInfoMetaData
import jp.co.minetro.epossupportapp.data.model.OtokuMetaData
import jp.co.minetro.epossupportapp.data.model.QuestMetaData
import jp.co.minetro.epossupportapp.data.model.SettingMetaData
import jp.co.minetro.epossupportapp.data.model.DrameToMetaData
import jp.co.minetro.epossupportapp.data.model.ToGoldMetaData
import jp.co.minetro.epossupportapp.data.model.UserGuideMetaData

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "get_general_menu_startup_read_mst", strict = false)
data class GeneralStartupMenuReadMasterResponse(

    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,

    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,

    @field:Element(name = "error_message", required = false)
    var errorMessage: String? = null,

    @field:Element(name = "request_id", required = false)
    var requestId: String? = null,

    @field:Element(name = "welrovio", required = false)
    var welroVio: WelroVioMetaData? = null,

    @field:Element(name = "debt_repay", required = false)
    var borrowReturn: BorrowReturnMetaData? = null,

    @field:Element(name = "otoku", required = false)
    var otoku: OtokuMetaData? = null,

    @field:Element(name = "quest", required = false)
    var quest: QuestMetaData? = null,

    @field:Element(name = "home", required = false)
    var home: HomeMetaData? = null,

    @field:Element(name = "setting", required = false)
    var setting: SettingMetaData? = null,

    @field:Element(name = "user_guide", required = false)
    var userGuide: UserGuideMetaData? = null,

    @field:Element(name = "notice_info", required = false)
    var noticeInfo: NoticeInfoMetaData? = null,

    @field:Element(name = "lorlevio", required = false)
    var lorlevio: LorlevioMetaData? = null,

    @field:Element(name = "velrovik", required = false)
    var velroVik: VelroVikMetaData? = null,

    @field:Element(name = "invoice", required = false)
    var invoice: InvoiceMetaData? = null,

    @field:Element(name = "togold", required = false)
    var toGold: ToGoldMetaData? = null,

    @field:Element(name = "drameto", required = false)
    var drameTo: DrameToMetaData? = null,

    @field:Element(name = "in_a_pinch", required = false)
    var talveTor: TalveTorMetaData? = null,

    @field:Element(name = "basic_home", required = false)
    var basicHome: BasicHomeMetaData? = null,

    @field:Element(name = "userhistory", required = false)
    var userHistory: UserHistoryMetaData? = null,

    @field:Element(name = "dorvelin", required = false)
    var dorvelin: DorveLinMetaData? = null,

    @field:Element(name = "login", required = false)
    var firstLogin: FirstLoginMetaData? = null,

    @field:Element(name = "digital_card", required = false)
    var priteRix: PriteRixMetaData? = null
)
