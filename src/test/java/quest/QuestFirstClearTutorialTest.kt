package quest

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import jp.co.minetro.epossupportapp.ui.error.common.togo.page.CommonErrorActivity
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorOneButtonFragment
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiClient
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonHttpError
import org.robolectric.Shadows.shadowOf
import com.airbnb.lottie.LottieAnimationView
import android.widget.TextView
import jp.co.minetro.epossupportapp.ui.widget.DrameToView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DestinationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.main.quest.list.QuestListFragment
import jp.co.minetro.epossupportapp.ui.main.quest.invitation.InvitationDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.branorex.BranoRexDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.dialog.item.DialogItemNotificationFragment
import jp.co.minetro.epossupportapp.ui.main.quest.dialog.DialogSceneCompleteFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.DrameToTutorialDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.togold.tutorial.ToGoldTutorialDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.togold.prepareinvite.PrepareInvitationDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.one.DrameToTutorialOneFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.two.DrameToTutorialTwoFragment
import jp.co.minetro.epossupportapp.ui.main.quest.drameto.tutorial.three.DrameToTutorialThreeFragment
import jp.co.minetro.epossupportapp.ui.base.BaseToGoldDialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import io.reactivex.plugins.RxJavaPlugins
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import app.login.LoginDataSourceImpl
import app.attrs.ViewIds
import androidx.viewpager2.widget.ViewPager2
import jp.co.minetro.epossupportapp.ui.main.quest.scene.SceneFragment
import jp.co.minetro.epossupportapp.ui.main.quest.tutorial.QuestTutorialDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.graphics.Rect
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settings.SettingsStandIn
import standin.ApiStandInRule

/**
 * On the first clear the home shows the quest tutorial; its last page leads home to the scene. Also
 * the home's judgment popups (each its own variant, closed for good), the to-gold and bonus gauge, the room's items and talk, a second clear's won items and the room completing into the next.
 */
@RunWith(RobolectricTestRunner::class)
class QuestFirstClearTutorialTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }

    @Before
    fun prepare() = MainStandIn.prepare()

    private fun questFragment(activity: MainActivity): QuestFragment? =
        (activity.currentFragment as? QuestContainerFragment)?.childFragmentManager?.fragments?.filterIsInstance<QuestFragment>()?.firstOrNull()

    @Test
    fun firstClearShowsTheTutorialThenTheHomeScene() {
        // Member m3, whose quest has just had its first clear.
        val local = MainStandIn.login("jiro0303", "Jiro2026pass")
        val activity = MainStandIn.openMain()
        MainStandIn.waitFor("quest tutorial") {
            questFragment(activity)?.childFragmentManager?.findFragmentByTag(QuestTutorialDialogFragment::class.java.name)?.view != null
        }
        val tutorial = questFragment(activity)!!.childFragmentManager
            .findFragmentByTag(QuestTutorialDialogFragment::class.java.name) as QuestTutorialDialogFragment

        // The first page's text from the masters is on screen above the accept button; accept leads through the three pages.
        val message = tutorial.requireView().findViewById<TextView>(R.id.tvQuestOneMessage)
        assertEquals("\u306f\u3058\u3081\u3066\u306e\u30af\u30a8\u30b9\u30c8\u3092\u30af\u30ea\u30a2\u3057\u307e\u3057\u305f\uff01", message.text.toString())
        assertTrue(message.isShown && message.getGlobalVisibleRect(Rect()))
        // Each next page follows the page's fade-out and fades in, frame by frame; the dialog's window wraps each page.
        val accept = tutorial.requireView().findViewById<TextView>(R.id.btnAccept)
        fun nextPage(what: String, shownBy: Int) {
            MainStandIn.assertNoPlaceholders(tutorial.requireView())
            MainStandIn.tap(accept)
            MainStandIn.drawFramesUntil(tutorial.requireDialog().window!!.decorView, what) {
                tutorial.requireView().findViewById<View>(shownBy) != null && accept.animation?.hasEnded() != false
            }
        }
        fun wholeOnScreen(id: Int) = tutorial.requireView().findViewById<View>(id).let { view ->
            Rect().let { seen -> view.isShown && view.getGlobalVisibleRect(seen) && seen.height() == view.height && view.height > 0 }
        }
        fun where(id: Int) = tutorial.requireView().findViewById<View>(id).let { view ->
            "${activity.resources.getResourceEntryName(id)} ${view.width}x${view.height} at ${Rect().also { view.getGlobalVisibleRect(it) }} in the dialog's ${tutorial.requireView().height} px"
        }
        // Page 2: its three quest cards (category and name; the master names no quest image) and the accept button, whole on screen.
        nextPage("page 2", R.id.thirdQuestName)
        val cards = listOf(R.id.firstQuestCategory, R.id.firstQuestName, R.id.secondQuestCategory, R.id.secondQuestName, R.id.thirdQuestCategory, R.id.thirdQuestName)
        for (id in cards + R.id.btnAccept) assertTrue(where(id), wholeOnScreen(id))
        assertEquals(listOf("App", "Log in", "Card", "Pay with the card", "App", "Open the photo diary"),
            cards.map { tutorial.requireView().findViewById<TextView>(it).text.toString() })
        // Page 3: the item won, above the accept button, which then closes the tutorial.
        nextPage("page 3", R.id.firstTimeGetItemWord)
        for (id in listOf(R.id.firstTimeGetItemWord, R.id.btnAccept)) assertTrue(where(id), wholeOnScreen(id))
        MainStandIn.assertNoPlaceholders(tutorial.requireView())
        MainStandIn.tap(accept)

        MainStandIn.waitFor("home scene after the tutorial") {
            questFragment(activity)?.childFragmentManager?.fragments?.any { it is SceneFragment } == true
        }
        assertEquals(false, tutorial.isAdded)
        assertEquals(DestinationType.HOME.type, local.getQuestData().questInit?.nextPageType)
    }

    /** Logs a member in and counts its logins as the passcode login does (update after login): the home's popups are due. */
    private fun loginCounted(loginId: String, password: String) =
        MainStandIn.login(loginId, password).also { LoginDataSourceImpl(LoginRepository(), it).updateAfterLogin(false).blockingGet() }

    private fun popup(activity: MainActivity, type: Class<*>) =
        questFragment(activity)?.childFragmentManager?.fragments?.firstOrNull { type.isInstance(it) && it.view != null }

    private fun gauge(activity: MainActivity) = (questFragment(activity)!!.view as ViewGroup).getChildAt(0) as DrameToView

    /** The gauge shows only its type's container, with [texts]; the room, once shown, lies below it with a size. */
    private fun assertGauge(activity: MainActivity, container: Int, vararg texts: Pair<Int, String>) {
        val gauge = gauge(activity)
        assertTrue(gauge.isShown)
        assertEquals(listOf(container), listOf(R.id.ctrProgress, R.id.rlToGold, R.id.rlDrameToGold).filter { gauge.findViewById<View>(it).isShown })
        for ((id, text) in texts) gauge.findViewById<TextView>(id).let { assertTrue(it.isShown); assertEquals(text, it.text.toString()) }
        val room = questFragment(activity)!!.childFragmentManager.fragments.firstOrNull { it is SceneFragment }?.view ?: return
        val (gaugeRect, roomRect) = Rect().also { gauge.getGlobalVisibleRect(it) } to Rect().also { room.getGlobalVisibleRect(it) }
        assertTrue("room $roomRect below the gauge $gaugeRect", room.isShown && roomRect.top >= gaugeRect.bottom && roomRect.height() > gaugeRect.height())
    }

    private fun sceneShown(activity: MainActivity) = questFragment(activity)?.childFragmentManager?.fragments?.any { it is SceneFragment && it.view != null } == true

    @Test
    fun invitationClosesForGoodThenTheUpgradeShows() {
        // m3 (a first clear) is invited to gold and asked to upgrade; the invitation comes first.
        loginCounted("jiro0303", "Jiro2026pass")
        val activity = MainStandIn.openMain()
        MainStandIn.waitFor("invitation") { popup(activity, InvitationDialogFragment::class.java) != null }
        val invitation = popup(activity, InvitationDialogFragment::class.java) as InvitationDialogFragment
        MainStandIn.tap(invitation.requireView().findViewById<TextView>(R.id.tvClose))

        // Close leads to the quest's own screen, the first clear's tutorial, without the judgments again.
        MainStandIn.waitFor("quest tutorial after the invitation") { popup(activity, QuestTutorialDialogFragment::class.java) != null }
        assertEquals(false, invitation.isAdded)

        // The next start: the invitation was read, the upgrade follows.
        val again = MainStandIn.openMain()
        MainStandIn.waitFor("upgrade popup") { popup(again, BranoRexDialogFragment::class.java) != null }
        assertEquals(null, popup(again, InvitationDialogFragment::class.java))
        // Its Next leads to the second page, whose Try mission opens the quest list.
        val upgrade = popup(again, BranoRexDialogFragment::class.java)!!
        val pager = upgrade.requireView().findViewById<ViewPager2>(R.id.cardUpgradeViewPager)
        fun onPage(page: Int, id: Int) = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(page)!!.itemView.findViewById<View>(id)
        MainStandIn.tap(onPage(0, R.id.btnUpgradeNext))
        MainStandIn.drawFramesUntil(again, "second page") { pager.currentItem == 1 && pager.scrollState == ViewPager2.SCROLL_STATE_IDLE }
        MainStandIn.tap(onPage(1, R.id.btnUpgradeTry))
        MainStandIn.waitFor("quest list") { (again.currentFragment as QuestContainerFragment).getCurrentFragment() is QuestListFragment }
        assertFalse(upgrade.isAdded)
    }

    @Test
    fun toGoldAndBonusTutorialsShowOnceAndTheirCloseClosesThemForGood() {
        loginCounted("taro0101", "Taro2026pass")
        val activity = MainStandIn.openMain()
        MainStandIn.waitFor("to-gold tutorial") { popup(activity, ToGoldTutorialDialogFragment::class.java) != null }
        // The judgment's variant (three pages, its Close registers the read), not the home's two.
        val tutorial = popup(activity, ToGoldTutorialDialogFragment::class.java)!!
        val pager = tutorial.requireView().findViewById<ViewPager2>(ViewIds.ViewPagerTutorial)
        assertEquals(3, pager.adapter!!.itemCount)
        // The to-gold gauge above the scene: m1's progress, 60 percent.
        assertGauge(activity, R.id.ctrProgress, R.id.tvToGoldTitle to "Drame to to gold card title", R.id.tvProgressMessage to "60%")
        // Close is on the last page, past the web page (the general menu master's first tutorial URL): the user goes on with each page's button.
        fun onPage(id: Int): View { MainStandIn.settle(); return (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.findViewById(id) }
        MainStandIn.assertNoPlaceholders(onPage(ViewIds.tvTutorial2Action).rootView)
        MainStandIn.tap(onPage(ViewIds.tvTutorial2Action))
        assertEquals("https://www.member-card.example/files/to_gold.html?page=1", shadowOf(onPage(ViewIds.webView) as WebView).lastLoadedUrl)
        MainStandIn.tap(onPage(ViewIds.tvTutorial3Action))
        // The last page is the prepare popup's page too, with that adapter's own close (web_Button): one Close to the eye, and
        // only this adapter's takes a tap (the other, with no listener here, lets it through).
        val closes = SettingsStandIn.views(generateSequence(onPage(ViewIds.tvTutorial4Close)) { it.parent as? View }.first { it.parent is RecyclerView })
            .filterIsInstance<TextView>().toList().filter { it.isShown && it.text.toString() == activity.getString(R.string.toGoldTutorial4Close) }
        assertEquals(1, closes.map { Rect().also { r -> it.getGlobalVisibleRect(r) } }.toSet().size)
        assertEquals(listOf(ViewIds.tvTutorial4Close), closes.filter { it.isClickable }.map { it.id })
        MainStandIn.tap(onPage(ViewIds.tvTutorial4Close))
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.component?.className == CommonErrorActivity::class.java.name })
        // The judgment's popup division follows (the invitation in preparation); its Close ends the to-gold popups.
        MainStandIn.waitFor("prepare popup") { popup(activity, PrepareInvitationDialogFragment::class.java) != null }
        assertFalse(tutorial.isAdded)
        val prepare = popup(activity, PrepareInvitationDialogFragment::class.java)!!
        MainStandIn.tap(prepare.requireView().findViewById(R.id.nextButton))
        MainStandIn.waitFor("prepare popup closed") { !prepare.isAdded && sceneShown(activity) }
        // m1 is still a target: the gauge stays, the room beside it.
        assertGauge(activity, R.id.ctrProgress, R.id.tvProgressMessage to "60%")
        // The next start: both read, the gauge alone.
        val again = MainStandIn.openMain()
        MainStandIn.waitFor("judged again") { gauge(again).visibility == View.VISIBLE && sceneShown(again) }
        assertEquals(null, popup(again, BaseToGoldDialogFragment::class.java))

        loginCounted("hanako0202", "Hanako2026pass")
        val gold = MainStandIn.openMain()
        MainStandIn.waitFor("bonus tutorial") { popup(gold, DrameToTutorialDialogFragment::class.java) != null }
        // m2's gauge to the bonus: its midpoint's and endpoint's points.
        assertGauge(gold, R.id.ctrProgress, R.id.tvTitle to "Drame to card title", R.id.tvFirstPoint to "2,500", R.id.tvSecondPoint to "10,000")
        val bonus = popup(gold, DrameToTutorialDialogFragment::class.java)!!
        MainStandIn.tap(bonusPage(bonus, DrameToTutorialOneFragment::class.java, R.id.tvNext))
        MainStandIn.tap(bonusPage(bonus, DrameToTutorialTwoFragment::class.java, R.id.tvNext))
        MainStandIn.tap(bonusPage(bonus, DrameToTutorialThreeFragment::class.java, R.id.tvDrameToTutorial3Next))
        // The reload that follows: the quest's own screen (m2's won items, or the room once they were seen), the bonus tutorial read.
        MainStandIn.waitFor("reloaded") { popup(gold, DialogItemNotificationFragment::class.java) != null || sceneShown(gold) }
        assertFalse(bonus.isAdded)
        assertEquals(null, popup(gold, DrameToTutorialDialogFragment::class.java))
    }

    /** The pager scrolls to the next page as its frames are drawn, which the test host does not do: the test draws them. */
    private fun bonusPage(bonus: Fragment, page: Class<*>, id: Int): View {
        MainStandIn.settle()
        repeat(2) { bonus.requireView().let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) } }
        return bonus.childFragmentManager.fragments.first { page.isInstance(it) }.requireView().findViewById(id)
    }

    /** The phone turned while the bonus tutorial's second page reads m2's bonus points: their answer crashes nothing. */
    @Test
    fun bonusPointsAnsweredAfterThePhoneTurnedCrashNothing() {
        // a fresh stand-in: m2 has read no bonus tutorial yet (another case reads it for good)
        ApiStandInRule.stop()
        ApiStandInRule.start()
        MainStandIn.prepare()
        loginCounted("hanako0202", "Hanako2026pass")
        val gold = MainStandIn.openMain()
        MainStandIn.waitFor("bonus tutorial") { popup(gold, DrameToTutorialDialogFragment::class.java) != null }
        val bonus = popup(gold, DrameToTutorialDialogFragment::class.java)!!
        // an answer's handler that throws on the main thread ends in Rx's error handler: the app would crash
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes += it }
        val next = bonusPage(bonus, DrameToTutorialOneFragment::class.java, R.id.tvNext)
        MainStandIn.turnPhoneWhileAnswersAreOnTheirWay {
            MainStandIn.tap(next)
        }
        ApiStandInRule.idleUntil()
        RxJavaPlugins.setErrorHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun roomShowsItsItemsAndTheCharactersTalk() {
        val local = MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.waitFor("the character's talk") {
            sceneShown(activity) && questFragment(activity)!!.view!!.findViewById<TextView>(R.id.tvMessageBox).text.toString() == "A clock for the room!"
        }
        val scene = local.getQuestData().itemPlace!!.sceneInfo!!
        // Not judged (the logins are short of the threshold): no gauge.
        assertEquals(View.GONE, gauge(activity).visibility)
        assertEquals(listOf("I001", "I002", "I003"), (scene.placedItemList!! + scene.placingItemList!!).map { it.itemId })
        // The placed items and the one being placed show in the room, each its animation from the quest files.
        val room = questFragment(activity)!!.requireView()
        for (id in listOf(R.id.itemPosition2, R.id.itemPosition3, R.id.itemPosition4)) {
            val item = room.findViewById<LottieAnimationView>(id)
            MainStandIn.waitFor("item ${room.resources.getResourceEntryName(id)}") { item.composition != null }
            assertTrue(item.isShown && item.getGlobalVisibleRect(Rect()))
        }
        // The talk box stays drawn past its fade-in while the character talks (5 s), and its fade-out ends it.
        val box = room.findViewById<TextView>(R.id.tvMessageBox)
        fun drawn() = box.visibility == View.VISIBLE || box.animation != null
        var frames = 0
        MainStandIn.drawFramesUntil(activity, "past the fade-in") { ++frames > 60 }
        assertTrue("talk shown", drawn() && box.getGlobalVisibleRect(Rect()))
        repeat(4) { MainStandIn.settle() }
        MainStandIn.drawFramesUntil(activity, "the talk ends") { !drawn() }
    }

    /** The app opened with no network: the quest's load shows the no-network alert, whose OK loads the room once the network is back. */
    @Test
    fun questLoadedWithoutANetworkShowsTheAlertWhoseOkLoadsItAgain() {
        MainStandIn.login()
        fun alert(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<DialogCommonErrorOneButtonFragment>().firstOrNull { it.view != null }
        // The network lost: the kept connections go (the app's client is made anew) and no host name resolves (every request
        // goes by a proxy whose name the resolver refuses at once, asking no one), as on a phone without a network.
        val activity = try {
            System.setProperty("http.nonProxyHosts", "")
            System.setProperty("http.proxyHost", "0x7f.0.0.1")
            ApiClient.clearInstance()
            MainStandIn.openMain().also { main -> MainStandIn.waitFor("no-network alert") { alert(main) != null } }
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.nonProxyHosts")
        }
        val alert = alert(activity)!!
        assertEquals(EPOSCommonHttpError.NO_NETWORK_EXCEPTION.message, alert.requireView().findViewById<TextView>(R.id.tvMessage).text.toString())
        MainStandIn.tap(alert.requireView().findViewById(R.id.tvBelow))
        MainStandIn.waitFor("room loaded again") { !alert.isAdded && sceneShown(activity) }
    }

    @Test
    fun secondClearShowsTheWonItemsThenTheRoomWhichCompletesIntoTheNext() {
        // m2 has just cleared a second quest, which won the clock.
        val local = MainStandIn.login("hanako0202", "Hanako2026pass")
        val activity = MainStandIn.openMain()
        MainStandIn.waitFor("won items") { popup(activity, DialogItemNotificationFragment::class.java) != null }
        val items = popup(activity, DialogItemNotificationFragment::class.java)!!
        assertEquals("Clock", items.requireView().findViewById<TextView>(R.id.tvName).text.toString().substringAfterLast(" "))

        MainStandIn.tap(items.requireView().findViewById<TextView>(R.id.tvClose))
        MainStandIn.waitFor("room after the won items") { !items.isAdded && sceneShown(activity) }
        assertEquals(null, questFragment(activity)!!.itemNotificationDialog)

        // The next start: the clock is in place, the room is complete; its Close moves to the next room.
        val again = MainStandIn.openMain()
        fun complete() = questFragment(again)?.parentFragment?.childFragmentManager?.fragments?.firstOrNull { it is DialogSceneCompleteFragment && it.view != null }
        MainStandIn.waitFor("room complete") { complete() != null }
        val dialog = complete()!!
        assertEquals(3, local.getQuestData().itemPlace!!.sceneInfo!!.placedItemList!!.size)
        MainStandIn.tap(dialog.requireView().findViewById<TextView>(R.id.tvClose))
        MainStandIn.waitFor("next room") { !dialog.isAdded && local.getScene() == "S02" && sceneShown(again) }
        assertEquals("S02", local.getQuestData().itemPlace!!.sceneInfo!!.sceneId)
    }
}
