package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Root of the home info response. With strict = false, unknown elements are skipped rather than
 * failing the parse. Every field is optional and has a default, so Kotlin generates the
 * no-argument constructor the framework instantiates. Missing scalar elements stay null. The two
 * lists start empty, so an absent list element leaves an empty list, but their types are nullable.
 * Only welrovioFlag and pointInvestmentFlag are parsed as Boolean; the other flags stay raw
 * strings.
 */
@Root(name = "homeinfo_response", strict = false)
data class HomeScreenInfo(

        @field:Element(name = "card_class", required = false)
        var cardClass: String? = null,

        @field:Element(name = "card_name", required = false)
        var cardName: String? = null,

        @field:Element(name = "card_design_div", required = false)
        var cardDesignDiv: String? = null,

        @field:Element(name = "cust_name", required = false)
        var customerName: String? = null,

        @field:Element(name = "point_balance", required = false)
        var pointBalance: String? = null,

        @field:Element(name = "gold_invi_flg", required = false)
        var goldInviteFlag: String? = null,

        @field:Element(name = "gold_invi_url", required = false)
        var goldInviteUrl: String? = null,

        @field:Element(name = "platium_invi_flg", required = false)
        var platinumInviteFlag: String? = null,

        @field:Element(name = "platium_invi_url", required = false)
        var platinumInviteUrl: String? = null,

         @field:Element(name = "platium_invi_valid_date", required = false)
         var platinumInvitationValidDate: String? = null,

        @field:Element(name = "stepup_flg", required = false)
        var stepUpFlag: String? = null,

        @field:Element(name = "stepup_url", required = false)
        var stepUpUrl: String? = null,

        @field:Element(name = "revo_intr_only_notif_flg", required = false)
        var revolvingNotificationFlag: String? = null,

        @field:Element(name = "revo_intr_only_notif_url", required = false)
        var revolvingNotificationUrl: String? = null,

        @field:Element(name = "game_ok_flg", required = false)
        var gameAvailableFlag: String? = null,

        @field:Element(name = "welrovio_cert_finish_flg", required = false)
        var WelroVioFinishFlag: String? = null,

        @field:Element(name = "marui_news_notif_cust_flg", required = false)
        var notificationCustomerFlag: String? = null,

        @field:Element(name = "welrovio_cust_flg", required = false)
        var welrovioFlag: Boolean? = null,

        @field:Element(name = "point_investment_cust_flg", required = false)
        var pointInvestmentFlag: Boolean? = null,

        @field:ElementList(name = "pmt_scdl_day_info_list", required = false)
        var schedulePaymentDataInfoList: MutableList<SchedulePaymentDataInfo>? = mutableListOf(),

        @field:ElementList(name = "meyasu_over_notif_info_list", required = false)
        var notificationExcessAmountInfoList: MutableList<MeyasuOverNotifInfo>? = mutableListOf()
)
