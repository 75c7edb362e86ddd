package pinch

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.contrarywind.view.WheelView
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.change.SimulationInstallmentChangeDialog
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.installment.TalveTorSimulationInstallmentFragment
import jp.co.minetro.epossupportapp.ui.webview.EPOSWebViewActivity
import org.robolectric.Shadows.shadowOf
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ScrollView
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
import jp.co.minetro.epossupportapp.ui.main.talvetor.confirmation.TalveTorConfirmationInstallmentFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.confirmation.TalveTorConfirmationRevolvingFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.precaution.PreCautionCheckDialog
import jp.co.minetro.epossupportapp.ui.main.talvetor.amountsetting.TalveTorAmountSettingFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.planselection.TalveTorPlanSelectionFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.simulation.TalveTorSimulationFragment
import jp.co.minetro.epossupportapp.ui.main.talvetor.top.TalveTorTopFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtAmount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import settings.SettingsStandIn
import standin.ApiStandInRule

/**
 * Payment change from the more menu (hanako0202): the top's choices, the amount setting's messages, the revolving
 * simulation through its confirmation to completion, and the instalment tab's change of a purchase's count.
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

    /** hanako0202 opens payment change from the more menu; the startup menu master, whose links the top reads, is stored as the splash stores it. */
    private fun openTop(): MainActivity {
        val local = MainStandIn.login("hanako0202", "Hanako2026pass")
        val master = EposRepository().getGeneralMenuStartupMaster(local.getDeviceUUID(), "").blockingGet()
        local.saveCommonStartupData(local.getCommonStartupData().apply { generalMenuMaster = master })
        val activity = MainStandIn.openMain()
        // the tabs take clicks once home has its menus
        MainStandIn.waitFor("home shows the quest screen") {
            (activity.currentFragment as? QuestContainerFragment)?.childFragmentManager?.fragments?.any { it is QuestFragment } == true
        }
        MainStandIn.tapTab(activity, 4)
        MainStandIn.settle()
        MainStandIn.tapMoreMenuRow(activity, local.commonInfo.moreMenuList!!.indexOfFirst { it.id == "in_a_pinch" })
        MainStandIn.waitFor("payment change top") { shown(activity) is TalveTorTopFragment }
        return activity
    }

    /** From the top through the plan selection to the amount setting, its note on the payment date closed. */
    private fun openAmountSetting(activity: MainActivity): View {
        MainStandIn.tap(shown(activity)!!.requireView().findViewById(R.id.clContentTop))
        MainStandIn.waitFor("plan selection") { shown(activity) is TalveTorPlanSelectionFragment }
        MainStandIn.tap(shown(activity)!!.requireView().findViewById(R.id.tvChangeSimulation))
        MainStandIn.waitFor("amount setting with the month's total") {
            (shown(activity) as? TalveTorAmountSettingFragment)?.view
                ?.findViewById<TextView>(R.id.tvTotalAmount)?.text.toString() == NumberFormatter.formatYen(56400L)
        }
        val note = shown(activity)!!.childFragmentManager.fragments.filterIsInstance<DialogCommonErrorOneButtonFragment>().single()
        MainStandIn.tap(note.requireView().findViewById(R.id.tvBelow))
        return shown(activity)!!.requireView()
    }

    /** Types [thousands] into the amount field and leaves it, and returns the message shown (on screen with a size) or "". */
    private fun enter(screen: View, thousands: String): String {
        val field = screen.findViewById<CustomEdtAmount>(R.id.etAmount).findCachedView<EditText>(R.id.edtAmount)
        field.requestFocus()
        field.setText(thousands)
        field.clearFocus()
        MainStandIn.idle()
        val message = MainStandIn.onScreen(screen.findViewById(R.id.tvErrorMessage)) as TextView
        return if (message.isShown && message.getGlobalVisibleRect(Rect())) message.text.toString() else ""
    }

    /** From the amount setting, the simulation of 27,000 yen (the field takes thousands of yen). */
    private fun simulate(activity: MainActivity, screen: View): View {
        assertEquals("", enter(screen, "27"))
        MainStandIn.tap(MainStandIn.onScreen(screen.findViewById(R.id.tvNext)))
        MainStandIn.waitFor("simulation") { shown(activity) is TalveTorSimulationFragment }
        return shown(activity)!!.requireView()
    }

    /** Each breakdown [rows] (row, label, yen) is on screen, scrolled to as a user scrolls, its label beside its amount. */
    private fun assertBreakdown(screen: View, rows: List<Triple<Int, Int, Long>>) = rows.forEach { (row, label, yen) ->
        val texts = screen.findViewById<ViewGroup>(row).let { if (generateSequence(it.parent) { p -> p.parent }.any { p -> p is ScrollView }) MainStandIn.onScreen(it) as ViewGroup else it }.let { shown -> (0 until shown.childCount).map { shown.getChildAt(it) as TextView } }
        texts.forEach { assertTrue("${it.text} on screen", it.isShown && it.getGlobalVisibleRect(Rect())) }
        assertEquals(listOf(screen.context.getString(label), NumberFormatter.formatYen(yen, true)), texts.map { it.text.toString() })
    }

    /** Texts shown under [root] that begin with a string's key in words, as the first stand-in strings read ("Talve tor payment date 2027/1/4"). */
    private fun keysInWords(root: View): List<String> {
        val keys = R.string::class.java.fields.map { it.name.replace(Regex("(?<=[a-z0-9])(?=[A-Z])"), " ").lowercase() }.filter { ' ' in it }
        return SettingsStandIn.views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
            .filter { text -> keys.any { text.lowercase().startsWith(it) } }.toList()
    }

    /** The top's other choices open their pages of the menu master. */
    @Test
    fun topOpensTheTransferAndTheDifferencesPages() {
        val activity = openTop()
        val top = shown(activity)!!.requireView()
        for ((choice, page) in listOf(R.id.clContentBottom to "page=netfundtrns", R.id.llDifferenceLink to "page=differences")) {
            MainStandIn.tap(top.findViewById(choice))
            MainStandIn.waitFor("page opened") { shadowOf(activity).peekNextStartedActivity() != null }
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(EPOSWebViewActivity::class.java.name, opened.component!!.className)
            assertTrue(opened.getStringExtra("KEY_WEB_VIEW_FROM_API")!!.contains("/files/borrow_return.html?$page"))
        }
        assertTrue(top.findViewById<View>(R.id.imgBackHomeBasic).getGlobalVisibleRect(Rect()))
    }

    /**
     * An amount over the month's total (56,400 yen) or not over what can't be changed (2,000 yen) gets the screen's own
     * message; 27,000 yen is simulated (six months, the total and what goes to revolving, the breakdown that opens), and
     * its confirmation lists the six months, opens the breakdown, shows the deadline and completes.
     */
    @Test
    fun amountOverTheMonthsTotalShowsTheScreensMessage() {
        val activity = openTop()
        val screen = openAmountSetting(activity)
        MainStandIn.assertNoPlaceholders(screen)
        assertEquals(false, screen.findViewById<View>(R.id.tvNext).isEnabled)
        assertEquals(NumberFormatter.formatYen(56400L) + activity.getString(R.string.talveTorAmountSettingErrorMoreTotalAmount), enter(screen, "60"))
        assertEquals(NumberFormatter.formatYen(2000L) + activity.getString(R.string.talveTorAmountSettingErrorLessUnchangeable), enter(screen, "2"))
        simulate(activity, screen)
        assertEquals("27000", shown(activity)!!.requireArguments().getString("KEY_PMT_PREFER_AMOUNT"))
        val months = { shown(activity)!!.view?.findViewById<RecyclerView>(R.id.rvSimulatedPayment) }
        MainStandIn.waitFor("the simulated months") { months()?.adapter?.itemCount == 6 && months()!!.getChildAt(0)?.getGlobalVisibleRect(Rect()) == true }
        val simulation = shown(activity)!!.requireView()
        assertEquals(NumberFormatter.formatYen(56400L, true), simulation.findViewById<TextView>(R.id.tvTotalAmount).text.toString())
        assertEquals(NumberFormatter.formatYen(29400L, true), simulation.findViewById<TextView>(R.id.tvPaymentTotalAmount).text.toString())
        MainStandIn.assertNoPlaceholders(simulation)
        // the breakdown opens under the total: hanako0202's month in its four amounts, the rows of no amount hidden
        assertEquals(false, simulation.findViewById<View>(R.id.llRecentlyPmt).isShown)
        MainStandIn.tap(MainStandIn.onScreen(simulation.findViewById(R.id.tvBreakDown)))
        assertBreakdown(simulation, listOf(
            Triple(R.id.llShoppingOneAmt, R.string.talveTorPmtShoppingOneAmt, 42000L), Triple(R.id.llShoppingDivideBnsAmt, R.string.talveTorPmtShoppingDivideBnsAmt, 12400L),
            Triple(R.id.llCashOneAmt, R.string.talveTorPmtCashingOneAmt, 1000L), Triple(R.id.llCashingRevoAmt, R.string.talveTorPmtCashingRevoAmt, 1000L)))
        assertEquals(listOf(false, false), listOf(R.id.llPmtShoppingRevoAmt, R.id.llOtherTotalPmt).map { simulation.findViewById<View>(it).isShown })
        assertEquals(emptyList<String>(), keysInWords(simulation))

        MainStandIn.tap(MainStandIn.onScreen(simulation.findViewById(R.id.tvConfirm)))
        MainStandIn.waitFor("confirmation") { shown(activity) is TalveTorConfirmationRevolvingFragment }
        val confirmation = shown(activity)!!.requireView()
        assertTrue(confirmation.findViewById<TextView>(R.id.revoDeadlineInfo).text.contains("12/28 18:00"))
        // the limit left after the change: hanako0202's 500,000 yen less the 29,400 yen that goes to revolving
        assertEquals(NumberFormatter.formatYen(470600L), confirmation.findViewById<TextView>(R.id.verifyRevolveFee).text.toString())
        val listed = confirmation.findViewById<RecyclerView>(R.id.simulationPaymentInfo)
        MainStandIn.waitFor("the six months listed") { listed.childCount == 6 }
        (0 until 6).forEach { assertTrue("month $it on screen", MainStandIn.onScreen(listed.getChildAt(it)).getGlobalVisibleRect(Rect())) }
        // hanako0202's month in its breakdown, which its button opens, each amount beside its label: shopping in one payment and in
        // instalments, the cash advance in one payment and revolving; the rows of no amount are hidden
        assertEquals(false, confirmation.findViewById<View>(R.id.llRecentPayment).isShown)
        val toggle = confirmation.findViewById<ImageButton>(R.id.imgBtnSelected)
        val closed = toggle.drawable.current
        MainStandIn.tap(MainStandIn.onScreen(toggle))
        assertNotSame("the breakdown button shows it is open", closed, toggle.drawable.current)
        assertBreakdown(confirmation, listOf(
            Triple(R.id.rlShoppingOneAmt, R.string.talveTorPmtShoppingOneAmt, 42000L), Triple(R.id.rlDivideBns, R.string.talveTorPmtShoppingDivideBnsAmt, 12400L),
            Triple(R.id.rlCashingOneAmt, R.string.talveTorPmtCashingOneAmt, 1000L), Triple(R.id.rlCashingRevoAmt, R.string.talveTorPmtCashingRevoAmt, 1000L)))
        assertEquals(listOf(false, false), listOf(R.id.rlShoppingRevoAmt, R.id.rlTotalAmt).map { confirmation.findViewById<View>(it).isShown })
        MainStandIn.assertNoPlaceholders(confirmation)
        assertEquals(emptyList<String>(), keysInWords(confirmation))
        MainStandIn.tap(MainStandIn.onScreen(confirmation.findViewById(R.id.tvContinueRevo)))
        val dialog = shown(activity)!!.childFragmentManager.fragments.filterIsInstance<PreCautionCheckDialog>().single()
        MainStandIn.assertNoPlaceholders(dialog.requireView())
        MainStandIn.tap(dialog.requireView().findViewById(ViewIds.tvUpper))
        MainStandIn.waitFor("completion") { shown(activity) is TalveTorApplicationComplete }
    }

    /**
     * The instalment tab simulates 27,000 yen with the purchase to split, whose count goes from 3 to 6 payments on the split-count sheet;
     * the page and its confirmation open the breakdown, and the confirmation shows the change's deadline.
     */
    @Test
    fun instalmentTabChangesThePurchasesCount() {
        val activity = openTop()
        val simulation = simulate(activity, openAmountSetting(activity))
        MainStandIn.tap(simulation.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view)
        val page = { (shown(activity) as TalveTorSimulationFragment).childFragmentManager.fragments.filterIsInstance<TalveTorSimulationInstallmentFragment>().single().requireView() }
        val count = { page().findViewById<TextView>(R.id.paymentTimeTextView).text.toString() }
        MainStandIn.waitFor("the plan of 3 payments") { count() == activity.getString(R.string.talveTorSimulationMonth, "3") }
        MainStandIn.drawFramesUntil(activity, "the instalment page in view") { Rect().let { page().getGlobalVisibleRect(it) && it.left == 0 } }
        // its breakdown, opened: hanako0202's month, instalments and bonus first, as the page reads them
        assertEquals(false, page().findViewById<View>(R.id.llRecentlyPmt).isShown)
        MainStandIn.tap(MainStandIn.onScreen(page().findViewById(R.id.tvBreakDown)))
        assertBreakdown(page(), listOf(
            Triple(R.id.llPmtShoppingRevoAmt, R.string.talveTorPmtShoppingDivideBnsAmt, 12400L), Triple(R.id.llShoppingOneAmt, R.string.talveTorUnchangeableShoppingOne, 42000L),
            Triple(R.id.llCashOneAmt, R.string.talveTorPmtCashingOneAmt, 1000L), Triple(R.id.llCashingRevoAmt, R.string.talveTorPmtCashingRevoAmt, 1000L)))
        assertEquals(listOf(false, false, false), listOf(R.id.llShoppingDivideBnsAmt, R.id.llOtherTotalPmt, R.id.llInstallmentShoppingRevoAmt).map { page().findViewById<View>(it).isShown })
        MainStandIn.assertNoPlaceholders(shown(activity)!!.requireView())
        assertEquals(emptyList<String>(), keysInWords(shown(activity)!!.requireView()))
        MainStandIn.tap(MainStandIn.onScreen(page().findViewById(R.id.llPicker)))
        val sheet = (activity.currentFragment as TalveTorContainerFragment).requireView()
        val rows = sheet.findViewById<RecyclerView>(R.id.rvTalveTorSplitsAdjustment)
        MainStandIn.waitFor("the purchase to split") { rows.childCount == 1 }
        MainStandIn.settle()
        assertEquals("Electronics Store", rows.getChildAt(0).findViewById<TextView>(R.id.textUsagePlace).text.toString())
        MainStandIn.tap(rows.getChildAt(0).findViewById(R.id.textPmtCnt))
        val picker = (activity.currentFragment as TalveTorContainerFragment).childFragmentManager.fragments
            .filterIsInstance<SimulationInstallmentChangeDialog>().single().dialog!!
        picker.findViewById<WheelView>(R.id.wheelView).currentItem = 1
        MainStandIn.tap(picker.findViewById(R.id.tvConfirm))
        assertEquals(activity.getString(R.string.talveTorBottomSheetInstallmentPmtCnt, "6"), rows.getChildAt(0).findViewById<TextView>(R.id.textPmtCnt).text.toString())
        MainStandIn.tap(sheet.findViewById(R.id.btnTalveTorSplitsCount))
        MainStandIn.waitFor("the plan of 6 payments") { count() == activity.getString(R.string.talveTorSimulationMonth, "6") }
        // its confirmation, whose page does not scroll, opens the same breakdown with its button
        MainStandIn.tap(MainStandIn.onScreen(page().findViewById(R.id.tvConfirm)))
        MainStandIn.waitFor("instalment confirmation") { shown(activity) is TalveTorConfirmationInstallmentFragment }
        val confirmation = shown(activity)!!.requireView()
        assertEquals(activity.getString(R.string.talveTorTitleInfoDeadLine, "1", "12/28 18:00"), confirmation.findViewById<TextView>(R.id.tvTitleInfoDeadLine).text.toString())
        // the limit left after it: hanako0202's 500,000 yen less the 36,000 yen purchase
        assertEquals(NumberFormatter.formatYen(464000L), confirmation.findViewById<TextView>(R.id.tvRevolveLimitAmount).text.toString())
        assertEquals(false, confirmation.findViewById<View>(R.id.llRecentPayment).isShown)
        val toggle = confirmation.findViewById<ImageButton>(R.id.imgBtnSelected)
        val closed = toggle.drawable.current
        MainStandIn.tap(toggle)
        assertNotSame("the breakdown button shows it is open", closed, toggle.drawable.current)
        assertBreakdown(confirmation, listOf(
            Triple(R.id.rlShoppingBnsAmt, R.string.talveTorPmtShoppingDivideBnsAmt, 12400L), Triple(R.id.rlShoppingOneAmt, R.string.talveTorPmtShoppingOneAmt, 42000L),
            Triple(R.id.rlCashingOneAmt, R.string.talveTorPmtCashingOneAmt, 1000L), Triple(R.id.rlCashingRevoAmt, R.string.talveTorPmtCashingRevoAmt, 1000L)))
        MainStandIn.assertNoPlaceholders(confirmation)
        assertEquals(emptyList<String>(), keysInWords(confirmation))
    }
}
