/*
 * Holds the parsed home XML element; its optional home_url and home_epocket children become
 * HomeUrl and HomeEpocket objects, or stay null when absent.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "home", strict = false)
data class HomeMetaData(

        @field:Element(name = "home_url", required = false)
        var homeUrl: HomeUrl? = null,

        @field:Element(name = "home_epocket", required = false)
        var homeEpocket: HomeEpocket? = null
)
