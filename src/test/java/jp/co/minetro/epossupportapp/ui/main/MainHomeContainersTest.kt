package jp.co.minetro.epossupportapp.ui.main

import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.main.menu.startup.StartupContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Issue 8 job 3: the home page, and the startup and basic-home containers from the more menu. */
@RunWith(RobolectricTestRunner::class)
class MainHomeContainersTest {

    companion object {
        @BeforeClass @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }

    @Before
    fun prepare() = MainStandIn.prepare()

    private fun openFromMoreMenu(activity: MainActivity, position: Int) {
        MainStandIn.openMoreMenu(activity)
        MainStandIn.tapMoreMenuRow(activity, position)
    }

    @Test
    fun homeThenBasicHomeThenStartup() {
        MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.waitFor("home shows the quest screen") {
            (activity.currentFragment as? QuestContainerFragment)?.childFragmentManager?.fragments?.any { it is QuestFragment } == true
        }

        openFromMoreMenu(activity, 1)
        // the basic home opens on the usage history page, as its link does
        MainStandIn.waitFor("basic home") { activity.currentFragment is UserHistoryContainerFragment }

        openFromMoreMenu(activity, 2)
        MainStandIn.waitFor("startup container") { activity.currentFragment is StartupContainerFragment }
        assertTrue(activity.getCurrentTabIndex() >= 0)
    }
}
