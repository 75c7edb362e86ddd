/*
 * Holds the five join_s_code_message4 children of a join_s_code_target_4 element as StartUpDetail
 * fields, which Simple XML fills through field annotations.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Every parameter defaults to null, so Kotlin emits a no-argument constructor the parser can use.
 * A child that is absent stays null, and strict = false makes the parser skip unmapped elements.
 */
@Root(name = "join_s_code_target_4", strict = false)
data class JoinSCodeTargetFour(
    @field:Element(name = "join_s_code_message4_nojima", required = false)
    var joinSCodeMessage4Nojima: StartUpDetail? = null,
    @field:Element(name = "join_s_code_message4_keyuka", required = false)
    var joinSCodeMessage4Keyuka: StartUpDetail? = null,
    @field:Element(name = "join_s_code_message4_monte", required = false)
    var joinSCodeMessage4Monte: StartUpDetail? = null,
    @field:Element(name = "join_s_code_message4_nishikawa", required = false)
    var joinSCodeMessage4Nishikawa: StartUpDetail? = null,
    @field:Element(name = "join_s_code_message4_surugaya", required = false)
    var joinSCodeMessage4Surugaya: StartUpDetail? = null,
)
