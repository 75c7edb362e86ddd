/*
 * Simple XML model of a setting_url_category element grouping three optional StartUpDetail
 * entries, each left null when its element is absent.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false lets any other child elements pass without error.
 */
@Root(name = "setting_url_category", strict = false)
data class SettingCategory (
    @field:Element(name = "setting_url_login", required = false)
    var settingUrlLogin : StartUpDetail? = null,

    @field:Element(name = "setting_url_notice", required = false)
    var settingUrlNotice: StartUpDetail? = null,

    @field:Element(name = "setting_url_memberservice", required = false)
    var settingUrlMemberService : StartUpDetail? = null
)
