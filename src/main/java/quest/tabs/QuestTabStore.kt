package quest.tabs

/**
 * The tabs of the quest list screen. isLoading is set while a tab is selected from code, so the
 * selection runs no tab action.
 */
interface QuestTabStore {
    var isLoading: Boolean

    fun getTabs(): List<QuestTab>
}
