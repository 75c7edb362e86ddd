package app.main

import androidx.test.core.app.ApplicationProvider
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.ApiStandInRule

/**
 * The start screen's cold-start steps as SplashFragment runs them against the API stand-in: version
 * check, then the startup judgment and login status. The progress reaching 100 is what makes the
 * screen move on, and isExistSession() picks terms of use (true) or login (false).
 */
@RunWith(RobolectricTestRunner::class)
class StartupFlowTest {

    @Test
    fun coldStartFinishesTheProgressAndGoesToLogin() {
        ApiStandInRule.prepare(withFirebase = true)
        val presenter = StartupPresenterImpl(EposRepository(), LocalRepository(ApplicationProvider.getApplicationContext()))
        val progress = presenter.getPendingCount().test()
        val errors = presenter.observeError().test()
        presenter.finishLogin()

        assertEquals(ApiResultStatus.SUCCESS.code, presenter.getVersionInfoAcquisition().blockingGet().resultCode)
        assertEquals(ApiResultStatus.SUCCESS.code, presenter.fetchLoginStatus().blockingGet().resultCode)

        errors.assertNoValues()
        assertEquals(100, progress.values().last())
        progress.assertComplete()
        // The stand-in's members have agreed to the terms, so the next screen is the login.
        assertFalse(presenter.isExistSession())
    }

    companion object {
        @BeforeClass @JvmStatic fun startStandIn() = ApiStandInRule.start()
        @AfterClass @JvmStatic fun stopStandIn() = ApiStandInRule.stop()
    }
}
