package quest

import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.QuestListItem
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quest.list.QuestListStore
import app.itemlist.ItemListPresenter
import jp.co.minetro.epossupportapp.data.model.ItemListType

/** The challenging tab of the quest list loads the member's quests and their details from the stand-in; the prizes tab the items. */
@RunWith(RobolectricTestRunner::class)
class QuestListStandInTest {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun challengingTabListsClearedThenOpenQuestsAndALoadMoreRow() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val local = StandInSession.login(ApplicationProvider.getApplicationContext())
        val store = QuestListStore(EposRepository(), local)
        val loading = store.loadingSubject.test()

        assertEquals(ApiResultStatus.SUCCESS.code, store.fetchQuestList().blockingGet().resultCode)

        val items = store.getItems()
        assertEquals(5, items.size)
        assertEquals("Q001", (items[1] as QuestListItem.ItemNotAchievedClear).questInfo.questID)
        assertEquals("Q002", store.getQuestIdAt(2))
        assertEquals("Q003", store.getQuestIdAt(3))
        assertEquals(true, items[4] is QuestListItem.ItemButtonLoadMore)
        loading.assertValues(true, false)

        // Tapping a quest asks for its details; each quest has its own.
        val detail = store.fetchQuestDetails("Q002").blockingGet().questDetailsInfo!!
        assertEquals(listOf("Pay with the card", "internal", "meyasu-001"), listOf(detail.name, detail.linkType, detail.linkUrl))
        assertEquals("Open the diary", store.fetchQuestDetails("Q003").blockingGet().questDetailsInfo?.linkName)
    }

    @Test
    fun prizeListShowsTheMembersItemsByScene() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val prizes = ItemListPresenter(StandInSession.login(ApplicationProvider.getApplicationContext()), EposRepository())
        prizes.fetchItemList(false).blockingGet()
        assertEquals(listOf(ItemListType.TYPE_TITLE, ItemListType.TYPE_FIRST_ITEM, ItemListType.TYPE_SECOND_ITEM), prizes.itemList.map { it.type })
    }
}
