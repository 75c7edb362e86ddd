/*
 * Reads the XML element login into two optional StartUpDetail values, one per child; unknown
 * children are skipped and absent ones stay null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "login", strict = false)
data class LoginMetaData(
    @field:Element(name = "puzzle_image_url", required = false)
    var puzzleImageUrl: StartUpDetail? = null,
    @field:Element(name = "identity_verification_url", required = false)
    var identityVerificationUrl: StartUpDetail? = null
)
