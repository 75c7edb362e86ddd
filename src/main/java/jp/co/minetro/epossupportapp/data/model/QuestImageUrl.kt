/*
 * Maps a quest_images_url element whose child of the same name is parsed as a StartUpDetail, or
 * left null when absent.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "quest_images_url", strict = false)
data class QuestImageUrl (
    @field:Element(name = "quest_images_url", required = false)
    var questImagesUrl: StartUpDetail? = null
)
