package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * join_s_code_name
 */
@Root(name = "join_s_code_name", strict = false)
data class JoinSCodeName(
    @field:Element(name = "join_s_code_name_nojima", required = false)
    var joinSCodeNameNojima: StartUpDetail? = null,
    @field:Element(name = "join_s_code_name_keyuka", required = false)
    var joinSCodeNameKeyuka: StartUpDetail? = null,
    @field:Element(name = "join_s_code_name_monte", required = false)
    var joinSCodeNameMonte: StartUpDetail? = null,
    @field:Element(name = "join_s_code_name_nishikawa", required = false)
    var joinSCodeNameNishikawa: StartUpDetail? = null,
    @field:Element(name = "join_s_code_name_surugaya", required = false)
    var joinSCodeNameSurugaya: StartUpDetail? = null
)
