/*
 * Maps the debt_repay_url_category XML element, as read by the Simple XML framework, to an object
 * holding one nullable StartUpDetail for each link element it recognises. Each property is bound
 * to one fixed child element name. A missing child leaves its property null, so callers must
 * null-check every property before use.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "debt_repay_url_category", strict = false)
data class BorrowReturnCategory(

    @field:Element(name = "debt_repay_url_guide", required = false)
    var guideUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_netfundtrns", required = false)
    var netRepayUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_internetbanking", required = false)
    var internetBankingUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_atmsearch", required = false)
    var atmSearchUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_usableamountreference", required = false)
    var usableUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_cashingstepup", required = false)
    var cashingSetupUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_cashingsimulation", required = false)
    var cashingSimulationUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_income", required = false)
    var incomeUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_aboutcashing", required = false)
    var aboutCashingUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_confirm_seven_bank_repay_note", required = false)
    var confirmSevenBankRepayNoteUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_paysle_service_overview", required = false)
    var paysleServiceOverviewUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_confirm_payment_note", required = false)
    var confirmPaymentNoteUrl: StartUpDetail? = null,

    @field:Element(name = "debt_repay_url_differences_description_link", required = false)
    var differencesDescriptionLink: StartUpDetail? = null,
)
