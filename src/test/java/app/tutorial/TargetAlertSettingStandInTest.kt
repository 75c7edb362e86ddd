package app.tutorial

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.TutorialRepository
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.thismonth.HomeOneGraphFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.graph.AmountLineView
import jp.co.minetro.epossupportapp.ui.main.userhistory.targetalert.TargetAlertDialog
import jp.co.minetro.epossupportapp.ui.main.userhistory.targetalert.TargetAlertFragment
import jp.co.minetro.epossupportapp.ui.widget.CustomEdtAmount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Target alert setting: the repository the target-alert screen reads and saves the target amounts with (a saved amount is read again), and the usage chart's bell that opens the screen. */
@RunWith(RobolectricTestRunner::class)
class TargetAlertSettingStandInTest {

    @Test
    fun currentTargetAmountsAreReadAndANewOneIsSaved() {
        ApiStandInRule.prepare()
        val local = ApiStandInRule.login("hanako0202", "Hanako2026pass")
        val login = local.getLoginInfo()
        val repository: MeyasuDataSource = MeyasuRepositoryImpl(local, TutorialRepository())
        val states = repository.stateSubject.test()

        val info = repository.getMeyasuInfo(local.deviceUUID, login.sessionId!!).blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, info.resultCode)
        assertEquals("30000" to "50000", info.meyasuAmt1 to info.meyasuAmt2)
        // false comes from doFinally on the request's thread, after blockingGet has returned.
        states.awaitCount(2).assertValues(true, false)

        val update = repository.updateMeyasu(local.deviceUUID, login.sessionId!!, "40000", null).blockingGet()
        assertEquals(ApiResultStatus.SUCCESS.code, update.resultCode)
        // The screen's progress flag goes on and off around each request.
        states.awaitCount(4).assertValues(true, false, true, false)
        // the saved amount is what the screen reads next time
        assertEquals("40000", repository.getMeyasuInfo(local.deviceUUID, login.sessionId!!).blockingGet().meyasuAmt1)
    }

    @Test
    fun aTargetSetFromTheUsageChartsBellIsSavedAndTheUsageTabShowsAgain() {
        MainStandIn.prepare()
        MainStandIn.login()
        val activity = MainStandIn.openMain()
        MainStandIn.tapTab(activity, 1)
        val container = { activity.currentFragment as UserHistoryContainerFragment }
        // a tap on the line away from the bell opens nothing
        tapTheLine(activity, atBell = false)
        assertFalse(container().getCurrentFragment() is TargetAlertFragment)
        tapTheLine(activity, atBell = true)
        MainStandIn.waitFor("target alert") { container().getCurrentFragment() is TargetAlertFragment }

        // 45 and 12 (units of 10,000 yen) are saved, and the back arrow leads to the usage tab again (its pages rebuilt)
        val screen = container().getCurrentFragment()!!
        val alert = screen.requireView()
        // it opens with no message shown: no update success, no error
        listOf(alert.findViewById(R.id.tvUpdateSuccess), alert.findViewById<View>(R.id.edtAmount1).findViewById<View>(R.id.txtError)).forEach { assertFalse(it.isShown) }
        type(amount(alert, R.id.edtAmount1), "45")
        MainStandIn.tap(alert.findViewById(R.id.llContainerAdd))
        // neither the valid first field nor the new second one shows an error
        listOf(R.id.edtAmount1, R.id.edtAmount2).forEach { assertFalse(alert.findViewById<View>(it).findViewById<View>(R.id.txtError).isShown) }
        type(amount(alert, R.id.edtAmount2), "12")
        MainStandIn.tap(alert.findViewById(R.id.tvOk))
        val saved = { screen.childFragmentManager.fragments.any { it is TargetAlertDialog } }
        MainStandIn.waitFor("saved") { saved() }
        MainStandIn.waitFor("the message closes itself") { !saved() }
        MainStandIn.tap(alert.findViewById(R.id.imgBackTargetAlert))
        MainStandIn.waitFor("usage tab") { container().getCurrentFragment() is UserHistoryFragment }
        // the bell opens it again on the saved amounts, the smaller first
        tapTheLine(activity, atBell = true)
        MainStandIn.waitFor("target alert again") { container().getCurrentFragment() is TargetAlertFragment }
        val again = container().getCurrentFragment()!!.requireView()
        MainStandIn.waitFor("12 and 45 shown") {
            amount(again, R.id.edtAmount1).text.toString() == "12" && amount(again, R.id.edtAmount2).text.toString() == "45" &&
                amount(again, R.id.edtAmount2).isShown
        }
    }

    private fun type(field: EditText, text: String) {
        field.requestFocus()
        field.setText(text)
        field.clearFocus()
        MainStandIn.idle()
    }

    private fun amount(screen: View, id: Int): EditText = screen.findViewById<CustomEdtAmount>(id).findCachedView(R.id.edtAmount)

    /** Taps this month's chart line a third of the way down (above its 11dp margin): at its left end, the bell. */
    private fun tapTheLine(activity: MainActivity, atBell: Boolean) {
        var line: AmountLineView? = null
        MainStandIn.waitFor("this month's chart") {
            line = ((activity.currentFragment as UserHistoryContainerFragment).getCurrentFragment() as? UserHistoryFragment)?.childFragmentManager
                ?.fragments?.filterIsInstance<HomeOneGraphFragment>()?.singleOrNull { it.isResumed }?.view?.findViewById(R.id.amountLineView)
            (line?.height ?: 0) > 0 && line!!.getGlobalVisibleRect(Rect())
        }
        val view = line!!
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        val bellY = (view.height - 11 * view.resources.displayMetrics.density) / 3
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, if (atBell) 5f else view.width - 5f, bellY, 0))
        MainStandIn.idle()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }
}
