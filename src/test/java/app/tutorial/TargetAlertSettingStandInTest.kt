package app.tutorial

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import com.google.android.material.tabs.TabLayout
import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.TutorialRepository
import jp.co.minetro.epossupportapp.ui.main.MainStandIn
import jp.co.minetro.epossupportapp.ui.main.userhistory.UserHistoryContainerFragment
import jp.co.minetro.epossupportapp.ui.main.userhistory.graph.AmountLineView
import jp.co.minetro.epossupportapp.ui.main.userhistory.targetalert.TargetAlertFragment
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
    fun theUsageChartsBellOpensTheTargetAlert() {
        MainStandIn.prepare()
        MainStandIn.login()
        val activity = MainStandIn.openMain()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        var line: AmountLineView? = null
        MainStandIn.waitFor("this month's chart") {
            line = activity.currentFragment?.view?.findViewById(R.id.amountLineView)
            (line?.height ?: 0) > 0
        }
        // The bell is drawn a third of the way down the chart (above its 11dp bottom margin), and a tap on it
        // opens the target alert.
        val view = line!!
        view.draw(Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        val bellY = (view.height - 11 * view.resources.displayMetrics.density) / 3
        val container = activity.currentFragment as UserHistoryContainerFragment
        // a tap on the line away from the bell opens nothing
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.width - 5f, bellY, 0))
        MainStandIn.idle()
        assertFalse(container.getCurrentFragment() is TargetAlertFragment)
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, bellY, 0))
        MainStandIn.waitFor("target alert") { container.getCurrentFragment() is TargetAlertFragment }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }
}
