package app.home.usage

import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.source.DorveLinHoldRepository
import jp.co.minetro.epossupportapp.data.source.EposRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/** Household budget tutorial: its last page marks the tutorial read through the presenter the tutorial screen uses. */
@RunWith(RobolectricTestRunner::class)
class DorveLinTutorialStandInTest {

    @Test
    fun finishingTheTutorialMarksItRead() {
        ApiStandInRule.prepare()
        val local = ApiStandInRule.login()
        val login = local.getLoginInfo()
        val presenter: HomeSettingsStore = HomePresenter(EposRepository(), local, DorveLinHoldRepository())
        // Starts from false, so the final assertTrue can only pass if the value came from the
        // response.
        presenter.setPushEnabled(false)

        // As DorveLinHoldTutorialFragment sends it from the last page.
        val response = presenter.fetchTutorialSetting(
            local.deviceUUID, login.sessionId!!, MenuContainer.DORVELIN.value, login.scrambledCustomerNum!!, true
        ).blockingGet()

        assertEquals(ApiResultStatus.SUCCESS.code, response.resultCode)
        assertEquals(MenuContainer.DORVELIN.value, response.targetId)
        // readFlag may be null; in that case nothing is set, the flag stays false and the last
        // assertion fails.
        response.readFlag?.let { presenter.setPushEnabled(it) }
        assertTrue(presenter.hasMeyasuNotice())
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startStandIn() = ApiStandInRule.start()
    }
}
