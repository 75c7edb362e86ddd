/*
 * Maps the user_guide_url_category XML element to nine optional StartUpDetail children, one per
 * element name. It is reached through UserGuideMetaData.category, and any child missing from the
 * XML stays null.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * With strict = false, unknown child elements are skipped. Every parameter has a default, so
 * Kotlin emits a no-arg constructor, and each var backs a field the annotations fill.
 */
@Root(name = "user_guide_url_category", strict = false)
data class UserGuideCategory(
    @field:Element(name = "user_guide_url_usage", required = false)
    var userGuideUrlUsage: StartUpDetail? = null,

    @field:Element(name = "user_guide_url_beginner", required = false)
    var userGuideUrlBeginner: StartUpDetail? = null,

    @field:Element(name = "user_guide_url_tos", required = false)
    var userGuideUrlTos: StartUpDetail? = null,

    @field:Element(name = "user_guide_url_rule", required = false)
    var userGuideUrlRule: StartUpDetail? = null,

    @field:Element(name = "user_guide_url_privacy", required = false)
    var userGuideUrlPrivacy: StartUpDetail? = null,

    @field:Element(name = "user_guide_url_licence_ios", required = false)
    var userGuideUrlLicenceIos: StartUpDetail? = null,

    @field:Element(name = "user_guide_url_licence_android", required = false)
    var userGuideUrlLicenceAndroid: StartUpDetail? = null,

    @field:Element(name = "user_guide_url_info", required = false)
    var userGuideUrlInfoContract: StartUpDetail? = null,

    @field:Element(name = "user_guide_jq_url_beginner", required = false)
    var userGuideJQUrlBeginner: StartUpDetail? = null,
)
