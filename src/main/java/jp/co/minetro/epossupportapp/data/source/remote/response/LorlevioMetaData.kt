package jp.co.minetro.epossupportapp.data.source.remote.response

import jp.co.minetro.epossupportapp.data.model.CalendarImage
import jp.co.minetro.epossupportapp.data.model.LorleVioCommentMaxSize
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Both children are optional, so an lorlevio element lacking either leaves that property null
 * instead of failing.
 */
@Root(name = "lorlevio", strict = false)
data class LorlevioMetaData(
    @field:Element(name = "calendar_image", required = false)
    var calendarImage: CalendarImage? = null,
    @field:Element(name = "lorlevio_comment", required = false)
    var lorleVioComment: LorleVioCommentMaxSize? = null
)
