/*
 * Maps an XML priterix_info element, read through Simple XML, onto card fields: image path,
 * number, validity year-month, CVV2, holder name, image update date and a flag. Each element is
 * optional and stays null when absent.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Elements not mapped here are skipped rather than rejected, because strict is false.
 */
@Root(name = "priterix_info", strict = false)
@JsonIgnoreProperties
data class PriteRixInfo(
    @field:Element(name = "card_img_path", required = false)
    var cardImgPath: String? = null,

    @field:Element(name = "card_num", required = false)
    var cardNumber: String? = null,

    @field:Element(name = "card_valid_ym", required = false)
    var cardExpirationDate: String? = null,

    @field:Element(name = "cvv2", required = false)
    var cvv2Number: String? = null,

    @field:Element(name = "cardholder_name", required = false)
    var cardHolderName: String? = null,

    @field:Element(name = "img_update_date", required = false)
    var imgUpdateDate: String? = null,

    @field:Element(name = "onlyonecard_get_img_flag", required = false)
    var onlyOneCardGetImgFlag: String? = null
)
