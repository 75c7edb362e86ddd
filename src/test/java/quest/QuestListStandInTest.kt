package quest

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.attrs.ViewIds
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.QuestListItem
import jp.co.minetro.epossupportapp.data.model.QuestListItemType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.challenging.ChallengingFragment
import jp.co.minetro.epossupportapp.ui.main.quest.detail.QuestDetailFragment
import jp.co.minetro.epossupportapp.ui.main.quest.list.QuestListFragment
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import quest.list.QuestListStore
import standin.ApiStandInRule
import app.itemlist.ItemListPresenter
import jp.co.minetro.epossupportapp.data.model.ItemListType

/** The challenging tab of the quest list loads the member's quests page by page and their details from the stand-in; the prizes tab the items. */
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

        // Load more (as its row does) asks for page 2, the last: its quest is appended and the row is gone.
        store.loadingMore = true
        store.fetchQuestList().blockingGet()
        assertEquals(listOf("Q002", "Q003", "Q004"), (2..4).map { store.getQuestIdAt(it) })
        assertEquals(5, store.getItems().size)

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

    /** From the quest list link, the filter row's All and Cleared open their tabs, each listing its rows; All marks only the cleared quest and opens a tapped quest's detail. */
    @Test
    fun allAndClearedTabsListTheirRows() {
        ApiStandInRule.start()
        MainStandIn.prepare()
        MainStandIn.login()
        val activity = MainStandIn.openMain()
        activity.handleDeeplink(Uri.parse("epossupportapp://open/howtouse/quest_list"))
        fun challenging() = ((activity.currentFragment as? QuestContainerFragment)?.getCurrentFragment() as? QuestListFragment)
            ?.childFragmentManager?.fragments?.filterIsInstance<ChallengingFragment>()?.firstOrNull()
        fun list(id: Int) = challenging()!!.childFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(id) }.first()
        fun row(list: RecyclerView, position: Int): View {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 2000)
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        MainStandIn.waitFor("challenge tab") { challenging()?.view != null && list(ViewIds.challengeQuestList).adapter!!.itemCount > 1 }

        MainStandIn.tap(row(list(ViewIds.challengeQuestList), 0).findViewById(ViewIds.tvAll))
        MainStandIn.waitFor("all tab") { list(ViewIds.recyclerQuestAll).adapter!!.itemCount > 1 }
        assertEquals("Pay with the card", row(list(ViewIds.recyclerQuestAll), 1).findViewById<TextView>(ViewIds.tvQuestName).text.toString())

        // Only Q001, the last row, is cleared.
        assertEquals(listOf(QuestListItemType.ITEM_NOT_ACHIEVED_VIEW, QuestListItemType.ITEM_NOT_ACHIEVED_VIEW, QuestListItemType.ITEM_ACHIEVED).map { it.ordinal },
            (1..3).map { list(ViewIds.recyclerQuestAll).adapter!!.getItemViewType(it) })

        MainStandIn.tap(row(list(ViewIds.recyclerQuestAll), 0).findViewById(ViewIds.tvCleared))
        MainStandIn.waitFor("cleared tab") { list(ViewIds.questClearedRecyclerView).adapter!!.itemCount > 1 }
        assertEquals("Log in", row(list(ViewIds.questClearedRecyclerView), 1).findViewById<TextView>(ViewIds.tvQuestName).text.toString())

        // Back on All, a tapped quest opens its detail.
        MainStandIn.tap(row(list(ViewIds.questClearedRecyclerView), 0).findViewById(ViewIds.tvAll))
        MainStandIn.waitFor("all tab again") { list(ViewIds.recyclerQuestAll).adapter!!.itemCount > 1 }
        MainStandIn.tap(row(list(ViewIds.recyclerQuestAll), 1).findViewById(ViewIds.rlQuestItem))
        MainStandIn.waitFor("quest detail") { (activity.currentFragment as QuestContainerFragment).getCurrentFragment() is QuestDetailFragment }
    }
}
