/*
 * Maps a userhistory XML element to its optional userhistory_url block, which stays null when that
 * element is absent.
 */
package jp.co.minetro.epossupportapp.data.source.remote.response

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "userhistory", strict = false)
data class UserHistoryMetaData(

    @field:Element(name = "userhistory_url", required = false)
    var userHistoryUrl: UserHistoryUrl? = null
)
