/*
 * Binds a quest_tutorial_2nd XML element holding one optional second-item-acquisition word, which
 * stays null when absent.
 */
package jp.co.minetro.epossupportapp.data.model

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "quest_tutorial_2nd", strict = false)
data class QuestTutorialSecond(
    // 2回目アイテム獲得
    @field:Element(name = "second_time_get_item_word", required = false)
    var secondTimeGetItemWord: StartUpDetail? = null
)
