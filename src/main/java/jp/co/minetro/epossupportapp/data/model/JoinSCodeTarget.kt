/*
 * Maps a join_s_code_target XML element onto five nullable StartUpDetail fields, one per named
 * child element, using Simple XML field annotations.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Because strict = false, the parser skips child elements and attributes it has no mapping for.
 * Because each field has required = false, a missing child leaves its field null instead of
 * failing the parse.
 */
@Root(name = "join_s_code_target", strict = false)
data class JoinSCodeTarget(
    @field:Element(name = "join_s_code_target_nojima", required = false)
    var sCodeTargetNojima: StartUpDetail? = null,
    @field:Element(name = "join_s_code_target_keyuka", required = false)
    var sCodeTargetKeyuka: StartUpDetail? = null,
    @field:Element(name = "join_s_code_target_monte", required = false)
    var sCodeTargetMonte: StartUpDetail? = null,
    @field:Element(name = "join_s_code_target_nishikawa", required = false)
    var sCodeTargetNishikawa: StartUpDetail? = null,
    @field:Element(name = "join_s_code_target_surugaya", required = false)
    var sCodeTargetSurugaya: StartUpDetail? = null
)
