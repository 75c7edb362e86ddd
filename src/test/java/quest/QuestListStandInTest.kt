package quest

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.attrs.ViewIds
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
import standin.ApiStandInRule
import app.itemlist.ItemListPresenter
import jp.co.minetro.epossupportapp.data.model.ItemListType

/** The challenging tab of the quest list loads the member's quests page by page and their details from the stand-in; the prizes tab the items. */
@RunWith(RobolectricTestRunner::class)
class QuestListStandInTest {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun prizeListShowsTheMembersItemsByScene() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val prizes = ItemListPresenter(StandInSession.login(ApplicationProvider.getApplicationContext()), EposRepository())
        prizes.fetchItemList(false).blockingGet()
        assertEquals(listOf(ItemListType.TYPE_TITLE, ItemListType.TYPE_FIRST_ITEM, ItemListType.TYPE_SECOND_ITEM), prizes.itemList.map { it.type })
    }

    /**
     * From the quest list link the challenging tab lists the open quests (the newly cleared one leaves once its clear
     * mark has shown) and a load-more row, which adds the last page; the filter row's All and Cleared open their tabs, each listing its rows, and a tapped quest opens its detail.
     */
    @Test
    fun questListLoadsMoreSwitchesTabsAndOpensATappedQuest() {
        ApiStandInRule.start()
        MainStandIn.prepare()
        MainStandIn.login()
        val activity = MainStandIn.openMain()
        activity.handleDeeplink(Uri.parse("epossupportapp://open/howtouse/quest_list"))
        fun challenging() = ((activity.currentFragment as? QuestContainerFragment)?.getCurrentFragment() as? QuestListFragment)
            ?.childFragmentManager?.fragments?.filterIsInstance<ChallengingFragment>()?.firstOrNull()
        fun list(id: Int) = challenging()!!.childFragmentManager.fragments.mapNotNull { it.view?.findViewById<RecyclerView>(id) }.first()
        fun row(id: Int, position: Int): View {
            list(id).scrollToPosition(position)
            MainStandIn.idle()
            return list(id).findViewHolderForAdapterPosition(position)!!.itemView
        }
        fun names(id: Int) = (1 until list(id).adapter!!.itemCount).mapNotNull { row(id, it).findViewById<TextView>(ViewIds.tvQuestName)?.text?.toString() }
        // Q001, cleared since the last visit, shows its clear mark and leaves the list.
        MainStandIn.waitFor("challenge tab") { MainStandIn.settle(); challenging()?.view != null && list(ViewIds.challengeQuestList).adapter != null && names(ViewIds.challengeQuestList) == listOf("Pay with the card", "Open the photo diary") }

        MainStandIn.tap(row(ViewIds.challengeQuestList, list(ViewIds.challengeQuestList).adapter!!.itemCount - 1).findViewById(ViewIds.tvButtonLoadMore))
        // The last page's quest is appended and the load-more row is gone.
        MainStandIn.waitFor("page 2") { names(ViewIds.challengeQuestList) == listOf("Pay with the card", "Open the photo diary", "Use your points") }

        MainStandIn.tap(row(ViewIds.challengeQuestList, 0).findViewById(ViewIds.tvAll))
        MainStandIn.waitFor("all tab") { list(ViewIds.recyclerQuestAll).adapter!!.itemCount > 1 }
        // Q002 and Q003 are open and Q001 is cleared, as is Q005 after it.
        assertEquals(listOf(QuestListItemType.ITEM_NOT_ACHIEVED_VIEW, QuestListItemType.ITEM_NOT_ACHIEVED_VIEW, QuestListItemType.ITEM_ACHIEVED).map { it.ordinal },
            (1..3).map { list(ViewIds.recyclerQuestAll).adapter!!.getItemViewType(it) })
        // Q005's category of exactly 16 characters is shown whole, with no ellipsis.
        assertEquals("Everyday Actions", row(ViewIds.recyclerQuestAll, 4).findViewById<TextView>(ViewIds.tvQuestCategory).text.toString())

        MainStandIn.tap(row(ViewIds.recyclerQuestAll, 0).findViewById(ViewIds.tvCleared))
        MainStandIn.waitFor("cleared tab") { list(ViewIds.questClearedRecyclerView).adapter!!.itemCount > 1 }
        assertEquals("Log in", row(ViewIds.questClearedRecyclerView, 1).findViewById<TextView>(ViewIds.tvQuestName).text.toString())
        assertEquals("Everyday Actions", row(ViewIds.questClearedRecyclerView, 2).findViewById<TextView>(ViewIds.tvQuestCategory).text.toString())

        MainStandIn.tap(row(ViewIds.questClearedRecyclerView, 0).findViewById(ViewIds.tvAll))
        MainStandIn.waitFor("all tab again") { list(ViewIds.recyclerQuestAll).adapter!!.itemCount > 1 }
        MainStandIn.tap(row(ViewIds.recyclerQuestAll, 1).findViewById(ViewIds.rlQuestItem))
        MainStandIn.waitFor("quest detail") { (activity.currentFragment as QuestContainerFragment).getCurrentFragment() is QuestDetailFragment }
        assertEquals("Pay with the card", ((activity.currentFragment as QuestContainerFragment).getCurrentFragment() as QuestDetailFragment).requireView().findViewById<TextView>(ViewIds.tvQuestName)?.text?.toString())
    }
}
