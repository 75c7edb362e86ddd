/*
 * Maps an XML element with five optional children, each parsed into its own StartUpDetail; a child
 * absent from the input leaves its property null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, XML children not declared here are ignored instead of failing the parse.
 */
@Root(name = "join_s_code_target_2", strict = false)
data class JoinSCodeTargetTwo(
    @field:Element(name ="join_s_code_message2_nojima", required = false)
    var joinSCodeMessage2Nojima: StartUpDetail? = null,
    @field:Element(name ="join_s_code_message2_keyuka", required = false)
    var joinSCodeMessage2Keyuka: StartUpDetail? = null,
    @field:Element(name ="join_s_code_message2_monte", required = false)
    var joinSCodeMessage2Monte: StartUpDetail? = null,
    @field:Element(name ="join_s_code_message2_nishikawa", required = false)
    var joinSCodeMessage2Nishikawa: StartUpDetail? = null,
    @field:Element(name ="join_s_code_message2_surugaya", required = false)
    var joinSCodeMessage2Surugaya: StartUpDetail? = null
)
