/*
 * Maps an invoice XML element with optional invoice_url and invoice_url_category children. With
 * strict = false, unknown children are skipped and missing ones stay null.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "invoice",strict = false)
data class InvoiceMetaData(
    @field:Element(name = "invoice_url", required = false)
    var invoiceUrl : InvoiceUrl? = null,
    @field:Element(name = "invoice_url_category", required = false)
    var invoiceUrlCategory : InvoiceCategory? = null
)
