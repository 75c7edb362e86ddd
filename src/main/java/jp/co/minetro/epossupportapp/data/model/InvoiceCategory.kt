/*
 * Maps an invoice_url_category XML element, reading its optional invoice_tutorial_url child into a
 * StartUpDetail.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "invoice_url_category",strict = false)
data class InvoiceCategory(
    @field:Element(name = "invoice_tutorial_url", required = false)
    var tutorialUrl : StartUpDetail? = null
)
