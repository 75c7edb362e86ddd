/*
 * Maps an XML stop_popup_info element onto a pop-up's ID, message ID, title, three description
 * lines, button label and image URL, all kept as nullable strings.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets parsing skip XML elements this class does not map, and required = false on
 * every field leaves that property null when its element is missing.
 */
@JsonIgnoreProperties
@Root(name = "stop_popup_info", strict = false)
data class JalmeFenInfo(

    @field:Element(name = "popup_id", required = false)
    var popupId: String? = null,

    @field:Element(name = "popup_message_id", required = false)
    var popupMessageId: String? = null,

    @field:Element(name = "title_message", required = false)
    var titleMessage: String? = null,

    @field:Element(name = "discription_message_1", required = false)
    var descriptionMessage1: String? = null,

    @field:Element(name = "discription_message_2", required = false)
    var descriptionMessage2: String? = null,

    @field:Element(name = "discription_message_3", required = false)
    var descriptionMessage3: String? = null,

    @field:Element(name = "button_name", required = false)
    var buttonName: String? = null,

    @field:Element(name = "img_url", required = false)
    var imgUrl: String? = null

)
