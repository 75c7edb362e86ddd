/*
 * Fixed tabs: the quest list, then the item list. isLoading starts false.
 */
package quest.tabs

class DefaultQuestTabStore : QuestTabStore {

    override var isLoading = false

    private val tabs = listOf(QuestTab(QuestTab.TabType.QUEST_LIST), QuestTab(QuestTab.TabType.QUEST_ITEM_LIST))

    override fun getTabs(): List<QuestTab> = tabs
}
