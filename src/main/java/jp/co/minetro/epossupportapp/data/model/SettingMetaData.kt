/*
 * Maps the setting XML root to one optional category element and ignores unknown child elements.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "setting", strict = false)
data class SettingMetaData(
        @field:Element(name = "setting_url_category", required = false)
        var category: SettingCategory? = null
)
