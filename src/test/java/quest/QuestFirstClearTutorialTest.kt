package quest

import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.DestinationType
import jp.co.minetro.epossupportapp.data.model.LoginInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.LoginRepository
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.main.quest.scene.SceneFragment
import jp.co.minetro.epossupportapp.ui.main.quest.tutorial.QuestTutorialDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Issue 11 job 1: on the first clear the home shows the quest tutorial; its last page leads home to the scene. */
@RunWith(RobolectricTestRunner::class)
class QuestFirstClearTutorialTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }

    @Before
    fun prepare() = MainStandIn.prepare()

    /** Member m3, whose quest has just had its first clear, logged in with the menus of common init stored. */
    private fun loginFirstClearMember(): LocalRepository {
        val local = LocalRepository(ApplicationProvider.getApplicationContext())
        val uuid = local.getDeviceUUID()
        val login = LoginRepository().loginFirstOnlyPassword(uuid, "jiro0303", "Jiro2026pass").blockingGet()
        val init = EposRepository().getCommonInit(uuid, login.loginSessionId!!, login.scrambledCustomerNum!!, "", "0", "0", 1).blockingGet()
        local.saveLoginInfo(LoginInfo(init.loginSessionId ?: login.loginSessionId, login.scrambledCustomerNum))
        local.saveCommonInfo(init.toCommonInfo())
        local.setLogin(true)
        return local
    }

    private fun questFragment(activity: MainActivity): QuestFragment? =
        (activity.currentFragment as? QuestContainerFragment)?.childFragmentManager?.fragments?.filterIsInstance<QuestFragment>()?.firstOrNull()

    @Test
    fun firstClearShowsTheTutorialThenTheHomeScene() {
        val local = loginFirstClearMember()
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
}
