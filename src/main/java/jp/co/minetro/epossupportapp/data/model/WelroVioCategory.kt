package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Parsed through WelroVioMetaData's welrovio_url_category element, which supplies the tag name.
 * Unknown children are ignored, and any absent URL stays null, so each one must be null-checked
 * before use.
 */
@Root(strict = false)
data class WelroVioCategory(
    @field:Element(name = "welrovio_url_rule", required = false)
    var ruleUrl: StartUpDetail? = null,

    @field:Element(name = "welrovio_url_shop", required = false)
    var shopUrl: StartUpDetail? = null,

    @field:Element(name = "welrovio_url_about_code", required = false)
    var aboutCodeUrl: StartUpDetail? = null,

    @field:Element(name = "welrovio_url_about_scan", required = false)
    var aboutScanUrl: StartUpDetail? = null,

    @field:Element(name = "welrovio_url_history", required = false)
    var historyUrl: StartUpDetail? = null,

    @field:Element(name = "welrovio_url_customer_center", required = false)
    var customCenterUrl: StartUpDetail? = null,

    @field:Element(name = "welrovio_url_pin_code", required = false)
    var pinCodeUrl: StartUpDetail? = null
)
