/*
 * Maps an invoice_url XML element through Simple XML into four optional StartUpDetail values.
 * Because strict is false, unknown child elements are ignored, and any child that is absent leaves
 * its property null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "invoice_url", strict = false)
data class InvoiceUrl(
    @field:Element(name = "invoice_payment_setting_url", required = false)
    var invoicePaymentSettingUrl: StartUpDetail? = null,
    @field:Element(name = "shop_list_page_url", required = false)
    var shopListPageUrl: StartUpDetail? = null,
    @field:Element(name = "introduction_page_url", required = false)
    var introductionPageUrl: StartUpDetail? = null,
    @field:Element(name = "invoice_history_page_url", required = false)
    var invoiceHistoryPageUrl: StartUpDetail? = null,
)
