package pinch

import android.graphics.Rect
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.attrs.ViewIds
import app.util.NumberFormatter
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.ui.error.common.togo.dialog.DialogCommonErrorOneButtonFragment
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.quest.QuestContainerFragment
import jp.co.minetro.epossupportapp.ui.main.quest.QuestFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.TalveTorContainerFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.applicationcomplete.TalveTorApplicationComplete
import jp.co.minetro.epossupportapp.ui.main.talvetor.confirmation.TalveTorConfirmationRevolvingFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.precaution.PreCautionCheckDialog
import jp.co.minetro.epossupportapp.ui.main.talvetor.amountsetting.TalveTorAmountSettingFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.planselection.TalveTorPlanSelectionFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.TalveTorSimulationFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.top.TalveTorTopFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtAmount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import standin.ApiStandInRule

/**
 * Payment change from the more menu: top -> plan selection -> amount setting; an amount over the
 * month's total (56,400 yen for hanako0202) gets the amount screen's own message; one within it is simulated
 * (six months, the total and what goes to revolving), and its confirmation shows the deadline and completes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a copied paint keeps the row's typeface, which the amount's font span reads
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
        MainStandIn.login("hanako0202", "Hanako2026pass")
        val activity = MainStandIn.openMain()
        // the tabs take clicks once home has its menus
        MainStandIn.waitFor("home shows the quest screen") {
            (activity.currentFragment as? QuestContainerFragment)?.childFragmentManager?.fragments?.any { it is QuestFragment } == true
        }
        MainStandIn.tapTab(activity, 4)
        MainStandIn.settle()
        MainStandIn.tapMoreMenuRow(activity, 4)
        MainStandIn.waitFor("payment change top") { shown(activity) is TalveTorTopFragment }

        MainStandIn.tap(shown(activity)!!.requireView().findViewById(R.id.clContentTop))
        MainStandIn.waitFor("plan selection") { shown(activity) is TalveTorPlanSelectionFragment }
        MainStandIn.tap(shown(activity)!!.requireView().findViewById(R.id.tvChangeSimulation))
        MainStandIn.waitFor("amount setting with the month's total") {
            (shown(activity) as? TalveTorAmountSettingFragment)?.view
                ?.findViewById<TextView>(R.id.tvTotalAmount)?.text.toString() == NumberFormatter.formatYen(56400L)
        }

        // the note on the payment date is closed first
        val note = shown(activity)!!.childFragmentManager.fragments.filterIsInstance<DialogCommonErrorOneButtonFragment>().single()
        MainStandIn.tap(note.requireView().findViewById(R.id.tvBelow))

        val screen = shown(activity)!!.requireView()
        val field = screen.findViewById<CustomEdtAmount>(R.id.etAmount).findCachedView<EditText>(R.id.edtAmount)
        field.requestFocus()
        field.setText("60")
        field.clearFocus()
        MainStandIn.idle()

        assertEquals(
            NumberFormatter.formatYen(56400L) + activity.getString(R.string.talveTorAmountSettingErrorMoreTotalAmount),
            screen.findViewById<TextView>(R.id.tvErrorMessage).text.toString()
        )

        // the field takes thousands of yen: 27 simulates 27,000 yen
        field.requestFocus()
        field.setText("27")
        field.clearFocus()
        MainStandIn.idle()
        MainStandIn.tap(screen.findViewById(R.id.tvNext))
        MainStandIn.waitFor("simulation") { shown(activity) is TalveTorSimulationFragment }
        assertEquals("27000", shown(activity)!!.requireArguments().getString("KEY_PMT_PREFER_AMOUNT"))
        val months = { shown(activity)!!.view?.findViewById<RecyclerView>(R.id.rvSimulatedPayment) }
        MainStandIn.waitFor("the simulated months") { months()?.adapter?.itemCount == 6 && months()!!.getChildAt(0)?.getGlobalVisibleRect(Rect()) == true }
        val simulation = shown(activity)!!.requireView()
        assertEquals(NumberFormatter.formatYen(56400L, true), simulation.findViewById<TextView>(R.id.tvTotalAmount).text.toString())
        assertEquals(NumberFormatter.formatYen(29400L, true), simulation.findViewById<TextView>(R.id.tvPaymentTotalAmount).text.toString())

        MainStandIn.tap(simulation.findViewById(R.id.tvConfirm))
        MainStandIn.waitFor("confirmation") { shown(activity) is TalveTorConfirmationRevolvingFragment }
        val confirmation = shown(activity)!!.requireView()
        assertTrue(confirmation.findViewById<TextView>(R.id.revoDeadlineInfo).text.contains("12/28 18:00"))
        MainStandIn.tap(confirmation.findViewById(R.id.tvContinueRevo))
        val dialog = shown(activity)!!.childFragmentManager.fragments.filterIsInstance<PreCautionCheckDialog>().single()
        MainStandIn.tap(dialog.requireView().findViewById(ViewIds.tvUpper))
        MainStandIn.waitFor("completion") { shown(activity) is TalveTorApplicationComplete }
    }
}
