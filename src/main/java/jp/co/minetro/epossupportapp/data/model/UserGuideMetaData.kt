/*
 * Root user_guide XML element; its optional user_guide_url_category child parses into category,
 * null when absent.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "user_guide", strict = false)
data class UserGuideMetaData(
    @field:Element(name = "user_guide_url_category", required = false)
    var category: UserGuideCategory? = null
)
