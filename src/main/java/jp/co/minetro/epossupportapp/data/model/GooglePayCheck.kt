/*
 * Holds a Google Pay check result read from a googlepay_chk XML element: result and detail codes,
 * a registered flag, a provisioning-OK flag and a registered token, all kept as strings.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Extra child elements are ignored, and any missing element leaves its field null.
 */
@JsonIgnoreProperties
@Root(name = "googlepay_chk", strict = false)
data class GooglePayCheck(
    @field:Element(name = "result_code", required = false)
    var resultCode: String? = null,
    @field:Element(name = "detail_code", required = false)
    var detailCode: String? = null,
    @field:Element(name = "googlepay_registered_flg", required = false)
    var googlepayRegisteredFlg: String? = null,
    @field:Element(name = "googlepay_prov_ok_flg", required = false)
    var googlepayProvOkFlg: String? = null,
    @field:Element(name = "googlepay_registered_token", required = false)
    var googlepayRegisteredToken: String? = null
)
