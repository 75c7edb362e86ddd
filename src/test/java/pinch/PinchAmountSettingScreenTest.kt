package pinch

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.util.NumberFormatter
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.amountsetting.TalveTorAmountSettingFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.planselection.TalveTorPlanSelectionFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.TalveTorSimulationFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.top.TalveTorTopFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtAmount
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/**
 * Payment change from the more menu: top -> plan selection -> amount setting; an amount over the
 * month's total (12,800 yen for taro0101) gets the amount screen's own message; one within it is simulated.
 */
@RunWith(RobolectricTestRunner::class)
class PinchAmountSettingScreenTest {

    private fun shown(activity: MainActivity): Fragment? =
        (activity.currentFragment as? TalveTorContainerFragment)
            ?.childFragmentManager?.findFragmentById(R.id.frTalveTorSimulationContainer)

    companion object {
        @BeforeClass @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }

    @Before
    fun prepare() = ApiStandInRule.prepare(withFirebase = true)

    @Test
    fun amountOverTheMonthsTotalShowsTheScreensMessage() {
        MainStandIn.login()
        val activity = MainStandIn.openMain()
        // the tabs take clicks once home has its menus
        MainStandIn.waitFor("home shows the quest screen") {
            (activity.currentFragment as? QuestContainerFragment)?.childFragmentManager?.fragments?.any { it is QuestFragment } == true
        }
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(4)!!.select()
        MainStandIn.settle()
        MainStandIn.tapMoreMenuRow(activity, 4)
        MainStandIn.waitFor("payment change top") { shown(activity) is TalveTorTopFragment }

        MainStandIn.tap(shown(activity)!!.requireView().findViewById(R.id.clContentTop))
        MainStandIn.waitFor("plan selection") { shown(activity) is TalveTorPlanSelectionFragment }
        MainStandIn.tap(shown(activity)!!.requireView().findViewById(R.id.tvChangeSimulation))
        MainStandIn.waitFor("amount setting with the month's total") {
            (shown(activity) as? TalveTorAmountSettingFragment)?.view
                ?.findViewById<TextView>(R.id.tvTotalAmount)?.text.isNullOrEmpty() == false
        }

        val screen = shown(activity)!!.requireView()
        val field = screen.findViewById<CustomEdtAmount>(R.id.etAmount).findCachedView<EditText>(R.id.edtAmount)
        field.requestFocus()
        field.setText("20")
        field.clearFocus()
        MainStandIn.idle()

        assertEquals(
            NumberFormatter.formatYen(12800L) + activity.getString(R.string.talveTorAmountSettingErrorMoreTotalAmount),
            screen.findViewById<TextView>(R.id.tvErrorMessage).text.toString()
        )

        // the field takes thousands of yen: 10 simulates 10,000 yen
        field.requestFocus()
        field.setText("10")
        field.clearFocus()
        MainStandIn.idle()
        MainStandIn.tap(screen.findViewById(R.id.tvNext))
        MainStandIn.waitFor("simulation") { shown(activity) is TalveTorSimulationFragment }
        assertEquals("10000", shown(activity)!!.requireArguments().getString("KEY_PMT_PREFER_AMOUNT"))
    }
}
