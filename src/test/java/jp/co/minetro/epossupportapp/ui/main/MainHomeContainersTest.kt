package jp.co.minetro.epossupportapp.ui.main

import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** The home page, and the basic-home container from the more menu (the startup container adds no screen, so the masters offer no startup row). */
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
    fun homeThenBasicHome() {
        MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.waitFor("home shows the quest screen") {
            (activity.currentFragment as? QuestContainerFragment)?.childFragmentManager?.fragments?.any { it is QuestFragment } == true
        }

        openFromMoreMenu(activity, 1)
        // the basic home opens on the usage history page, as its link does
        MainStandIn.waitFor("basic home") { activity.currentFragment is UserHistoryContainerFragment }
    }
}
