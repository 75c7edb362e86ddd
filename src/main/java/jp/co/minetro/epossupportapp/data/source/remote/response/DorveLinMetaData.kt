package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.DorveLinUrl
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Unknown child tags are ignored, and a missing dorvelin_url stays null.
 */
@Root(name = "dorvelin", strict = false)
data class DorveLinMetaData(
    @field:Element(name = "dorvelin_url", required = false)
    var dorveLinUrl: DorveLinUrl? = null
)
