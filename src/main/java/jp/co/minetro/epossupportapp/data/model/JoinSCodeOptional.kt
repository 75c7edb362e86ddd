package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * join_s_code_optional
 */
@Root(name = "join_s_code_optional", strict = false)
data class JoinSCodeOptional(
    @field:Element(name = "join_s_code_optional_surugaya", required = false)
    var joinSCodeOptionalSurugaya: StartUpDetail? = null
)
