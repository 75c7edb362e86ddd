package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * join_qr_code
 */
@Root(name = "join_qr_code", strict = false)
data class JoinQRCode(
    @field:Element(name = "allowed_domain", required = false)
    var allowedDomain: StartUpDetail? = null,
    @field:Element(name = "key_as_non_organic", required = false)
    var keyAsNonOrganic: StartUpDetail? = null,
    @field:Element(name = "allowed_url_file_name", required = false)
    var allowedUrlFileName: StartUpDetail? = null,
    @field:Element(name = "allowed_url_param", required = false)
    var allowedUrlParam: StartUpDetail? = null
)
