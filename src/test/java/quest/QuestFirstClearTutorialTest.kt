package quest

import android.widget.TextView
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DestinationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.main.quest.invitation.InvitationDialogFragment
import jp.co.minetro.epossupportapp.ui.main.quest.scene.SceneFragment
import jp.co.minetro.epossupportapp.ui.main.quest.tutorial.QuestTutorialDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/**
 * Issue 11 job 1: on the first clear the home shows the quest tutorial; its last page leads home to the scene. The home's
 * invitation popup closes on Close.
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

        repeat(3) { MainStandIn.tap(tutorial.requireView().findViewById<TextView>(R.id.btnAccept)) }

        MainStandIn.waitFor("home scene after the tutorial") {
            questFragment(activity)?.childFragmentManager?.fragments?.any { it is SceneFragment } == true
        }
        assertEquals(false, tutorial.isAdded)
        assertEquals(DestinationType.HOME.type, local.getQuestData().questInit?.nextPageType)
    }

    @Test
    fun invitationClosesOnClose() {
        MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.waitFor("home scene") { questFragment(activity)?.childFragmentManager?.fragments?.any { it is SceneFragment } == true }
        // The invitation popup, shown as the home judgment shows it.
        val quest = questFragment(activity)!!
        val invitation = InvitationDialogFragment.newInstance()
        invitation.showPopupDialog(InvitationDialogFragment::class.java.name, quest.childFragmentManager)
        MainStandIn.idle()

        MainStandIn.tap(invitation.requireView().findViewById<TextView>(R.id.tvClose))

        MainStandIn.waitFor("invitation closed") { !invitation.isAdded }
        MainStandIn.waitFor("home scene again") { quest.childFragmentManager.fragments.any { it is SceneFragment } }
    }
}
