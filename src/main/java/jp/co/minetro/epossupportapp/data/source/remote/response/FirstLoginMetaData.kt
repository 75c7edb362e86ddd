/*
 * Holds the first_login element read from a login XML response; it stays null when the element is
 * absent.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.FirstLoginUrl
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * strict = false skips unknown child elements instead of failing the parse.
 */
@Root(name = "login", strict = false)
data class FirstLoginMetaData(
    @field:Element(name = "first_login", required = false)
    var firstLoginUrl: FirstLoginUrl? = null
)
