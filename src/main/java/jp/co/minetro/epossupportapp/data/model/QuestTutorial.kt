/*
 * Binds a quest_tutorial XML element to a data class through the Simple XML framework, one
 * property per child element. Every child is optional, so a document missing any of them still
 * parses and leaves that property null. The properties cover three quest runs, each with a
 * category, name and image filename, plus a first quest word and first item-acquisition texts.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "quest_tutorial", strict = false)
data class QuestTutorial(
    // クエスト1回目の言葉
    @field:Element(name = "first_quest_clear_word", required = false)
    var firstQuestClearWord: StartUpDetail? = null,
    
    // クエスト実行1回目
    @field:Element(name = "first_quest_category_name", required = false)
    var firstQuestCategoryName: StartUpDetail? = null,
    
    @field:Element(name = "first_quest_name", required = false)
    var firstQuestName: StartUpDetail? = null,
    
    @field:Element(name = "first_quest_image_filename", required = false)
    var firstQuestImageFileName: StartUpDetail? = null,
    
    // クエスト実行2回目
    @field:Element(name = "second_quest_category_name", required = false)
    var secondQuestCategoryName: StartUpDetail? = null,
    
    @field:Element(name = "second_quest_name", required = false)
    var secondQuestName: StartUpDetail? = null,
    
    @field:Element(name = "second_quest_image_filename", required = false)
    var secondQuestImageFileName: StartUpDetail? = null,
    
    // クエスト実行3回目
    @field:Element(name = "third_quest_category_name", required = false)
    var thirdQuestCategoryName: StartUpDetail? = null,
    
    @field:Element(name = "third_quest_name", required = false)
    var thirdQuestName: StartUpDetail? = null,
    
    @field:Element(name = "third_quest_image_filename", required = false)
    var thirdQuestImageFileName: StartUpDetail? = null,
    
    // 初アイテム獲得
    @field:Element(name = "first_time_get_item_word", required = false)
    var firstTimeGetItemWord: StartUpDetail? = null,
    
    @field:Element(name = "first_time_get_item_image", required = false)
    var firstTimeGetItemImage: StartUpDetail? = null,
    
    @field:Element(name = "first_time_get_scene_item_name", required = false)
    var firstTimeGetSceneItemName: StartUpDetail? = null
)
