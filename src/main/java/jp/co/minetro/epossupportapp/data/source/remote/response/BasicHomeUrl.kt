/*
 * Maps the basic_home_url XML element onto a Kotlin data class through Simple XML field
 * annotations. Each of its three child elements is optional and is read as a StartUpDetail. A
 * child that is missing leaves its property null.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.StartUpDetail
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, child elements not declared here are skipped instead of failing the parse.
 */
@Root(name = "basic_home_url", strict = false)
data class BasicHomeUrl(
    @field:Element(name = "more_information_past", required = false)
    var moreInformationPast: StartUpDetail? = null,

    @field:Element(name = "more_information_future", required = false)
    var moreInformationFuture: StartUpDetail? = null,

    // 基本情報トップ画面のヘッダーのごあんない用URL
    @field:Element(name = "basic_home_header_guide_url", required = false)
    var basicHomeHeaderGuideUrl: StartUpDetail? = null
)
