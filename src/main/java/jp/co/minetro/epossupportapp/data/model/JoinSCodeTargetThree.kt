/*
 * Holds the five join_s_code_message3 children of a join_s_code_target_3 element as StartUpDetail
 * fields, which Simple XML fills through field annotations.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The fields are var because Simple XML assigns them by reflection after construction. Each
 * defaults to null, so a child missing from the XML leaves its field null, and strict = false
 * skips any unmapped elements.
 */
@Root(name = "join_s_code_target_3", strict = false)
data class JoinSCodeTargetThree(
    @field:Element(name = "join_s_code_message3_nojima", required = false)
    var joinSCodeMessage3Nojima: StartUpDetail? = null,
    @field:Element(name = "join_s_code_message3_keyuka", required = false)
    var joinSCodeMessage3Keyuka: StartUpDetail? = null,
    @field:Element(name = "join_s_code_message3_monte", required = false)
    var joinSCodeMessage3Monte: StartUpDetail? = null,
    @field:Element(name = "join_s_code_message3_nishikawa", required = false)
    var joinSCodeMessage3Nishikawa: StartUpDetail? = null,
    @field:Element(name = "join_s_code_message3_surugaya", required = false)
    var joinSCodeMessage3Surugaya: StartUpDetail? = null,
)
