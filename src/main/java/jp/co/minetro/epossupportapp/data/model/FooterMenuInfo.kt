/*
 * Maps one XML "menu" element to its id and sort order, both held as nullable strings.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement

@JacksonXmlRootElement(localName = "menu")
data class FooterMenuInfo(
    val menu_id: String?,
    val menu_sort_order: String?
)
