/*
 * Maps one lorlevio_detail_info XML element to a calendar entry of type ACTIVITY, with string
 * fields for a card-use record and two wrapped lists of comment and image children. Simple XML
 * sets the annotated fields on an object made by the no-arg constructor, so an element that is
 * absent keeps that constructor's value.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonPropertyOrder

import java.util.ArrayList

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * strict = false lets unknown child elements be skipped instead of failing the read.
 */
@JsonPropertyOrder
@Root(name = "lorlevio_detail_info", strict = false)
data class LorleVioDetailInfo(

        @field:Element(name = "rec_num", required = false)
        var recNumber: String? = "",

        @field:Element(name = "card_use_date", required = false)
        var cardUseDate: String? = "",

        @field:Element(name = "lorlevio_edit_flg", required = false)
        var editFlag: String? = "",

        @field:Element(name = "lorlevio_card_use_div", required = false)
        var lorleVioCarUseDiv: String? = "",

        @field:Element(name = "affstr_name", required = false)
        var usagePlace: String? = "",

        @field:Element(name = "necess_fund", required = false)
        var usageAmount: String? = "",

        @field:Element(name = "pmt_div", required = false)
        var paymentDivision: String? = "",

        @field:Element(name = "pmt_div_name", required = false)
        var paymentDivisionName: String? = "",

        @field:Element(name = "rec_unfix_flg", required = false)
        var undeterminedFlag: String? = "",

        @field:Element(name = "lorlevio_heart_flg", required = false)
        var heartFlag: String? = "",

        @field:ElementList(name = "lorlevio_comment_list", required = false)
        var comments: MutableList<LorleVioComment>? = ArrayList(),

        @field:ElementList(name = "lorlevio_img_list", required = false)
        var imageList: MutableList<LorleVioImg>? = ArrayList()

) : LorlevioCalendarItem() {

        // No-arg constructor for deserialization: text fields start as null, lists as empty
        constructor() : this(null, null, null, null, null, null, null, null, null, null, ArrayList(), ArrayList())

        /**
         * Declared in the body, so the data class's equals, hashCode, toString and copy ignore it;
         * it has no XML annotation and is 1 on each new instance.
         */
        var typeLorleVioList: Int = 1;

        /**
         * Tags every detail record as ACTIVITY for code that handles LorlevioCalendarItem values.
         */
        override fun calendarType(): ECalendarType {
                return ECalendarType.ACTIVITY
        }
}
