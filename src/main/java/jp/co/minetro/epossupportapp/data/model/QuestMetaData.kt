package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * クエストのmetaデータ
 * */
@Root(name = "quest", strict = false)
data class QuestMetaData(
    @field:Element(name = "native_view_quest", required = false)
    var questNativeView: QuestNativeView? = null,
    @field:Element(name = "quest_images_url", required = false)
    var questImageUrl: QuestImageUrl? = null,
    @field:Element(name = "quest_tutorial", required = false)
    var questTutorial: QuestTutorial? = null,
    @field:Element(name = "quest_tutorial_2nd", required = false)
    var questTutorialSecond: QuestTutorialSecond? = null,
    @field:Element(name = "room_move_coaching", required = false)
    var roomMoveCoaching: RoomMoveCoaching? = null,
    @field:Element(name = "itemlist_per_page_category", required = false)
    var itemListPerPageCategory: ItemListQuestCategory? = null,
    @field:Element(name = "eposquest_per_page_category", required = false)
    var eposQuestPerPageCategory: EposQuestCategory? = null,
    @field:Element(name = "quest_per_page", required = false)
    var questPerPage: QuestPerPage? = null
)
