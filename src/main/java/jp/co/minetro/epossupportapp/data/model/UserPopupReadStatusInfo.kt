/*
 * Maps one user_popup_read_status_info XML element. Every child is optional and stays null when
 * missing; only the id is parsed as Int, count and date stay strings.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets the parser skip child elements not declared here instead of failing.
 */
@JsonIgnoreProperties
@Root(name = "user_popup_read_status_info",strict = false)
data class UserPopupReadStatusInfo(
        @field:Element(name = "user_popup_read_status_id",required = false)
        var userPopupReadStatusId: Int? = null,

        @field:Element(name = "popup_div",required = false)
        var popupDiv: String? = null,

        @field:Element(name = "read_count",required = false)
        var readCount: String? = null,

        @field:Element(name = "last_read_date",required = false)
        var lastReadDate: String? = null


)
