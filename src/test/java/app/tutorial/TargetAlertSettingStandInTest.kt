package app.tutorial

import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.TutorialRepository
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Target alert setting: the repository the target-alert screen reads and saves the target amounts with. */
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
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }
}
